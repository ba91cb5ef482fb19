package scriptor.trans.rules;

import com.mia.common.Resolvable;
import com.mia.common.ResolvableReference;
import com.mia.common.ResolveException;
import com.mia.common.util.Strings;
import com.mia.internal.core.resource.ProjectUnitLock;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.openapi.trans.LocalContext;
import com.mia.studio.common.artefact.metamodel.artefact.MSArtefact;
import com.mia.studio.common.core.artefact.utils.IArtefactUtils;
import com.mia.studio.common.core.internal.utils.IFileUtils;
import com.mia.studio.common.core.internal.utils.IProjectUtils;
import com.mia.studio.kernel.compiler.internal.classloading.IClassReference;
import com.mia.studio.transformation.MiaTransformationPlugin;
import com.mia.studio.transformation.artefact.metamodel.MSTransformationArtefact;
import com.mia.studio.transformation.compilation.internal.exported.ITransformationProjectBuilder;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EClass;

import scriptor.trans.common.Documentable;
import scriptor.trans.common.Traceable;
import scriptor.trans.io.WriterFactory;
import scriptor.trans.rules.internal.ProjectUnitReference;
import scriptor.trans.rules.internal.ResolvableContainer;

/**
 * Represents all concrete units that can be contained in a project by
 * opposition to built-in unit (services in services set).
 */
public abstract class ProjectUnit extends ServiceProvider implements
		Documentable, Traceable {
	/**
	 * Shared context with no variables. Reads and writes throw NoSuchElementException, and copy
	 * returns the same instance because there is no state to duplicate.
	 */
	static final LocalContext EMPTY_LOCAL_CONTEXT = new LocalContext() {

		public Object getValue(String varName) {
			throw new NoSuchElementException();
		}

		public void setValue(String varName, Object obj) {
			throw new NoSuchElementException();
		}

		public LocalContext copy() {
			return this;
		}

		public List<String> getVariableNames() {
			return Collections.emptyList();
		}

		public boolean hasVariable(String name) {
			return false;
		}

	};

	/**
	 * Static cache shared by every unit, keyed by metamodel definition. Entries are never evicted,
	 * so each metamodel's import set is computed once per JVM. Guarded by synchronizing on this
	 * map.
	 */
	private final static Map<MetamodelDefinition, Set<String>> MM_TO_IMPORTS_MAP = new HashMap<MetamodelDefinition, Set<String>>();

	// Lock
	private ProjectUnitLock fLock;

	// Metadata
	private boolean fModified;
	private MSTransformationArtefact fArtefact;
	private long fLastModifiedStamp;
	private Boolean fReadOnly;
	private boolean fLoading;
	private boolean fSaving;

	private final List<Project> fReferents;

	ProjectUnit(Project internalProjectSet, String name) {
		super(internalProjectSet.getResolveManager(), internalProjectSet);
		setName(name);

		fReferents = new ArrayList<Project>();
	}

	@Override
	protected void basicRemove() {
		// Detach from the owning project and from every project that listed this unit as a
		// referent, then forget those referents. Done under the lock so concurrent addReferent
		// calls are not lost mid-iteration.
		getProject().removeUnit(this);
		synchronized (fReferents) {
			for (Project project : fReferents) {
				project.removeUnit(this);
			}

			fReferents.clear();
		}
	}

	public void addReferent(Project project) {
		synchronized (fReferents) {
			fReferents.add(project);
		}
	}

	public void removeReferent(Project project) {
		synchronized (fReferents) {
			fReferents.remove(project);
		}
	}

	protected void setSaving(boolean saving) {
		fSaving = saving;
		getProject().setSaving(saving);
	}

	public boolean isReferencedBy(Project project) {
		synchronized (fReferents) {
			return project != null && fReferents.contains(project);
		}
	}

	public boolean canBeSaved() {
		return !isRemoved();
	}

	public boolean canBeReadOrModified() {
		return !getLock().isNoReadWriteLocked();
	}

	/**
	 * Checks if the current thread is allowed to modify this object. Reasons
	 * that can prevent modification include: restricted access, the object is
	 * partly or fully locked, or it is read-only.
	 * 
	 * @throws SecurityException
	 *             if the current thread cannot modify this object.
	 */
	@Override
	public final void checkCanModify() {
		// Access checks are skipped entirely while the unit is unresolvable, access checking is
		// disabled, the unit is removed, or it is loading. This lets the loader populate a locked
		// or read-only unit.
		if (!isResolvable() || !getResolveManager().canCheckAccess()
				|| isRemoved() || isLoading()) {
			return;
		}

		// Order matters: a restricted access policy wins over a full lock, then a partial lock,
		// then read-only. Only the first matching reason is reported.
		if (!canBeReadOrModified()) {
			throw new SecurityException(MessageFormat.format(
					"The {0} \"{1}\" has a restricted access policy "
							+ "and cannot be modified", getKind(), getName()));
		} else if (getLock().isLocked()) {
			throw new SecurityException("The " + getKind() + " \"" + getName()
					+ "\" is locked and can't be modified");
		} else if (getLock().isPartlyLocked()) {
			String message = "The " + getKind() + " \"" + getName()
					+ "\" is a Booster.\n\n";
			message += "A Booster is a free predefined transformator that can run in evaluation mode.\n";
			message += "A Booster can be customized : you can delete or modify its rule sources.\n\n";
			message += "You can fully customize the transformator by adding a new rule set to your project,\n";
			message += "in which you can define up to 30 new rules.";
			throw new SecurityException(message);
		} else if (isReadOnly()) {
			throw new SecurityException(MessageFormat.format(
					"The {0} \"{1}\" is read-only and can't be modified",
					getKind(), getName()));
		}
	}

	/**
	 * Checks if the current thread is allowed to edit this object. Reasons that
	 * can prevent edition include: restricted access, or the object is
	 * read-only.
	 * 
	 * @throws SecurityException
	 *             if the current thread cannot edit this object.
	 */
	@Override
	public void checkCanEdit() {
		if (!isResolvable() || !getResolveManager().canCheckAccess()
				|| isRemoved()) {
			return;
		}

		// Unlike checkCanModify, locks are not checked here, and loading does not bypass the
		// checks.
		if (!canBeReadOrModified()) {
			throw new SecurityException(MessageFormat.format(
					"The {0} \"{1}\" has a restricted access policy "
							+ "and cannot be read or modified", getKind(),
					getName()));
		} else if (!getProject().isClosing() && isReadOnly()) {
			throw new SecurityException(MessageFormat.format(
					"The {0} \"{1}\" is read-only and can't be modified",
					getKind(), getName()));
		}
	}

	public ProjectUnitLock getLock() {
		// Created lazily; a unit that never had a lock set reports NOT_LOCKED rather than null.
		if (fLock == null) {
			// Not locked by default
			fLock = ProjectUnitLock.NOT_LOCKED;
		}

		return fLock;
	}

	public void setLock(ProjectUnitLock lock) {
		fLock = lock;
	}

	public Set<? extends Resolvable> getPotentialCalledObjects() {
		Set<Resolvable> calls = new HashSet<Resolvable>();
		for (Iterator i = getResolveManager().getReferencesFrom(this); i
				.hasNext();) {
			ResolvableReference reference = (ResolvableReference) i.next();
			if (reference.getSupplier() != null)
				calls.add(reference.getSupplier());
		}

		return calls;
	}

	/**
	 * Returns a set containing all external objects that may call one or more
	 * var, service, etc from the current scenario.
	 * 
	 * @return a set containing all external objects that may call one or more
	 *         var, service, etc from the current scenario.
	 */
	public Set<Resolvable> getPotentialInvokers() {
		Set<Resolvable> invokers = new HashSet<Resolvable>();
		for (Iterator i = getResolveManager().getReferencesTo(this); i
				.hasNext();) {
			ResolvableReference ref = (ResolvableReference) i.next();
			// A reference whose supplier is not this unit is removed from the resolve manager as a
			// side effect, so this call can mutate the reference graph.
			if (this == ref.getSupplier()) {
				invokers.add(ref.getClient());
			} else {
				// Invalid reference
				ref.remove();
			}
		}

		return invokers;
	}

	@Override
	public Project getProject() {
		return (Project) getContainer();
	}

	public String getQualifiedName() {
		return getName();
	}

	public Set getSynonymObjects() {
		return Collections.singleton(this);
	}

	@Override
	public boolean isModified() {
		return fModified;
	}

	/**
	 * Removes this project unit from its containing project.
	 */
	@Override
	public void remove() {
		// Idempotent: removing twice does nothing and fires no second event.
		if (isRemoved()) {
			// Already removed
			return;
		}

		// Check if can be modified
		if (!canBeReadOrModified())
			// Not modifiable : switch to NOT_LOCKED
			setLock(ProjectUnitLock.NOT_LOCKED);

		// Keep project and artefact before removal
		Project thisProject = getProject();
		MSTransformationArtefact artefact = getArtefact();

		super.remove();

		// Run the references update
		if (thisProject != null && artefact != null) {
			internalUpdateReferences(thisProject, artefact);
		}

		firePropertyChanged("removed", false, null, null);
	}

	/**
	 * Saves this unit to the specified file.
	 * 
	 * @param file
	 *            the file to write to
	 */
	public void save(final IFile file) throws CoreException {
		// Re-entrancy guard: a save requested while a write job for this unit is running is
		// ignored.
		if (fSaving)
			// currently saving
			return;

		if (isRemoved())
			throw new CoreException(
					new Status(IStatus.ERROR, "com.mia.studio.transformation", "Cannot save a removed unit")); //$NON-NLS-1$

		// The write runs asynchronously in a workspace job, so save returns before the file is
		// written, and errors surface in the job, not to the caller.
		WorkspaceJob writeJob = new WorkspaceJob("Saving " + file.getName()) {

			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor)
					throws CoreException {
				setSaving(true);
				try {
					WriterFactory.createBasicWriter().write(ProjectUnit.this,
							file);

					// The stamp is taken after writing so a later comparison against the file's
					// stamp does not treat our own save as an external change.
					setLastModifiedStamp(file.getModificationStamp());

					/*
					 * Changes successfully saved.
					 */
					setModified(false);

					// The modified flag is cleared only if the write did not throw; the saving
					// flag is always reset in the finally block.
					getProject().unlinkLoader();
				} finally {
					setSaving(false);
				}

				return Status.OK_STATUS;
			}

		};

		// Scheduling rule on the file serialises this job with other jobs that modify the same
		// file.
		writeJob.setRule(file);
		writeJob.schedule();
	}

	/**
	 * Sets the modified status of this resolvable element.
	 * 
	 * @param value
	 *            true if this unit is modified, false otherwise.
	 */
	@Override
	protected void setModified(boolean value) {
		// No event and no change while access checking is off; an event is fired only when the
		// value actually flips, carrying the old and new values.
		if (getResolveManager().canCheckAccess() && fModified != value) {
			boolean oldModified = fModified;
			fModified = value;
			firePropertyChanged("modified", false, oldModified,
					fModified);
		}
	}

	@Override
	public boolean setName(String newName) {
		// Renaming to the current name is a no-op returning false. Validation runs before the
		// rename, so an invalid name leaves the old one in place.
		if (getName().equals(newName))
			return false;

		getProject().ensureProjectUnitNameIsValid(getKind(), newName);

		super.setName(newName);
		return true;
	}

	/**
	 * Returns the import clauses that should be used by the scenario for the
	 * specified metamodel definition.
	 * 
	 * @return a set containing all import clauses related to the specified
	 *         metamodel definition.
	 */
	protected Set<String> getImportClauses(MetamodelDefinition metaModel) {
		Set set;

		synchronized (MM_TO_IMPORTS_MAP) {
			// Built only on first request for this metamodel. Example: meta objects whose instance
			// classes live in packages a.b and a.c produce the sorted set {"a.b.*", "a.c.*"};
			// classes without an instance class or package are skipped, and duplicates collapse.
			if (getMetamodelImportClausesMap().get(metaModel) == null) {
				// Not already added to the map
				SortedSet<String> imports = new TreeSet<String>();

				for (EClass meta : metaModel.getAllMetaObjects()) {
					if (meta.getInstanceClass() != null
							&& meta.getInstanceClass().getPackage() != null) {
						imports.add(meta.getInstanceClass().getPackage()
								.getName()
								+ ".*");
					}
				}

				getMetamodelImportClausesMap().put(metaModel, imports);
			}

			// The returned set is the cached instance shared by all units, not a copy.
			set = getMetamodelImportClausesMap().get(metaModel);
		}

		return set;
	}

	public static Map<MetamodelDefinition, Set<String>> getMetamodelImportClausesMap() {
		return MM_TO_IMPORTS_MAP;
	}

	@Override
	public IContainer getActionContainer() {
		return getProject().getActionContainer();
	}

	public MSTransformationArtefact getArtefact() {
		// Looked up lazily and cached. While the name or bundle symbolic name is empty, or the
		// unit is removed, it stays null and the lookup is retried on the next call.
		if (fArtefact == null && !isRemoved() && !Strings.isEmpty(getName())
				&& getProject() != null
				&& !Strings.isEmpty(getProject().getBundleSymbolicName())) {
			fArtefact = (MSTransformationArtefact) IArtefactUtils.INSTANCE
					.findArtefact(getProject().getBundleSymbolicName(),
							getName());
		}

		return fArtefact;
	}

	public void setArtefact(MSTransformationArtefact artefact) {
		fArtefact = artefact;

		// Read-only status depends on the artefact, so the cached value is reset and recomputed on
		// the next isReadOnly call.
		fReadOnly = null;
	}

	public IClassReference findClass(String className)
			throws ClassNotFoundException {
		return getProject().findClassReference(className, getImportSet());
	}

	/**
	 * Returns the time when this project unit has been saved for the last time.
	 * 
	 * @return the time when this component has been saved for the last time.
	 */
	public long getLastModifiedStamp() {
		return fLastModifiedStamp;
	}

	/**
	 * Sets the time when this project unit has been saved for the last time.
	 */
	public void setLastModifiedStamp(long lastModifiedStamp) {
		fLastModifiedStamp = lastModifiedStamp;
	}

	public IFile getResource() {
		MSArtefact artefact = getArtefact();
		IFile file = null;
		if (artefact != null) {
			file = IArtefactUtils.INSTANCE.getWorkspaceFile(artefact);
		}

		return file;
	}

	@Override
	public List<IResource> getMarkableResources() {
		List<IResource> result;
		// Read-only units expose no resources for markers.
		if (isReadOnly()) {
			result = Collections.emptyList();
		} else {
			MSArtefact artefact = getArtefact();

			IResource file = null;
			IResource virtual = getVirtualResource();

			if (artefact != null) {
				file = IArtefactUtils.INSTANCE.getWorkspaceFile(artefact);
			}

			// Returns whichever of the workspace file and the virtual store folder exist, in that
			// order.
			if (file != null && virtual != null) {
				// return both
				result = Arrays.asList(file, virtual);
			} else if (file != null) {
				// no virtual file
				result = Collections.singletonList(file);
			} else if (virtual != null) {
				// no workspace file
				result = Collections.singletonList(virtual);
			} else {
				// nth
				result = Collections.emptyList();
			}
		}

		return result;
	}

	public IResource getVirtualResource() {
		IResource result = null;

		if (getProject() != null) {
			IProject prj = getProject().getResource();
			MSArtefact artefact = getArtefact();

			if (prj != null && artefact != null) {
				result = IProjectUtils.getArtifactVirtualStoreFolder(prj)
						.getFolder(IFileUtils.getVirtualResourceName(artefact));
			}
		}

		return result;
	}

	public String getJavaPackageName() {
		return getProject().getManager().getActionCompiler()
				.getJavaPackageName(getQualifiedName(), true);
	}

	@Override
	public boolean canClearLastError() {
		return basicCanClearLastError();
	}

	@Override
	public boolean isReadOnly() {
		boolean result;
		// Without an artefact the unit counts as writable. Otherwise it is read-only exactly when
		// the artefact has no workspace file; that answer is cached until setArtefact.
		if (getArtefact() == null) {
			result = false;
		} else {
			if (fReadOnly == null) {
				fReadOnly = IArtefactUtils.INSTANCE.getWorkspaceFile(getArtefact()) == null;
			}

			result = fReadOnly;
		}

		return result;
	}

	public boolean isLoading() {
		return fLoading;
	}

	public void setLoading(boolean loading) {
		fLoading = loading;
	}

	/**
	 * Returns the import corresponding to the given service set name.
	 * 
	 * @param serviceSetName
	 *            the name of the imported service set
	 * @return the import with the given SS name, or <code>null</code> if not
	 *         imported.
	 */
	public ServiceSetImport getImport(String serviceSetName) {
		ServiceSetImport ssi = null;
		for (Object imp : getImports()) {
			// First import whose name equals the argument wins; the argument must not be null.
			if (serviceSetName.equals(((ServiceSetImport) imp).getName())) {
				ssi = (ServiceSetImport) imp;
				break;
			}
		}

		return ssi;
	}

	public List<Project> getReferentProjects() {
		// Read-only view over the live list, so it reflects later additions and removals.
		return Collections.unmodifiableList(fReferents);
	}

	private void internalUpdateReferences(final Project thisProject,
			final MSTransformationArtefact artefact) {
		ProjectManager manager = thisProject.getManager();
		// Nothing is updated while the manager is absent or closing.
		if (manager == null || manager.isClosing())
			return;

		Iterator<ResolvableReference> it = manager.getResolveManager()
				.getReferencesTo(this);
		while (it.hasNext()) {
			ResolvableReference reference = it.next();
			// Only ProjectUnitReference links to this unit are dropped; other reference kinds
			// stay.
			if (reference instanceof ProjectUnitReference) {
				((ProjectUnitReference) reference).remove();
			}
		}

		// For each dependent project, updated the referencing objects
		for (Project project : manager.findDependentProjects(artefact)) {
			internalUpdateReferenceInProject(manager, project, artefact);
		}

		// Update myself
		Iterator<ProjectUnit> unitIt = thisProject.getProjectUnits();
		while (unitIt.hasNext()) {
			ProjectUnit unit = unitIt.next();
			// Units backed by the same artefact are skipped; every other scenario in the project
			// is rebound.
			if (artefact.equals(unit.getArtefact()))
				continue;

			if (unit instanceof Scenario) {
				((Scenario) unit).bind();
			}
		}
	}

	public boolean shouldUpdateIfChanges(MSTransformationArtefact artefact) {
		return hasImportNamed(artefact.getName()) && getResource() != null;
	}

	private static void internalUpdateReferenceInProject(
			final ProjectManager projectManager, final Project targetProject,
			final MSTransformationArtefact artefact) {
		// Check if any object at the client project is referencing thisProject
		final List<MSTransformationArtefact> unitToReload = new ArrayList<MSTransformationArtefact>();
		Iterator<ProjectUnit> unitIt = targetProject.getProjectUnits();
		while (unitIt.hasNext()) {
			ProjectUnit unit = unitIt.next();
			if (artefact.equals(unit.getArtefact()))
				continue;

			// Units to rebuild are collected now but built later in a job, which rechecks that
			// each unit still exists and is not removed before building.
			if (unit.shouldUpdateIfChanges(artefact)) {
				unitToReload.add(unit.getArtefact());
			}
			if (unit instanceof Scenario) {
				// Force binding
				((Scenario) unit).bind();
			}
		}

		final ITransformationProjectBuilder builder = MiaTransformationPlugin
				.getDefault().getProjectBuilder();

		WorkspaceJob buildJob = new WorkspaceJob("Updating References") {

			@Override
			public IStatus runInWorkspace(IProgressMonitor monitor)
					throws CoreException {
				for (MSTransformationArtefact unitArtefact : unitToReload) {
					Project unitProject = projectManager.getProject(unitArtefact
							.getBundleSymbolicName());
					if (unitProject != null) {
						ProjectUnit unit = unitProject.getUnit(unitArtefact);
						if (unit != null && !unit.isRemoved() && builder != null) {
							builder.buildArtefact(unitArtefact, null);
						}
					}
				}

				return Status.OK_STATUS;
			}

		};
		buildJob.schedule();
	}

	/**
	 * Updates all references between artefacts based on the current unit. For
	 * each dependent project, the referencing units are rebuilt. Also
	 * references to this unit from other units present in this project are
	 * checked.
	 */
	public void updateReferences() throws CoreException {
		// A removed unit has no project references left to update.
		if (isRemoved())
			return;

		MSTransformationArtefact artefact = getArtefact();
		if (artefact != null)
			internalUpdateReferences(getProject(), artefact);
	}

	@Override
	protected void updateContainerLastError() {
		super.updateContainerLastError();

		// Notify referent objects, if any
		for (Project referent : getReferentProjects()) {
			referent.updateChildError();
		}
	}

	private void findFirstError(ResolveException[] lastError,
			Resolvable resolvable) {
		// Depth-first search: the slot is overwritten with each visited element's error, and the
		// loop stops as soon as one is non-null, so the first error in containment order is kept.
		lastError[0] = resolvable.getLastError();
		if (resolvable instanceof ResolvableContainer) {
			ResolvableContainer container = (ResolvableContainer) resolvable;
			List<?> list = container.getContainedElements();
			for (int i = 0; i < list.size() && lastError[0] == null; i++) {
				Object obj = list.get(i);
				if (obj instanceof Resolvable) {
					findFirstError(lastError, (Resolvable) obj);
				}
			}
		}
	}

	public ResolveException getFirstError() {
		// One-element array used as an out parameter for the recursive search; null means no error
		// anywhere in the tree.
		ResolveException[] error = new ResolveException[1];
		findFirstError(error, this);
		return error[0];
	}
}
