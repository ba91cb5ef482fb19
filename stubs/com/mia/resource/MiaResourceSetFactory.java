// Stand-in for the maker's com.mia.resource module (not served by any registry): creates the engine's resource set.
package com.mia.resource;

import com.mia.resource.internal.MiaResourceSetImpl;

import java.util.Map;
import java.util.Properties;

import org.eclipse.emf.common.util.URI;

public class MiaResourceSetFactory {

	public static final MiaResourceSetFactory INSTANCE = new MiaResourceSetFactory();

	protected MiaResourceSetFactory() {
	}

	/**
	 * Creates a resource set; each entry of the mapping redirects URIs starting with its key to
	 * the same path under its value.
	 */
	public MiaResourceSet createMiaResourceSet(Properties uriMapping) {
		MiaResourceSetImpl result = new MiaResourceSetImpl();
		if (uriMapping != null) {
			for (Map.Entry<Object, Object> entry : uriMapping.entrySet()) {
				result.getURIConverter().getURIMap().put(
						URI.createURI(entry.getKey().toString()),
						URI.createURI(entry.getValue().toString()));
			}
		}
		return result;
	}
}
