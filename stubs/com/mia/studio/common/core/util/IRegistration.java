// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): handle of an installed listener.
package com.mia.studio.common.core.util;

public interface IRegistration {

	/**
	 * Removes what was installed; later calls do nothing.
	 */
	void unregister();
}
