// Stand-in for the maker's com.mia.itmf.modelmanager module (not served by any registry): the models the user has open, shared by the tools.
package com.mia.itmf.modelmanager.core;

import com.mia.itmf.modelmanager.core.exception.ModelManagerException;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public interface IModelManager {

	/** True if models at this URI can be handled. */
	boolean isManaged(URI uri);

	/** True if the model at this URI cannot be written. */
	boolean isReadOnly(URI uri);

	/** The resource already open at this URI, or null. */
	Resource getLoadedResource(URI uri);

	/** Opens the model at this URI; null if there is none. */
	Resource open(URI uri) throws ModelManagerException;

	/** Creates a new empty model at this URI; fails if one is already open there. */
	Resource createResource(URI uri) throws ModelManagerException;

	/** Saves the model. */
	void saveModel(Resource resource) throws ModelManagerException;

	/** Drops the changes made since the model was last saved (or opened). */
	void undoChangesSinceLastSave(Resource resource) throws ModelManagerException;

	/** Closes the model. */
	void removeExistingModel(Resource resource) throws ModelManagerException;
}
