// Stand-in for the maker's com.mia.resource module (not served by any registry): a resource that removes its instances itself.
package com.mia.resource;

import org.eclipse.emf.ecore.EObject;

public interface InstanceRemovalHandler {

	void removeInstance(EObject eObject);
}
