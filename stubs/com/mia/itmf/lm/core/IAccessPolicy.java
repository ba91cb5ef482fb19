// Stand-in for the maker's com.mia.itmf.lm.core module (not served by any registry): decides whether a licensed connection grants an access.
package com.mia.itmf.lm.core;

public interface IAccessPolicy {

	/**
	 * Throws when the access is not granted.
	 *
	 * @param connection the connection asked
	 * @param accessID what is accessed
	 * @param accessModifier details of the access, e.g. a count
	 */
	void checkAccess(ILmConnection connection, String accessID, Object accessModifier) throws LmException;
}
