// Stand-in for the maker's com.mia.studio.kernel.compiler module (not served by any registry): a piece of Java source (imports, signature, body) compiled into a class and called.
package com.mia.studio.kernel.compiler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Action {

	private ImportSet fImportSet;
	private String fName;
	private String fBody;
	private String fReturnType = "Object";
	private final List<ActionParameter> fParameters = new ArrayList<ActionParameter>();
	private String fJavaClassName;

	public Action(ImportSet importSet, String name, String body) {
		fImportSet = importSet;
		fName = name;
		fBody = body;
	}

	public ImportSet getImportSet() {
		return fImportSet;
	}

	public void setImportSet(ImportSet importSet) {
		fImportSet = importSet;
	}

	public String getName() {
		return fName;
	}

	public void setName(String name) {
		fName = name;
	}

	public String getBody() {
		return fBody;
	}

	public void setBody(String body) {
		fBody = body;
	}

	public String getReturnType() {
		return fReturnType;
	}

	/**
	 * Source name of the returned type; "Void" makes a method returning nothing.
	 */
	public void setReturnType(String returnType) {
		fReturnType = returnType;
	}

	public synchronized List<ActionParameter> getParameters() {
		return Collections.unmodifiableList(new ArrayList<ActionParameter>(fParameters));
	}

	public synchronized ActionParameter getParameter(String name) {
		for (ActionParameter parameter : fParameters) {
			if (parameter.getName().equals(name)) {
				return parameter;
			}
		}
		return null;
	}

	public synchronized void addParameter(ActionParameter parameter) {
		fParameters.add(parameter);
	}

	public synchronized void addParameter(int index, ActionParameter parameter) {
		fParameters.add(index, parameter);
	}

	public synchronized void removeAllParameters() {
		fParameters.clear();
	}

	/**
	 * Qualified name of the class last compiled without error for this action, or null.
	 */
	public String getJavaClassName() {
		return fJavaClassName;
	}

	public void setJavaClassName(String javaClassName) {
		fJavaClassName = javaClassName;
	}

	public Object evaluate(List<?> arguments, IActionLoader loader) throws Exception {
		return evaluate(arguments.toArray(), loader);
	}

	/**
	 * Calls the compiled method with the arguments in parameter order. What the body throws is
	 * thrown as is.
	 */
	public Object evaluate(Object[] arguments, IActionLoader loader) throws Exception {
		Class<?> actionClass = loader.loadActionClass(this);
		for (Method method : actionClass.getDeclaredMethods()) {
			if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers()) && !method.isSynthetic()) {
				try {
					return method.invoke(null, arguments);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof Exception) {
						throw (Exception) cause;
					}
					if (cause instanceof Error) {
						throw (Error) cause;
					}
					throw e;
				}
			}
		}
		throw new NoSuchMethodException("No action method in " + actionClass.getName());
	}

	@Override
	public String toString() {
		return fName;
	}
}
