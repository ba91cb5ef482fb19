// Stand-in for the maker's com.mia.studio.kernel.compiler module (not served by any registry): an action that cannot be compiled.
package com.mia.studio.kernel.compiler;

public class CompileException extends Exception {

	private static final long serialVersionUID = 1L;

	public CompileException(String message) {
		super(message);
	}

	public CompileException(String message, Throwable cause) {
		super(message, cause);
	}
}
