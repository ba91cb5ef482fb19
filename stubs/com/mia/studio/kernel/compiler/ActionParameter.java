// Stand-in for the maker's com.mia.studio.kernel.compiler module (not served by any registry): a parameter of an action.
package com.mia.studio.kernel.compiler;

public class ActionParameter {

	private final String fName;
	private final String fTypeName;
	private final boolean fFinal;

	/**
	 * @param typeName source name of the type, e.g. "java.util.List", "String" or "a.B[]"
	 * @param isFinal the generated parameter is final, so the body cannot assign it
	 */
	public ActionParameter(String name, String typeName, boolean isFinal) {
		fName = name;
		fTypeName = typeName;
		fFinal = isFinal;
	}

	public ActionParameter(String name, Class<?> type, boolean isFinal) {
		this(name, type.getCanonicalName(), isFinal);
	}

	public String getName() {
		return fName;
	}

	public String getTypeName() {
		return fTypeName;
	}

	public boolean isFinal() {
		return fFinal;
	}
}
