// Stand-in for the maker's com.mia.resource module (not served by any registry): the resource set holding the engine's models.
package com.mia.resource;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MiaResourceFactory;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

public interface MiaResourceSet extends ResourceSet {

	/** The models of this set, in the order they were added. */
	List<MiaResource> getModels();

	/** Creates a new empty model of the metamodel. */
	MiaResource addModel(MetamodelDefinition metamodel, String name, VisibilityKind visibility);

	/** The model decorating the resource, added (as a public model) if there is none yet. */
	MiaResource getOrAddModelFromResource(Resource resource, MetamodelDefinition metamodel) throws ConnectorException;

	MiaResource loadModel(MiaResourceFactory factory, File file, VisibilityKind visibility) throws ConnectorException;

	MiaResource loadModel(MiaResourceFactory factory, URI uri, VisibilityKind visibility, Map<?, ?> options) throws ConnectorException;

	void saveModel(MiaResourceFactory factory, File file, MiaResource model) throws ConnectorException;

	void saveModel(MiaResourceFactory factory, URI uri, MiaResource model, Map<?, ?> options) throws ConnectorException;

	/** Reads the model again from its source, dropping its current contents. */
	void reloadModel(MiaResource model, Map<?, ?> options) throws ConnectorException;

	/** Replaces the contents of the model with copies of the contents of the resource. */
	void reloadModelFromResource(MiaResource model, Resource resource) throws ConnectorException;

	void removeModel(MiaResource model);

	void removeAllModels();
}
