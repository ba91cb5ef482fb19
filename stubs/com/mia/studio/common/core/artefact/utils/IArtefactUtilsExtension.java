// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): lookup of the artefacts visible from a bundle.
package com.mia.studio.common.core.artefact.utils;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

import com.mia.studio.common.artefact.metamodel.artefact.MSArtefact;

public interface IArtefactUtilsExtension {

	/**
	 * Lists the artefacts of the bundle, then those of the bundles it requires, that the filter accepts.
	 * 
	 * @param context the tool asking (not used to choose artefacts)
	 * @param filter chooses the artefacts; null accepts all
	 * @param monitor may be null
	 */
	<T extends MSArtefact> List<T> computeAccessibleArtefacts(Object context, String bundleSymbolicName,
			IArtefactFilter filter, IProgressMonitor monitor);
}
