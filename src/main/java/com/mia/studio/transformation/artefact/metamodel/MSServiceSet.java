/*
 * Models a service set unit; for this kind, the inherited scan also collects metaModel element
 * names.
 */
package com.mia.studio.transformation.artefact.metamodel;

import java.net.URI;

/**
 * A transformation service set (<code>.sst</code> file).
 */
public class MSServiceSet extends MSTransformationArtefact {

	/**
	 * Holds the extension without its leading dot.
	 */
	public static final String EXTENSION = "sst"; //$NON-NLS-1$

	public MSServiceSet(String bundleSymbolicName, String path, URI location) {
		super(bundleSymbolicName, path, location);
	}
}
