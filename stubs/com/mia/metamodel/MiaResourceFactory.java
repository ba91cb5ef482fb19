// Stand-in for the maker's com.mia.metamodel module (not served by any registry): a model reader and writer of a metamodel.
package com.mia.metamodel;

public interface MiaResourceFactory extends Comparable<MiaResourceFactory> {

	/** Key of the factory, unique in its metamodel. */
	String getId();

	/** Name shown to the user. */
	String getName();

	FactoryKind getFactoryKind();
}
