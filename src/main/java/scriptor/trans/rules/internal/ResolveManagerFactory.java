/*
 * Static factory: each call to createResolveManager builds a new ArchitectResolveManager for the
 * given Scriptor, and the class itself is never instantiated.
 */
package scriptor.trans.rules.internal;

import scriptor.trans.Scriptor;
import scriptor.trans.common.TransformationResolveManager;

/**
 * Provides resolve managers for resolvables.
 */
public class ResolveManagerFactory {

	private ResolveManagerFactory() {

	}

	public static final TransformationResolveManager createResolveManager(Scriptor scriptor) {
		return new ArchitectResolveManager(scriptor);
	}
}
