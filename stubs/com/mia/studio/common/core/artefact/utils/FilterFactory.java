// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): ready-made artefact filters.
package com.mia.studio.common.core.artefact.utils;

import java.util.HashSet;
import java.util.Set;

import com.mia.studio.common.artefact.metamodel.artefact.MSArtefact;

public final class FilterFactory {

	private FilterFactory() {
	}

	/**
	 * Accepts what <code>filter</code> accepts, except an artefact of the same kind, bundle and name
	 * as one already accepted (such as a copy of a unit in an output folder). Meant for one lookup.
	 */
	public static IArtefactFilter ignoreDuplicates(final IArtefactFilter filter) {
		return new IArtefactFilter() {

			private final Set<String> fSeen = new HashSet<String>();

			public boolean accept(MSArtefact artefact) {
				return filter.accept(artefact)
						&& fSeen.add(artefact.getClass().getName() + '/' + artefact.getBundleSymbolicName() + '/' + artefact.getName());
			}
		};
	}
}
