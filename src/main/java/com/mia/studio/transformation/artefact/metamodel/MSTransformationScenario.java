/*
 * Models a scenario unit; the launch delegate looks for this type, matched by name, when it runs a
 * configuration.
 */
package com.mia.studio.transformation.artefact.metamodel;

import java.net.URI;

/**
 * A transformation scenario (<code>.scn</code> file).
 */
public class MSTransformationScenario extends MSTransformationArtefact {

	/**
	 * Holds the extension without its leading dot.
	 */
	public static final String EXTENSION = "scn"; //$NON-NLS-1$

	public MSTransformationScenario(String bundleSymbolicName, String path, URI location) {
		super(bundleSymbolicName, path, location);
	}
}
