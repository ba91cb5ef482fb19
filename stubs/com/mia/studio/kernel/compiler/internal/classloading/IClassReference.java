// Stand-in for the maker's com.mia.studio.kernel.compiler module (not served by any registry): a reference to a Java class.
package com.mia.studio.kernel.compiler.internal.classloading;

public interface IClassReference {

	Class<?> get();

	boolean isInstance(Object value);
}
