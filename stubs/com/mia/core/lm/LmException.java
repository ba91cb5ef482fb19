// Stand-in for the maker's com.mia.core module (not served by any registry): a licence failure of the tool.
package com.mia.core.lm;

public class LmException extends Exception {

	private static final long serialVersionUID = 1L;

	public LmException(String message) {
		super(message);
	}
}
