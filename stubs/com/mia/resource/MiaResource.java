// Stand-in for the maker's com.mia.resource module (not served by any registry): a model of the engine, an EMF resource decorating the resource that holds the objects.
package com.mia.resource;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MiaResourceFactory;

import java.io.File;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

public interface MiaResource extends Resource {

	/** Name of the model (file name, or the name given when it was created). */
	String getName();

	MetamodelDefinition getMetamodelDefinition();

	MiaResourceSet getMiaResourceSet();

	VisibilityKind getVisibility();

	/** The local file the model lives in, or null if it is not file based. */
	File getFile();

	/** The factory that last read or wrote this model, or null. */
	MiaResourceFactory getLastFactoryUsed();

	/** True if the model has a source it can be read again from. */
	boolean canReload();

	/** Instances of the given class only (no subclasses). */
	List<EObject> getAllInstancesOfClass(EClass meta);

	List<EObject> getAllInstancesOfClass(String typeName) throws NoSuchMetaObjectException;

	/** Instances of the given class and of its subclasses. */
	List<EObject> getAllInstancesOfType(EClass meta);

	List<EObject> getAllInstancesOfType(String typeName) throws NoSuchMetaObjectException;

	/** Removes the model from its resource set. */
	void remove();

	boolean isRemoved();
}
