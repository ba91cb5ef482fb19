// Stand-in for the maker's com.mia.resource module (not served by any registry): the model implementation, delegating to the EMF resource it decorates.
package com.mia.resource.internal;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.resource.MiaResource;
import com.mia.resource.MiaResourceSet;
import com.mia.resource.NoSuchMetaObjectException;
import com.mia.resource.VisibilityKind;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.impl.NotificationImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;

public class MiaResourceImpl implements MiaResource {

	/** URI scheme of the models created empty by the engine (they have no source). */
	static final String SYSTEM_SCHEME = "mia";

	private static final String DEFAULT_SYSTEM_NAME = "system";

	private final MiaResourceSetImpl resourceSet;
	private final ResourceImpl decorated;
	private final MetamodelDefinition metamodel;
	private final String name;
	private final VisibilityKind visibility;
	private MiaResourceFactory lastFactoryUsed;
	private boolean removed;

	MiaResourceImpl(MiaResourceSetImpl resourceSet, ResourceImpl decorated, MetamodelDefinition metamodel, String name, VisibilityKind visibility) {
		this.resourceSet = resourceSet;
		this.decorated = decorated;
		this.metamodel = metamodel;
		this.name = name;
		this.visibility = visibility;
	}

	/** Name given to the models the engine creates for itself. */
	public static String getDefaultSystemName() {
		return DEFAULT_SYSTEM_NAME;
	}

	public ResourceImpl getDecoratedResource() {
		return decorated;
	}

	/** True if the decorated resource belongs to another resource set (e.g. the model manager's). */
	public boolean isDecoratedResourceInExternalResourceSet() {
		return decorated.getResourceSet() != resourceSet;
	}

	/** Tells the adapters of the decorated resource that its contents have changed. */
	public void fireContentChanged() {
		if (decorated.eNotificationRequired()) {
			decorated.eNotify(new NotificationImpl(Notification.SET, null, null) {
				@Override
				public Object getNotifier() {
					return decorated;
				}

				@Override
				public int getFeatureID(Class<?> expectedClass) {
					return Resource.RESOURCE__CONTENTS;
				}
			});
		}
	}

	void setLastFactoryUsed(MiaResourceFactory factory) {
		this.lastFactoryUsed = factory;
	}

	void setRemoved() {
		this.removed = true;
	}

	// MiaResource

	public String getName() {
		return name;
	}

	public MetamodelDefinition getMetamodelDefinition() {
		return metamodel;
	}

	public MiaResourceSet getMiaResourceSet() {
		return resourceSet;
	}

	public VisibilityKind getVisibility() {
		return visibility;
	}

	public File getFile() {
		URI uri = decorated.getURI();
		if (uri != null && uri.isFile()) {
			return new File(uri.toFileString());
		}
		return null;
	}

	public MiaResourceFactory getLastFactoryUsed() {
		return lastFactoryUsed;
	}

	public boolean canReload() {
		URI uri = decorated.getURI();
		if (removed || uri == null || SYSTEM_SCHEME.equals(uri.scheme())) {
			return false;
		}
		ResourceSet owner = decorated.getResourceSet() != null ? decorated.getResourceSet() : resourceSet;
		return owner.getURIConverter().exists(uri, null);
	}

	public List<EObject> getAllInstancesOfClass(EClass meta) {
		List<EObject> result = new ArrayList<EObject>();
		for (TreeIterator<EObject> i = decorated.getAllContents(); i.hasNext();) {
			EObject object = i.next();
			if (object.eClass() == meta) {
				result.add(object);
			}
		}
		return result;
	}

	public List<EObject> getAllInstancesOfClass(String typeName) throws NoSuchMetaObjectException {
		return getAllInstancesOfClass(metamodel.getMetaObject(typeName));
	}

	public List<EObject> getAllInstancesOfType(EClass meta) {
		List<EObject> result = new ArrayList<EObject>();
		for (TreeIterator<EObject> i = decorated.getAllContents(); i.hasNext();) {
			EObject object = i.next();
			if (meta == EcorePackage.Literals.EOBJECT || meta.isSuperTypeOf(object.eClass())) {
				result.add(object);
			}
		}
		return result;
	}

	public List<EObject> getAllInstancesOfType(String typeName) throws NoSuchMetaObjectException {
		return getAllInstancesOfType(metamodel.getMetaObject(typeName));
	}

	public void remove() {
		if (!removed) {
			resourceSet.removeModel(this);
		}
	}

	public boolean isRemoved() {
		return removed;
	}

	@Override
	public String toString() {
		return name + " (" + (metamodel == null ? "?" : metamodel.getName()) + ")";
	}

	// Resource, delegated to the decorated resource

	public EList<Adapter> eAdapters() {
		return decorated.eAdapters();
	}

	public boolean eDeliver() {
		return decorated.eDeliver();
	}

	public void eSetDeliver(boolean deliver) {
		decorated.eSetDeliver(deliver);
	}

	public void eNotify(Notification notification) {
		decorated.eNotify(notification);
	}

	public ResourceSet getResourceSet() {
		return decorated.getResourceSet();
	}

	public URI getURI() {
		return decorated.getURI();
	}

	public void setURI(URI uri) {
		decorated.setURI(uri);
	}

	public long getTimeStamp() {
		return decorated.getTimeStamp();
	}

	public void setTimeStamp(long timeStamp) {
		decorated.setTimeStamp(timeStamp);
	}

	public EList<EObject> getContents() {
		return decorated.getContents();
	}

	public TreeIterator<EObject> getAllContents() {
		return decorated.getAllContents();
	}

	public String getURIFragment(EObject eObject) {
		return decorated.getURIFragment(eObject);
	}

	public EObject getEObject(String uriFragment) {
		return decorated.getEObject(uriFragment);
	}

	public void save(Map<?, ?> options) throws IOException {
		decorated.save(options);
	}

	public void load(Map<?, ?> options) throws IOException {
		decorated.load(options);
	}

	public void save(OutputStream outputStream, Map<?, ?> options) throws IOException {
		decorated.save(outputStream, options);
	}

	public void load(InputStream inputStream, Map<?, ?> options) throws IOException {
		decorated.load(inputStream, options);
	}

	public boolean isTrackingModification() {
		return decorated.isTrackingModification();
	}

	public void setTrackingModification(boolean isTrackingModification) {
		decorated.setTrackingModification(isTrackingModification);
	}

	public boolean isModified() {
		return decorated.isModified();
	}

	public void setModified(boolean isModified) {
		decorated.setModified(isModified);
	}

	public boolean isLoaded() {
		return decorated.isLoaded();
	}

	public void unload() {
		decorated.unload();
	}

	public void delete(Map<?, ?> options) throws IOException {
		decorated.delete(options);
	}

	public EList<Diagnostic> getErrors() {
		return decorated.getErrors();
	}

	public EList<Diagnostic> getWarnings() {
		return decorated.getWarnings();
	}
}
