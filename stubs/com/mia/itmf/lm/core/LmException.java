// Stand-in for the maker's com.mia.itmf.lm.core module (not served by any registry): a licence failure.
package com.mia.itmf.lm.core;

public class LmException extends Exception {

	private static final long serialVersionUID = 1L;

	public LmException(String message) {
		super(message);
	}
}
