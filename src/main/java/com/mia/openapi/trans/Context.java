package com.mia.openapi.trans;

import java.util.List;

/**
 * A generic context for constants declaration
 */
public interface Context {

	/**
	 *
	 * @return the list of variables declared in the context
	 */
	public List<String> getVariableNames();

	/**
	 * Test if a variable is defined in the context
	 * @param variable the name of the variable to check in the context
	 * @return true if the variable is defined in the context
	 */
	public boolean hasVariable(String variable);

	/**
	 * Getter to the variable value from its name and scope
	 * @param variable the name of the variable
	 * @return the value of the variable stored in the context
	 */
	public Object getValue(String variable);

	/**
	 * Setter to the variable value from its name within its scope
	 * @param variable the name of the variable
	 * @param value the value to associate with the variable
	 */
	public void setValue(String variable, Object value);
}
