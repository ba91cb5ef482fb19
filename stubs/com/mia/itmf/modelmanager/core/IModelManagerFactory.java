// Stand-in for the maker's com.mia.itmf.modelmanager module (not served by any registry): gives the shared model manager.
package com.mia.itmf.modelmanager.core;

import com.mia.itmf.modelmanager.core.exception.ModelManagerException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public interface IModelManagerFactory {

	IModelManagerFactory DEFAULT = new DefaultModelManagerFactory();

	IModelManager getOrCreateModelManager();

	/** Creates one model manager on first use. */
	class DefaultModelManagerFactory implements IModelManagerFactory {

		private IModelManager manager;

		public synchronized IModelManager getOrCreateModelManager() {
			if (manager == null) {
				manager = new ModelManager();
			}
			return manager;
		}
	}

	/** Keeps the open models in one EMF resource set; files and workspace files are read and written as XMI. */
	class ModelManager implements IModelManager {

		private final ResourceSet resourceSet = new ResourceSetImpl();

		ModelManager() {
			resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(Resource.Factory.Registry.DEFAULT_EXTENSION, new XMIResourceFactoryImpl());
		}

		public boolean isManaged(URI uri) {
			return uri != null && (uri.isFile() || uri.isPlatform());
		}

		public boolean isReadOnly(URI uri) {
			Map<String, ?> attributes = resourceSet.getURIConverter().getAttributes(uri, null);
			return Boolean.TRUE.equals(attributes.get(URIConverter.ATTRIBUTE_READ_ONLY));
		}

		public synchronized Resource getLoadedResource(URI uri) {
			return resourceSet.getResource(uri, false);
		}

		public synchronized Resource open(URI uri) throws ModelManagerException {
			Resource resource = resourceSet.getResource(uri, false);
			if (resource != null) {
				return resource;
			}
			URIConverter converter = resourceSet.getURIConverter();
			if (!converter.exists(uri, null)) {
				return null;
			}
			resource = resourceSet.createResource(uri);
			Object length = converter.getAttributes(uri, null).get(URIConverter.ATTRIBUTE_LENGTH);
			if (length instanceof Long && ((Long) length).longValue() == 0L) {
				// an empty file is an empty model
				return resource;
			}
			try {
				resource.load(null);
			} catch (Exception e) {
				resourceSet.getResources().remove(resource);
				resource.unload();
				throw new ModelManagerException("Unable to open the model " + uri + ": " + e.getMessage(), e);
			}
			return resource;
		}

		public synchronized Resource createResource(URI uri) throws ModelManagerException {
			if (resourceSet.getResource(uri, false) != null) {
				throw new ModelManagerException("A model is already open at " + uri);
			}
			Resource resource = resourceSet.createResource(uri);
			if (resource == null) {
				throw new ModelManagerException("No resource can be created at " + uri);
			}
			return resource;
		}

		public void saveModel(Resource resource) throws ModelManagerException {
			Map<Object, Object> options = new HashMap<Object, Object>();
			options.put(XMLResource.OPTION_ENCODING, "UTF-8");
			options.put(XMLResource.OPTION_SCHEMA_LOCATION, Boolean.TRUE);
			try {
				resource.save(options);
			} catch (IOException e) {
				throw new ModelManagerException("Unable to save the model " + resource.getURI() + ": " + e.getMessage(), e);
			}
		}

		public void undoChangesSinceLastSave(Resource resource) throws ModelManagerException {
			URI uri = resource.getURI();
			if (uri == null || !resourceSet.getURIConverter().exists(uri, null)) {
				// never saved: back to an empty model
				resource.getContents().clear();
				return;
			}
			resource.unload();
			Object length = resourceSet.getURIConverter().getAttributes(uri, null).get(URIConverter.ATTRIBUTE_LENGTH);
			if (length instanceof Long && ((Long) length).longValue() == 0L) {
				return;
			}
			try {
				resource.load(null);
			} catch (IOException e) {
				throw new ModelManagerException("Unable to read the model " + uri + " again: " + e.getMessage(), e);
			}
		}

		public synchronized void removeExistingModel(Resource resource) throws ModelManagerException {
			if (!resourceSet.getResources().remove(resource)) {
				throw new ModelManagerException("The model " + resource.getURI() + " is not open");
			}
			resource.unload();
		}
	}
}
