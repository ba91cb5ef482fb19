// Stand-in for the maker's com.mia.metamodel module (not served by any registry): raised when a metamodel has several model readers or writers and none is the default.
package com.mia.metamodel;

public class AmbiguousFactoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public AmbiguousFactoryException(String message) {
		super(message);
	}
}
