package scriptor.trans.rules;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import scriptor.trans.common.Traceable;
import scriptor.trans.rules.internal.ProjectUnitReference;
import scriptor.trans.rules.internal.ResolvableElement;

/**
 * A service set import is a "pointer" to a service set, from a service
 * provider.
 * 
 */
public class ServiceSetImport
		extends ResolvableElement
		implements Traceable {
	private ServiceSetReference reference;

	/**
	 * A reference to a service set.
	 * 
	 */
	static class ServiceSetReference
			extends ProjectUnitReference {
		/**
		 * Creates a reference to a service set.
		 * 
		 * @param project -
		 *            the project of the import
		 * @param client -
		 *            the import that use this reference
		 * @param serviceSetName -
		 *            the name of the referenced service set
		 */
		ServiceSetReference(Project project, ServiceSetImport client, String serviceSetName) {
			super(project.getManager(),
					project.getName(),
					client,
					ServiceSet.kind(),
					serviceSetName);
		}
	}

	/**
	 * Creates a new service set import, from the name of the imported
	 * service set.
	 * 
	 * @param provider -
	 *            the element which provides imports
	 * @param name -
	 *            name of the imported service set
	 */
	ServiceSetImport(ServiceProvider provider, String name) {
		super(provider.getResolveManager(), provider);
		setName(name);
	}

	/**
	 * Creates a new service set import, based on an existing service set.
	 *  
	 * @param provider -
	 *            the element which provides imports
	 * @param importedServiceSet -
	 *            service set to import
	 */
	ServiceSetImport(ServiceProvider provider, ServiceSet importedServiceSet) {
		super(provider.getResolveManager(), provider);
		setImportedServiceSet(importedServiceSet);
	}

	@Override
	protected void basicRemove() {
		getReference().remove();
		getProvider().removeImport(this);
	}

	public ServiceSetImport copy(ServiceProvider provider, int index) {
		ServiceSetImport copy = null;
		// Still reference an existing project unit ?
		if (getReference().hasSupplier())
			copy = provider.addImport(index, getImportedServiceSet());
		else
			copy = provider.addImport(index, getName());
		copy.setDocumentation(getDocumentation());
		return copy;
	}
	
	public List getImportableServiceSets() {
		return getProvider().getImportableServiceSets(); 
	}

	/**
	 * Gets the service set imported by this import.
	 *   
	 * @return the service set imported by this import
	 */
	public ServiceSet getImportedServiceSet() {
		// Binding first means a resolve error is recorded on this import whenever the supplier
		// cannot be found; the return may then be null.
		bind();
		return (ServiceSet) getReference().getSupplier();
	}

	@Override
	public String getKind() {
		return kind();
	}

	@Override
	public String getKinds() {
		return kinds();
	}

	@Override
	public String getName() {
		return getReference().getSupplierName();
	}

	public Set getPotentialCalledObjects() {
		ServiceSet serviceSet = getImportedServiceSet();
		if (serviceSet != null)
			return Collections.singleton(serviceSet);
		return Collections.EMPTY_SET;
	}

	public Set getPotentialInvokers() {
		return Collections.EMPTY_SET;
	}

	public ServiceProvider getProvider() {
		return (ServiceProvider) getContainer();
	}

	public String getQualifiedName() {
		StringBuilder name = new StringBuilder();
		if (getProvider() != null) {
			name.append(getProvider().getQualifiedName());
			// The provider's qualified name and the import name are joined by a backslash.
			name.append("\\"); //$NON-NLS-1$
		}
		name.append(getName());
		return name.toString();
	}

	/**
	 * Returns the reference to the service set used in this import.
	 * 
	 * @return the reference to the service set used in this import
	 */
	private ServiceSetReference getReference() {
		// The reference is created lazily with an empty supplier name; the constructors then set
		// the real name or supplier through it.
		if (reference == null)
			reference = new ServiceSetReference(
					getProvider().getProject(),
					this,
					""); //$NON-NLS-1$
		return reference;
	}

	public Set getSynonymObjects() {
		return getProvider().getProject().findImports(getName());
	}

	public final boolean isLightweightResolvable() {
		return false;
	}

	/**
	 * The kind of this object, in singular. Translated when needed.
	 * 
	 * @return kind, in singular
	 */
	public static final String kind() {
		return "Import"; //$NON-NLS-1$
	}

	/**
	 * The kind of this object, in plural. Translated when needed.
	 * 
	 * @return kind, in plural
	 */
	public static final String kinds() {
		return "Imports"; //$NON-NLS-1$
	}

	/**
	 * Binds the imported object, if not bound yet
	 * @return true if the imported service set could be found
	 */
	public boolean bind() {
		boolean b = true;
		// Resolution is attempted only when no supplier is bound yet, so a bound import keeps its
		// supplier without looking it up again.
		if ((getReference()==null) || ((getReference().getSupplier()==null) && !getReference().resolveReference())) {
			setLastError(TypedResolveException.newProjectError(
					this,
					"Unable to find " + ServiceSet.kind() + " \""
							+ getName() + "\""));
			b = false;
		} else {
			setLastError(null);
		}
		return b;
	}

	public boolean resolve() {
		// Unlike bind, this always tries to resolve the reference again, even when a supplier is
		// already set.
		if (!getReference().resolveReference()) {
			setLastError(TypedResolveException.newProjectError(
					this,
					"Unable to find " + ServiceSet.kind() + " \""
							+ getName() + "\""));
			return false;
		}
		setLastError(null);
		return true;
	}

	/**
	 * Sets the service set imported by this import.
	 * 
	 * @param serviceSet -
	 *            the service set imported by this import
	 */
	public boolean setImportedServiceSet(ServiceSet serviceSet) {
		return getReference().setSupplier(serviceSet);
	}

	@Override
	public boolean setName(String name) {
		return getReference().setSupplierName(name);
	}
}
