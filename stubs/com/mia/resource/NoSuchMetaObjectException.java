// Stand-in for the maker's com.mia.resource module (not served by any registry): raised when a metamodel has no meta-object of a given name.
package com.mia.resource;

public class NoSuchMetaObjectException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchMetaObjectException(String message) {
		super(message);
	}
}
