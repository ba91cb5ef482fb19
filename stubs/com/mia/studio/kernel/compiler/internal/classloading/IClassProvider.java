// Stand-in for the maker's com.mia.studio.kernel.compiler module (not served by any registry): finds classes by name and imports.
package com.mia.studio.kernel.compiler.internal.classloading;

import com.mia.studio.kernel.compiler.ImportSet;

public interface IClassProvider {

	/**
	 * The class of the qualified name, or of the simple name through the on-demand imports.
	 */
	Class<?> findClass(String name, ImportSet importSet) throws ClassNotFoundException;
}
