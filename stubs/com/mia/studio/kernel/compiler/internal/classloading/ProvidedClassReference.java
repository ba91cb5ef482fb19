// Stand-in for the maker's com.mia.studio.kernel.compiler module (not served by any registry): a reference to a class looked up again at each use, so it follows reloads of its provider.
package com.mia.studio.kernel.compiler.internal.classloading;

import com.mia.studio.kernel.compiler.ImportSet;

public class ProvidedClassReference implements IClassReference {

	private final String fClassName;
	private final IClassProvider fProvider;
	private final ImportSet fImportSet;

	public ProvidedClassReference(String className, IClassProvider provider, ImportSet importSet) {
		fClassName = className;
		fProvider = provider;
		fImportSet = importSet;
	}

	/**
	 * @throws TypeNotPresentException when the provider no longer finds the class
	 */
	public Class<?> get() {
		try {
			return fProvider.findClass(fClassName, fImportSet);
		} catch (ClassNotFoundException e) {
			throw new TypeNotPresentException(fClassName, e);
		}
	}

	public boolean isInstance(Object value) {
		return get().isInstance(value);
	}

	@Override
	public String toString() {
		return fClassName;
	}
}
