/*
 * Reference from a client resolvable to a project unit identified by kind and name. Resolution
 * scans the units of the named project and takes the first one whose kind and name match. While
 * the reference is unresolved, or after its supplier is cleared, it keeps the supplier's name so
 * it can be resolved again later.
 */
package scriptor.trans.rules.internal;

import com.mia.common.Resolvable;

import java.util.Iterator;

import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectManager;
import scriptor.trans.rules.ProjectUnit;

/**
 * Value that references a unit in the project.
 */
public abstract class ProjectUnitReference extends AbstractResolvableReference {

	protected ProjectUnitReference(ProjectManager projectManager, String projectName, AbstractResolvable client,
			String supplierKind, String supplierName) {
		super(client);
		fSupplierName = supplierName;
		initialize(projectManager, supplierKind, projectName);
	}

	private void initialize(ProjectManager projectManager, String supplierKind, String projectName) {
		this.fProjectManager = projectManager;
		this.fProjectName = projectName;
		this.fSupplierKind = supplierKind;
		// Registration comes after the fields are set, so the manager receives a fully initialized
		// reference.
		getClient().getResolveManager().addReference(this);
	}

	protected String getSupplierKind() {
		return fSupplierKind;
	}

	/**
	 * Get the name of the supplier. When no supplier is resolved, the stored name is returned (empty if none).
	 */
	public String getSupplierName() {
		if (hasSupplier()) {
			return getSupplier().getName();
		} else {
			// A null stored name becomes an empty string here, so this branch never returns null.
			if (fSupplierName == null) {
				fSupplierName = "";
			}
			return fSupplierName;
		}
	}

	@Override
	public boolean setSupplier(Resolvable supplier) {
		if (supplier == null && basicGetSupplier() != null) {
			// removing the supplier, update the name
			fSupplierName = basicGetSupplier().getName();
		}
		return super.setSupplier(supplier);
	}

	public boolean setSupplierName(String supplierName) {
		if (getSupplierName().equals(supplierName)) {
			return false;
		}
		fSupplierName = supplierName;
		// Calls the superclass directly, because the override would copy the old supplier's name
		// back over the one just set.
		super.setSupplier(null);
		return true;
	}

	public Project getProject() {
		return fProjectManager.getProject(fProjectName);
	}

	@Override
	protected Resolvable findSupplier() {
		Resolvable resolvable = null;
		Project project = getProject();
		if (project != null) {
			// The loop stops at the first match, so when units share a kind and name the earlier
			// one in project order wins; with no project the result is null.
			for (Iterator i = project.getProjectUnits(); i.hasNext() && resolvable == null;) {
				ProjectUnit unit = (ProjectUnit) i.next();
				if (canResolveWith(unit)) {
					resolvable = unit;
				}
			}
		}
		return resolvable;
	}

	protected boolean canResolveWith(Resolvable supplier) {
		// The current supplier matches directly; otherwise a unit matches only when both its kind
		// and its name are equal.
		if (supplier.equals(getSupplier())) {
			return true;
		}
		if (supplier instanceof ProjectUnit) {
			ProjectUnit unit = (ProjectUnit) supplier;
			if (unit.getKind().equals(getSupplierKind()) && unit.getName().equals(getSupplierName())) {
				return true;
			}
		}
		return false;
	}

	public boolean isDynamicalyResolved() {
		return false;
	}

	@Override
	protected boolean isResolvableProperty() {
		return true;
	}

	public boolean isResolvableDependent(Resolvable supplier) {
		return canResolveWith(supplier);
	}

	@Override
	public String toString() {
		// Reads "client -> supplier" when resolved, or "client -> [name]" with the stored name
		// otherwise.
		StringBuilder builder = new StringBuilder(getClient().toString());
		builder.append(" -> ");
		if (hasSupplier()) {
			builder.append(getSupplier());
		} else {
			builder.append('[');
			builder.append(getSupplierName());
			builder.append(']');
		}
		return builder.toString();
	}

	private String fSupplierKind;

	private String fSupplierName;

	private ProjectManager fProjectManager;

	private String fProjectName;

}
