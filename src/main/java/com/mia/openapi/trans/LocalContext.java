package com.mia.openapi.trans;

/**
 *	Defines the local context, allowing to access to constants declared
 *	during the execution of a constant definition declaration
 */
public interface LocalContext extends Context {

	/**
	 * Creates a copy of the local context.
	 * This method must be used to declare a new context where an additional entry is added to the local context.
	 * @return the copy of the local context
	 */
	LocalContext copy();

	/**
	 * Returns the value of a local entry invisible outside the local context
	 * @param key the entry key to use to retrieve the value
	 * @return the value of the local entry
	 */
	Object getValue(String key);

	/**
	 * Puts an entry into the local context
	 * @param key the key of the entry in the local context
	 * @param value the value of the entry
	 */
	void setValue(String key, Object value);
}
