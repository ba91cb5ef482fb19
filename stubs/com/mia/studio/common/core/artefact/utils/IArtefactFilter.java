// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): chooses artefacts during a lookup.
package com.mia.studio.common.core.artefact.utils;

import com.mia.studio.common.artefact.metamodel.artefact.MSArtefact;

public interface IArtefactFilter {

	boolean accept(MSArtefact artefact);

	/**
	 * Base for filters written by clients.
	 */
	abstract class Default implements IArtefactFilter {
	}
}
