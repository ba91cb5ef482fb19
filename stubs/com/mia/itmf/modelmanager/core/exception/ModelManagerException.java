// Stand-in for the maker's com.mia.itmf.modelmanager module (not served by any registry): raised when the model manager cannot open, create, save or drop a model.
package com.mia.itmf.modelmanager.core.exception;

public class ModelManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ModelManagerException(String message) {
		super(message);
	}

	public ModelManagerException(String message, Throwable cause) {
		super(message, cause);
	}
}
