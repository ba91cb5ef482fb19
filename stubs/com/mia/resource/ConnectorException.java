// Stand-in for the maker's com.mia.resource module (not served by any registry): raised when a model cannot be read, written or bound.
package com.mia.resource;

public class ConnectorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectorException(String message) {
		super(message);
	}

	public ConnectorException(Throwable cause) {
		super(cause);
	}

	public ConnectorException(String message, Throwable cause) {
		super(message, cause);
	}
}
