// Stand-in for the maker's com.mia.core module (not served by any registry): the XMI resource holding the engine's own models.
package com.mia.core.migrated;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * An XMI resource created by the engine itself (as opposed to one opened by the model manager).
 */
public class DefaultResourceForMigration extends XMIResourceImpl {

	public DefaultResourceForMigration(URI uri) {
		super(uri);
	}
}
