// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): a malformed command line.
package com.mia.studio.common.core.internal.utils;

public class CommandLineException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	public CommandLineException(String message) {
		super(message);
	}
}
