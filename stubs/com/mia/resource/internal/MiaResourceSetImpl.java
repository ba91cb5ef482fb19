// Stand-in for the maker's com.mia.resource module (not served by any registry): the engine's resource set; models are read and written through their factories (EMF XMI).
package com.mia.resource.internal;

import com.mia.core.migrated.DefaultResourceForMigration;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.metamodel.internal.MiaResourceFactoryImpl;
import com.mia.resource.ConnectorException;
import com.mia.resource.MiaResource;
import com.mia.resource.MiaResourceSet;
import com.mia.resource.VisibilityKind;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class MiaResourceSetImpl extends ResourceSetImpl implements MiaResourceSet {

	private final List<MiaResource> models = new ArrayList<MiaResource>();
	private int createdModels;

	public MiaResourceSetImpl() {
		// Standalone: no extension registry is read, so XMI is registered here for every extension.
		getResourceFactoryRegistry().getExtensionToFactoryMap().put(Resource.Factory.Registry.DEFAULT_EXTENSION, new XMIResourceFactoryImpl());
	}

	public List<MiaResource> getModels() {
		return Collections.unmodifiableList(models);
	}

	/** The model decorating the given resource, or null. */
	public MiaResource getModel(Resource resource) {
		for (MiaResource model : models) {
			if (((MiaResourceImpl) model).getDecoratedResource() == resource) {
				return model;
			}
		}
		return null;
	}

	public MiaResource addModel(MetamodelDefinition metamodel, String name, VisibilityKind visibility) {
		URI uri = URI.createURI(MiaResourceImpl.SYSTEM_SCHEME + ":/" + URI.encodeSegment(name, false) + "/" + (++createdModels));
		DefaultResourceForMigration resource = new DefaultResourceForMigration(uri);
		getResources().add(resource);
		return register(new MiaResourceImpl(this, resource, metamodel, name, visibility));
	}

	public MiaResource getOrAddModelFromResource(Resource resource, MetamodelDefinition metamodel) throws ConnectorException {
		if (resource == null) {
			throw new ConnectorException("No resource to build a model from");
		}
		MiaResource model = getModel(resource);
		if (model != null) {
			return model;
		}
		if (metamodel == null) {
			throw new ConnectorException("No metamodel known for the model " + resource.getURI());
		}
		if (!(resource instanceof ResourceImpl)) {
			throw new ConnectorException("Unsupported resource " + resource.getClass().getName() + " for " + resource.getURI());
		}
		return register(new MiaResourceImpl(this, (ResourceImpl) resource, metamodel, nameOf(resource.getURI()), VisibilityKind.PUBLIC));
	}

	public MiaResource loadModel(MiaResourceFactory factory, File file, VisibilityKind visibility) throws ConnectorException {
		if (file == null || !file.isFile()) {
			throw new ConnectorException("Model file \"" + file + "\" not found");
		}
		return loadModel(factory, URI.createFileURI(file.getAbsolutePath()), visibility, null);
	}

	public MiaResource loadModel(MiaResourceFactory factory, URI uri, VisibilityKind visibility, Map<?, ?> options) throws ConnectorException {
		MiaResourceFactoryImpl readerFactory = toImpl(factory);
		Resource resource = readerFactory.createResource(uri);
		if (!(resource instanceof ResourceImpl)) {
			throw new ConnectorException("Unsupported resource " + resource.getClass().getName() + " for " + uri);
		}
		getResources().add(resource);
		try {
			resource.load(readerFactory.getLoadOptions(options));
		} catch (Exception e) {
			getResources().remove(resource);
			resource.unload();
			throw new ConnectorException("Unable to read the model \"" + uri + "\" with " + factory.getName() + ": " + e.getMessage(), e);
		}
		MiaResourceImpl model = new MiaResourceImpl(this, (ResourceImpl) resource, readerFactory.getMetamodelDefinition(), nameOf(uri), visibility);
		model.setLastFactoryUsed(readerFactory);
		return register(model);
	}

	public void saveModel(MiaResourceFactory factory, File file, MiaResource model) throws ConnectorException {
		if (file == null) {
			throw new ConnectorException("No file to write the model " + model.getName() + " to");
		}
		saveModel(factory, URI.createFileURI(file.getAbsolutePath()), model, null);
	}

	/**
	 * A model of this set is written in place (its resource takes the target URI); a model held
	 * elsewhere is written as a copy, so its own resource is left untouched.
	 */
	public void saveModel(MiaResourceFactory factory, URI uri, MiaResource model, Map<?, ?> options) throws ConnectorException {
		if (uri == null) {
			throw new ConnectorException("No URI to write the model " + model.getName() + " to");
		}
		MiaResourceFactoryImpl writerFactory = toImpl(factory);
		MiaResourceImpl miaModel = (MiaResourceImpl) model;
		ResourceImpl decorated = miaModel.getDecoratedResource();
		Map<Object, Object> saveOptions = writerFactory.getSaveOptions(options);
		try {
			Resource target = writerFactory.createResource(uri);
			if (!miaModel.isDecoratedResourceInExternalResourceSet() && target.getClass() == decorated.getClass()) {
				decorated.setURI(uri);
				decorated.save(saveOptions);
			} else {
				getResources().add(target);
				try {
					target.getContents().addAll(EcoreUtil.copyAll(decorated.getContents()));
					target.save(saveOptions);
				} finally {
					getResources().remove(target);
					target.unload();
				}
			}
		} catch (Exception e) {
			throw new ConnectorException("Unable to write the model " + model.getName() + " to \"" + uri + "\" with " + factory.getName() + ": " + e.getMessage(), e);
		}
		miaModel.setLastFactoryUsed(writerFactory);
	}

	public void reloadModel(MiaResource model, Map<?, ?> options) throws ConnectorException {
		MiaResourceImpl miaModel = (MiaResourceImpl) model;
		if (!miaModel.canReload()) {
			throw new ConnectorException("The model " + model.getName() + " has no source to be reloaded from");
		}
		ResourceImpl decorated = miaModel.getDecoratedResource();
		MiaResourceFactory factory = miaModel.getLastFactoryUsed();
		Map<?, ?> loadOptions = factory instanceof MiaResourceFactoryImpl ? ((MiaResourceFactoryImpl) factory).getLoadOptions(options) : options;
		decorated.unload();
		try {
			decorated.load(loadOptions);
		} catch (Exception e) {
			throw new ConnectorException("Unable to reload the model \"" + decorated.getURI() + "\": " + e.getMessage(), e);
		}
	}

	public void reloadModelFromResource(MiaResource model, Resource resource) throws ConnectorException {
		EList<EObject> contents = ((MiaResourceImpl) model).getDecoratedResource().getContents();
		contents.clear();
		contents.addAll(EcoreUtil.copyAll(resource.getContents()));
	}

	/** Forgets the model; a resource of this set is also dropped, one held elsewhere is left as is. */
	public void removeModel(MiaResource model) {
		if (model == null || !models.remove(model)) {
			return;
		}
		MiaResourceImpl miaModel = (MiaResourceImpl) model;
		miaModel.setRemoved();
		if (!miaModel.isDecoratedResourceInExternalResourceSet()) {
			getResources().remove(miaModel.getDecoratedResource());
			miaModel.getDecoratedResource().unload();
		}
	}

	public void removeAllModels() {
		for (MiaResource model : new ArrayList<MiaResource>(models)) {
			removeModel(model);
		}
	}

	private MiaResource register(MiaResourceImpl model) {
		models.add(model);
		return model;
	}

	private static MiaResourceFactoryImpl toImpl(MiaResourceFactory factory) throws ConnectorException {
		if (!(factory instanceof MiaResourceFactoryImpl)) {
			throw new ConnectorException("Unsupported model format " + factory);
		}
		return (MiaResourceFactoryImpl) factory;
	}

	private static String nameOf(URI uri) {
		if (uri == null) {
			return MiaResourceImpl.getDefaultSystemName();
		}
		String segment = uri.lastSegment();
		return segment != null && segment.length() > 0 ? URI.decode(segment) : uri.toString();
	}
}
