// Stand-in for the maker's com.mia.studio.kernel.compiler module (not served by any registry): gives the class loader that action classes see.
package com.mia.studio.kernel.compiler;

public interface IClassLoaderAdapter {

	/**
	 * Returns the loader to use in place of <code>classLoader</code>, e.g. one rebuilt after the
	 * classes behind it changed.
	 */
	ClassLoader adaptClassLoader(ClassLoader classLoader);
}
