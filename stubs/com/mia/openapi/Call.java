// Stand-in for the maker's com.mia.openapi module (not served by any registry): a service name with its arguments.
package com.mia.openapi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Call {

	private final String name;

	private final List<Object> parameters;

	public Call(String name, Object... parameters) {
		this.name = name;
		this.parameters = parameters == null ? new ArrayList<Object>() : new ArrayList<Object>(Arrays.asList(parameters));
	}

	public String getName() {
		return name;
	}

	public List<Object> getParameters() {
		return parameters;
	}
}
