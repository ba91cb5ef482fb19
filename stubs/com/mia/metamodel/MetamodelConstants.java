// Stand-in for the maker's com.mia.metamodel module (not served by any registry): well-known metamodel names.
package com.mia.metamodel;

public interface MetamodelConstants {

	/** Name of the UML metamodel backed by the UML modeler's own models. */
	String UMLMD_METAMODEL_ID = "umlmd";
}
