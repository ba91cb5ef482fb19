// Stand-in for the maker's com.mia.studio.kernel.compiler module (not served by any registry): loads the classes compiled for actions.
package com.mia.studio.kernel.compiler;

public interface IActionLoader {

	/**
	 * The class compiled for the action's current source.
	 */
	Class<?> loadActionClass(Action action) throws ClassNotFoundException;
}
