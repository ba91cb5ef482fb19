// Stand-in for the maker's com.mia.metamodel module (not served by any registry): what a model reader or writer works on.
package com.mia.metamodel;

public enum FactoryKind {
	/** Reads and writes one file. */
	FILE,
	/** Reads and writes a directory. */
	DIRECTORY
}
