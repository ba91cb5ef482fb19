// Stand-in for the maker's com.mia.core module (not served by any registry): the transformation was canceled by its own code.
package com.mia.core.util;

public class CanceledException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CanceledException() {
		super("Transformation canceled");
	}
}
