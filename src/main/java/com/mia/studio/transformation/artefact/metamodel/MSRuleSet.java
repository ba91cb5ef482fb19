/*
 * Models a rule set unit, located by bundle, path and URI, whose declared metamodels come from the
 * inherited lazy XML scan.
 */
package com.mia.studio.transformation.artefact.metamodel;

import java.net.URI;

/**
 * A transformation rule set (<code>.rst</code> file).
 */
public class MSRuleSet extends MSTransformationArtefact {

	/**
	 * Holds the extension without its leading dot.
	 */
	public static final String EXTENSION = "rst"; //$NON-NLS-1$

	public MSRuleSet(String bundleSymbolicName, String path, URI location) {
		super(bundleSymbolicName, path, location);
	}
}
