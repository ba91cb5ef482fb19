/*
 * Holds one metamodel reference inside a ServiceSet. Its name serves as the environment ID, from
 * which the MetamodelDefinition is looked up lazily through the project's environment manager and
 * cached until the name changes. resolve turns an empty name or a failed lookup into a project
 * error on the element.
 */
package scriptor.trans.rules;

import com.mia.metamodel.MetamodelDefinition;

import scriptor.trans.rules.internal.ResolvableElement;

public class ServiceSetMetaModel extends ResolvableElement {

	private MetamodelDefinition metaModel;
	
	/**
	 * The owning set is both the container, read back by getServiceSet, and the source of the
	 * resolve manager.
	 */
	ServiceSetMetaModel(ServiceSet serviceSet, String id) {
		super(serviceSet.getResolveManager(), serviceSet);
		setName(id);
	}
	
	protected void basicRemove() {
		getServiceSet().removeMetaModel(this);
	}
	
	/**
	 * Only the name is carried over; the new element loads its own definition on demand.
	 */
	public ServiceSetMetaModel copy(ServiceSet pSet, int index) {
		ServiceSetMetaModel metaModel = pSet.addMetaModel(index, getName());
		return metaModel;
	}
	
	public MetamodelDefinition getMetaModel()
	{
		// A null result is not remembered, so a failed lookup is retried on every call.
		if (metaModel == null)
		{
			metaModel = getServiceSet().getProject().getManager().getScriptor().getEnvironmentManager().getMetamodel(getName());
		}
		return metaModel;
	}
	
	public String getKind() {
		return kind();
	}
	
	public String getKinds() {
		return kinds();
	}
	
	public String getQualifiedName() {
		return getServiceSet().getQualifiedName();
	}
	
	public ServiceSet getServiceSet() {
		return (ServiceSet)getContainer();
	}
	
	public boolean hasMetaModel()
	{
		if (getMetaModel() != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public final boolean isLightweightResolvable() {
		return true;
	}
	
	public static final String kind() {
		return ServiceSet.kind() + " RefMetaModel";
	}
	
	public static final String kinds() {
		return ServiceSet.kind() + " MetaModels";
	}
	
	public boolean resolve() {
		if (getName().length() == 0) {
			setLastError(TypedResolveException.newProjectError(this, "Undefined metamodel for " + getKind() + " " + toString()));
			return false;
		}
		
		if (getMetaModel() == null)
		{
			setLastError(TypedResolveException.newProjectError(this, "Unable to load metamodel \"" + getName() + "\""));
			return false;
		}
		
		setLastError(null);
		return true;
	}
	
	public boolean setEnvironmentID(String pID) {
		return setName(pID);
	}
	
	public boolean setName(String newName) {
		if (getName().equals(newName))
			return false;
		
		// Dropping the cache makes the next getMetaModel look up the new name.
		metaModel = null;
		
		return super.setName(newName);
	}
	
	public String toString() {
		if (getMetaModel() != null)
		{
			return getMetaModel().getName();
		}
		else
		{
			return getName();
		}
	}
	
}
