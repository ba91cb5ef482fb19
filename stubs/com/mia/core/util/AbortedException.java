// Stand-in for the maker's com.mia.core module (not served by any registry): the work was aborted on request.
package com.mia.core.util;

public class AbortedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AbortedException() {
		super("Aborted");
	}

	public AbortedException(String message) {
		super(message);
	}
}
