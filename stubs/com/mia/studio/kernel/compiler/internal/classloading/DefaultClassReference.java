// Stand-in for the maker's com.mia.studio.kernel.compiler module (not served by any registry): a reference to a class known now.
package com.mia.studio.kernel.compiler.internal.classloading;

public class DefaultClassReference implements IClassReference {

	private final Class<?> fClass;

	public DefaultClassReference(Class<?> javaClass) {
		fClass = javaClass;
	}

	public Class<?> get() {
		return fClass;
	}

	public boolean isInstance(Object value) {
		return fClass.isInstance(value);
	}

	@Override
	public String toString() {
		return String.valueOf(fClass);
	}
}
