// Stand-in for the maker's com.mia.metamodel module (not served by any registry): creates metamodel repositories.
package com.mia.metamodel;

import com.mia.core.util.Filter;

import java.io.IOException;

public class RepositoryFactory {

	public static final RepositoryFactory INSTANCE = new RepositoryFactory();

	protected RepositoryFactory() {
	}

	/**
	 * A repository holding Ecore and the metamodels of the settings and of the workspace that the
	 * filter keeps (all of them for a null filter).
	 */
	public MetamodelRepository createMetamodelRepository(Filter<MetamodelDefinition> filter) throws IOException {
		MetamodelRepository repository = new MetamodelRepository(filter);
		repository.loadInitialMetamodels();
		return repository;
	}
}
