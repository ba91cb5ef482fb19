// Stand-in for the maker's com.mia.metamodel module (not served by any registry): raised when a metamodel has no model reader or writer of a given name.
package com.mia.metamodel;

public class NoSuchFactoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchFactoryException(String message) {
		super(message);
	}
}
