// Stand-in for the maker's com.mia.common module (not served by any registry): names model elements in a model dump.
package com.mia.common.modelDump;

import org.eclipse.emf.ecore.EObject;

public interface KeyProvider<T extends EObject> {

	/**
	 * A key that tells the element apart from the others of its model, readable by a human.
	 */
	String getHumanReadableKey(T element);
}
