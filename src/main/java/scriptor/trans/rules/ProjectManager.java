/*
 * Loads, caches and refreshes transformation projects, keyed by bundle symbolic name in
 * bundleIdToProjectMap. A load gathers a bundle's accessible transformation artefacts, checks
 * their metamodels, sorts them, loads each as a project unit, snapshots the image and links the
 * new units into dependent projects. Workspace resource events, build jobs,
 * compilation-participant callbacks and the notify* methods all end in loading, reloading or
 * discarding cached projects, often under the ProjectManager.class lock. Each public operation
 * fires a started event for its own activity kind and for Idle, and fires the matching ended
 * events in a finally block. The constructor registers three workspace-wide hooks that only
 * close() removes.
 */
package scriptor.trans.rules;

import com.mia.common.ResolveManager;
import com.mia.core.console.Console;
import com.mia.core.console.Monitorable;
import com.mia.core.util.AbortedException;
import com.mia.studio.common.artefact.metamodel.artefact.MSArtefact;
import com.mia.studio.common.core.artefact.utils.FilterFactory;
import com.mia.studio.common.core.artefact.utils.IArtefactFilter;
import com.mia.studio.common.core.artefact.utils.IArtefactUtils;
import com.mia.studio.common.core.artefact.utils.IArtefactUtilsExtension;
import com.mia.studio.common.core.internal.utils.DebugUtils;
import com.mia.studio.common.core.internal.utils.IProjectUtils;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;
import com.mia.studio.common.core.internal.utils.PluginUtils;
import com.mia.studio.common.core.util.ICompilationParticipant;
import com.mia.studio.common.core.util.ICompilationParticipantManager;
import com.mia.studio.common.core.util.IRegistration;
import com.mia.studio.kernel.compiler.IActionCompiler;
import com.mia.studio.kernel.compiler.ImportSet;
import com.mia.studio.kernel.compiler.internal.DefaultActionCompiler;
import com.mia.studio.transformation.MiaTransformationPlugin;
import com.mia.studio.transformation.artefact.metamodel.MSServiceSet;
import com.mia.studio.transformation.artefact.metamodel.MSTransformationArtefact;
import com.mia.studio.transformation.artefact.metamodel.MSTransformationScenario;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.pde.core.plugin.IPluginModelBase;
import org.eclipse.pde.core.plugin.PluginRegistry;

import scriptor.trans.Scriptor;
import scriptor.trans.common.TransformationResolveManager;
import scriptor.trans.env.EnvironmentManager;
import scriptor.trans.rules.internal.ResolvableRootContainer;
import scriptor.trans.rules.internal.ResolveManagerFactory;

/**
 * Class in charge of loading and managing transformation projects.
 */
public class ProjectManager extends ResolvableRootContainer implements Monitorable, IResourceChangeListener, ICompilationParticipant {

    /**
     * Built once when the class is initialised, through the shared action compiler, from Object's
     * class name plus package wildcards; it is a static constant, so every manager instance shares
     * it.
     */
    public static final ImportSet DEFAULT_IMPORT_SET = IActionCompiler.INSTANCE.newImport(Arrays.asList(Object.class.getName(), //
            "java.util.*", //
            "com.mia.openapi.*", //
            "com.mia.openapi.trans.*", //
            "com.mia.openapi.refactoring.model.*", //
            "com.mia.openapi.reflect.*", //
            "com.mia.metamodel.*", //
            "com.mia.resource.*", //
            "org.eclipse.emf.ecore.*", //
            "org.eclipse.emf.common.util.*", //
            "org.eclipse.emf.ecore.util.*", //
            "com.mia.common.modelDump.*" //
    ));

    private Scriptor scriptor;
    /**
     * Never read as null from outside: getCurrentProject substitutes the placeholder project, and
     * buildStarting compares against that placeholder to tell whether a real project is open.
     */
    private Project currentProject;
    /**
     * Lazily created placeholder named "Default"; it is never put into bundleIdToProjectMap, so
     * getProjects and getProject never return it.
     */
    private Project emptyProject;
    /**
     * Created lazily under the instance lock; a CopyOnWriteArrayList lets the job listener iterate
     * it while buildStarting appends from another thread.
     */
    private List<IProject> pendingBuilds;
    private Console console;
    /**
     * Each load installs a fresh one-count latch; it is released and set back to null in the
     * finally block that follows a build attempt.
     */
    private CountDownLatch projectLoadingMonitor;
    /**
     * A project is put here before its units are built, so getProject and the counts see it while
     * it is still loading; discardProjectImage removes it before tearing it down.
     */
    private final Map<String, Project> bundleIdToProjectMap;
    /**
     * Maps each activity kind to a CopyOnWriteArrayList, so firing walks a snapshot even if
     * listeners are added or removed while events are delivered.
     */
    private final Map<ProjectManagerActivityListener.ActivityKind, List<ProjectManagerActivityListener>> activityListeners;
    private IActionCompiler actionCompiler;
    /**
     * Name of the project that was open when a build started; notifyReload consumes it and resets
     * it to null once the matching project has been handled.
     */
    private String previouslyOpenedProject;
    /**
     * Kept so close() can unregister the exact listener instance that the constructor added.
     */
    private IJobChangeListener jobListener;
    private IRegistration participantReg;
    /**
     * Set at the start of close() so isClosing reports true during teardown.
     */
    private boolean fClosing;

    public Console getConsole() {
        // Falls back to Console.NULL_CONSOLE, so ensureIsNotAborted can always call read() even if
        // no console was set.
        if (console == null) {
            console = Console.NULL_CONSOLE;
        }
        return console;
    }

    public void setConsole(Console console) {
        this.console = console;
    }

    /**
     * The resolve manager comes from the factory before any field is set. The constructor then
     * registers as a compilation participant, a workspace resource listener and a job-change
     * listener, and only close() undoes these registrations.
     */
    public ProjectManager(Scriptor scriptor) {
        super(ResolveManagerFactory.createResolveManager(scriptor));
        this.scriptor = scriptor;
        bundleIdToProjectMap = new HashMap<String, Project>();
        activityListeners = Collections.synchronizedMap(new HashMap<ProjectManagerActivityListener.ActivityKind, List<ProjectManagerActivityListener>>());

        participantReg = ICompilationParticipantManager.INSTANCE.install(this);

        ResourcesPlugin.getWorkspace().addResourceChangeListener(this);

        Job.getJobManager().addJobChangeListener(jobListener = new JobChangeAdapter() {

            @Override
            public void done(IJobChangeEvent event) {
                Job job = event.getJob();
                // Reacts only when an auto-build or manual-build job finishes; any other job is
                // ignored.
                if (job.belongsTo(ResourcesPlugin.FAMILY_AUTO_BUILD) || job.belongsTo(ResourcesPlugin.FAMILY_MANUAL_BUILD)) {
                    try {
                        // Each project recorded by buildStarting since the last finished build is
                        // passed to notifyReload, in the order it was added.
                        for (IProject project : getPendingBuilds()) {
                            notifyReload(project);
                        }
                    } finally {
                        // The list is cleared even if a reload throws, so the same projects are
                        // not reprocessed after the next build.
                        getPendingBuilds().clear();
                    }
                }
            }
        });
    }

    public List<IProject> getPendingBuilds() {
        // The instance lock makes lazy creation happen once. After close() sets the field to null,
        // the next call creates a new empty list.
        synchronized (this) {
            if (pendingBuilds == null) {
                pendingBuilds = new CopyOnWriteArrayList<IProject>();
            }
            return pendingBuilds;
        }
    }

    public IActionCompiler getActionCompiler() {
        if (actionCompiler == null) {
            // Created lazily without locking and configured to use short package names.
            actionCompiler = new DefaultActionCompiler();
            ((DefaultActionCompiler) actionCompiler).setUseShortPackageName(true);
        }
        return actionCompiler;
    }

    @Override
    public int getAllSubElementsCount() {
        // Counts every mapped project, including one still loading, because internalLoadProject
        // registers a project before building it.
        return bundleIdToProjectMap.size();
    }

    @Override
    public List<?> basicGetContainedElements() {
        // Returns an unmodifiable copy, so later changes to the map do not show through the
        // returned list.
        return Collections.unmodifiableList(new ArrayList<Object>(getProjects()));
    }

    public String getQualifiedName() {
        // Uses the inherited name unchanged as the qualified name.
        return getName();
    }

    public Scriptor getScriptor() {
        return scriptor;
    }

    @Override
    public int getSubElementsCount() {
        // Same value as getAllSubElementsCount: the projects are this container's only children.
        return getAllSubElementsCount();
    }

    /**
     * Loads the transformation project associated to the bundle of <code>msArtefact</code> if under the meta-model is a
     * transformation artifact.
     * 
     * @param msArtefact The artifact whose bundle contains the transformation project to load.
     * @param handler Handler being notified as the loading progresses.
     * @throws CoreException on error while loading the project.
     */
    public Project loadProject(MSTransformationArtefact msArtefact, final ProjectLoadingHandler handler) throws CoreException {
        // Stays null when the scriptor refuses the artefact; in that case the refusal is logged as
        // an error and no exception is thrown.
        Project theProject = null;

        IStatus status = getScriptor().canUseArtefact(msArtefact);

        if (!status.isOK()) {
            MiaStudioLogger.logError(new CoreException(status), MiaTransformationPlugin.getDefault());
        } else {
            theProject = loadProject(msArtefact.getBundleSymbolicName(), handler);
        }

        return theProject;
    }

    private static IArtefactFilter transformationArtefact() {
        // Accepts only MSTransformationArtefact instances. Callers wrap it in
        // FilterFactory.ignoreDuplicates before computing accessible artefacts.
        return new IArtefactFilter.Default() {

            @Override
            public boolean accept(MSArtefact artefact) {
                return artefact instanceof MSTransformationArtefact;
            }
        };
    }

    /**
     * Returns the cached project unless it must be rebuilt. A rebuild happens when no project is
     * cached, or when the number of accessible artefacts differs from units plus removed
     * artefacts. Example: 3 units and 1 removed artefact against 4 accessible artefacts keeps the
     * cache; 5 accessible artefacts triggers a rebuild. When ignoreBuildErrors is true, a project
     * whose units partly failed is kept and only logged instead of being discarded. A listener
     * that throws from fireActivityStarted stops the load before the try block, so no ended event
     * follows it.
     */
    private Project internalLoadProject(String bundleSymbolicName, final ProjectLoadingHandler handler, final boolean ignoreBuildErrors) throws CoreException {
        fireActivityStarted(ProjectManagerActivityListener.ActivityKind.LoadingProject);
        fireActivityStarted(ProjectManagerActivityListener.ActivityKind.Idle);
        try {
            projectLoadingMonitor = new CountDownLatch(1);

            // Only bundles without a cached project go through the existence check.
            Project theProject = bundleIdToProjectMap.get(bundleSymbolicName);
            if (theProject == null) {
                IProjectUtils.projectOrBundleExists(bundleSymbolicName);
            }

            final List<MSTransformationArtefact> artefacts;

            IArtefactFilter filter = FilterFactory.ignoreDuplicates(transformationArtefact());
            // Computed with a null progress monitor; the same list feeds both the rebuild decision
            // and the build itself.
            artefacts = ((IArtefactUtilsExtension) IArtefactUtils.INSTANCE).computeAccessibleArtefacts(getScriptor(), bundleSymbolicName, filter, null);

            // checkMetaModels runs before any project is created, so a missing metamodel throws
            // without adding anything to the map.
            if (theProject == null || artefacts.size() != theProject.getSubElementsCount() + theProject.getRemovedArtifacts().size()) {
                // Make sure the meta-models used by the plug-in to load are known
                checkMetaModels(bundleSymbolicName, artefacts);
                try {

                    if (theProject == null) {
                        // The new project is marked as loading and registered before it is built,
                        // so concurrent lookups find it; the finally block below clears the
                        // loading flag.
                        theProject = new Project(this, bundleSymbolicName);
                        theProject.setLoading(true);
                        bundleIdToProjectMap.put(bundleSymbolicName, theProject);

                        final IProject miaProject = IProjectUtils.findProjectBySymbolicName(bundleSymbolicName);
                        if (miaProject != null) {
                            // Remove existing markers
                            WorkspaceJob wsJob = new WorkspaceJob("") { //$NON-NLS-1$

                                @Override
                                public IStatus runInWorkspace(IProgressMonitor monitor) throws CoreException {
                                    miaProject.deleteMarkers("com.mia.studio.kernel.problem", true, IResource.DEPTH_INFINITE); //$NON-NLS-1$
                                    return Status.OK_STATUS;
                                }
                            };
                            // join() makes the problem-marker deletion finish before the build
                            // starts; an interruption is swallowed and the load continues.
                            wsJob.schedule();
                            try {
                                wsJob.join();
                            } catch (InterruptedException e) {
                                // Do nothing
                            }
                        }
                    }

                    // Reactivate the access
                    theProject.getResolveManager().setCanCheckAccess(true);

                    // Build the semantic image
                    safeRun(theProject, new ProjectOperation() {

                        // A non-OK build status discards the project (removing it from the map)
                        // unless errors are ignored, and the returned error makes safeRun throw.
                        // Otherwise the project joins the resolve manager and a partial failure is
                        // downgraded to a logged warning.
                        @Override
                        public IStatus run(Project project) {
                            IStatus status = Status.OK_STATUS;
                            try {
                                status = internalBuildProject(project, artefacts, handler);
                                if (!status.isOK() && !ignoreBuildErrors) {
                                    discardProjectImage(project);
                                } else {
                                    // Add the project to the resolve manager, so that other project can now access its units
                                    project.getResolveManager().add(project);
                                    if (!status.isOK()) {
                                        MiaStudioLogger.logWarning(new CoreException(status), MiaTransformationPlugin.getDefault());
                                        status = Status.OK_STATUS; // only log the error
                                    }
                                }
                            } catch (Exception ex) {
                                // Any exception, including an AbortedException from
                                // ensureIsNotAborted, discards the project and is wrapped as the
                                // status exception, so it becomes the cause of safeRun's
                                // CoreException.
                                discardProjectImage(project);
                                status = new Status(IStatus.ERROR, "com.mia.studio.transformation", ex.getMessage(), ex); //$NON-NLS-1$
                            }
                            return status;
                        }
                    });

                } catch (CoreException ex) {
                    // Unwraps a cancellation so it leaves this method as the unchecked
                    // AbortedException rather than as a CoreException.
                    if (ex.getCause() instanceof AbortedException) {
                        throw (AbortedException) ex.getCause();
                    } else {
                        throw ex;
                    }
                } finally {
                    // Runs whether the build succeeded, failed or was aborted, releasing any
                    // thread waiting on the latch.
                    if (projectLoadingMonitor != null) {
                        projectLoadingMonitor.countDown();
                        projectLoadingMonitor = null;
                    }
                    if (theProject != null) {
                        theProject.setLoading(false);
                    }
                }
            }
            // On the no-rebuild path this is the cached project unchanged; after a failed strict
            // build this line is not reached because the CoreException propagates.
            return theProject;

        } finally {
            // Ended events are fired for both kinds even when loading throws.
            fireActivityEnded(ProjectManagerActivityListener.ActivityKind.LoadingProject);
            fireActivityEnded(ProjectManagerActivityListener.ActivityKind.Idle);
        }
    }

    /**
     * Loads the transformation project associated to <code>bundleSymbolicName</code> if under the meta-model is a
     * transformation artifact.
     * 
     * @param bundleSymbolicName The name of the bundle that contains the transformation project to load.
     * @param handler Handler being notified as the loading progresses.
     * @throws CoreException on error while loading the project.
     */
    public Project loadProject(String bundleSymbolicName, final ProjectLoadingHandler handler) throws CoreException {
        // Build errors are fatal here: the project is discarded and the failure is thrown as a
        // CoreException.
        return internalLoadProject(bundleSymbolicName, handler, false);
    }

    private void checkMetaModels(String projectName, List<MSTransformationArtefact> artefacts) throws CoreException {
        EnvironmentManager envMan = getScriptor().getEnvironmentManager();
        // Stops at the first artefact metamodel that the environment manager does not know, naming
        // that metamodel and the project in the error.
        for (MSTransformationArtefact artefact : artefacts) {
            for (String metamodel : artefact.getMetaModels()) {
                if (envMan.getMetamodel(metamodel) == null) {
                    // One of the meta-model is unavailable, the plug-in can't be loaded in the transformation engine
                    throw new CoreException(new Status(IStatus.ERROR, "com.mia.studio.transformation", MessageFormat.format("The metamodel \"{0}\" used by \"{1}\" is unavailable", metamodel, projectName))); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }
    }

    private static void ensureIsNotAborted(Project project) {

        // An abort request is detected only when the console returns Console.ABORT_REQUEST; the
        // NULL_CONSOLE fallback makes this check safe to call when no console is set.
        if (project.getManager().getConsole().read() == Console.ABORT_REQUEST) {
            throw new AbortedException();
        }
    }

    /**
     * The handler first receives the total count, then a started event and a finished or
     * interrupted event for each artefact. A failing unit is recorded and loading goes on with the
     * next one. The abort check sits outside the per-artefact try, so an AbortedException ends the
     * loop, skips the image snapshot and linking, and still reaches the handler's final
     * loadingFinished.
     */
    protected final IStatus internalBuildProject(Project project, List<MSTransformationArtefact> artefacts, ProjectLoadingHandler handler) {
        List<Throwable> errors = new ArrayList<Throwable>();

        // Works on a copy, so sorting never reorders the caller's list.
        List<MSTransformationArtefact> artefactList = new ArrayList<MSTransformationArtefact>(artefacts);
        sort(artefactList, project.getName());

        try {
            handler.loadingStarted(project.getBundleSymbolicName(), artefactList.size());
            for (MSTransformationArtefact artefact : artefactList) {
                ensureIsNotAborted(project);
                try {
                    handler.loadingStarted(artefact);
                    project.loadProjectUnit(artefact);
                    handler.loadingFinished(artefact);
                } catch (Throwable ex) {
                    errors.add(ex);
                    // The failure is wrapped in an InvocationTargetException for the handler,
                    // while the raw throwable goes into the status list.
                    handler.loadingInterrupted(artefact, new InvocationTargetException(ex));
                }
            }
            // The snapshot is taken after every unit has been attempted, so it includes partial
            // results when some units failed.
            project.setOriginalImage(new ProjectImage(project));
            linkProject(project);
        } finally {
            handler.loadingFinished();
        }

        IStatus result;
        if (errors.isEmpty()) {
            result = Status.OK_STATUS;
        } else {
            // Two failed units produce one status built from both throwables; an empty list yields
            // OK_STATUS.
            result = DebugUtils.createStatus("com.mia.studio.transformation", errors); //$NON-NLS-1$
        }

        return result;
    }

    /**
     * Link the project units to the other projects that might reference it.
     * 
     * @param project loaded project.
     */
    private void linkProject(Project project) {

        // The class-wide lock serialises linking with the notify* methods and
        // findDependentProjects(MSArtefact), which take the same lock.
        synchronized (ProjectManager.class) {
            Iterator<ProjectUnit> unitIt = project.getProjectUnits();
            while (unitIt.hasNext()) {
                ProjectUnit unit = unitIt.next();
                // Units that belong to another project are skipped, so only this project's own
                // units are offered to its dependents.
                if (unit.getProject() == project) {
                    // Dependents are recomputed for each unit, so a project that gains the
                    // dependency between units sees the later ones only.
                    for (Project dependentProject : findDependentProjects(project)) {
                        dependentProject.addUnitReference(unit);
                    }
                }
            }
        }
    }

    /**
     * Sorts for loading order. MSServiceSet artefacts come before every other class, and
     * MSTransformationScenario artefacts come after every other class. Within one class, artefacts
     * from other bundles come before those of bundleSymbolicName. Example, sorting for bundle "a"
     * with scenario(a), serviceSet(a), serviceSet(lib): the result is serviceSet(lib),
     * serviceSet(a), scenario(a). Pairs not covered compare as 0, and Collections.sort is stable,
     * so they keep their input order.
     */
    private static void sort(List<MSTransformationArtefact> artefactList, final String bundleSymbolicName) {
        Collections.sort(artefactList, new Comparator<MSTransformationArtefact>() {

            @Override
            public int compare(MSTransformationArtefact o1, MSTransformationArtefact o2) {
                int result = 0;
                if (o1.getClass().equals(o2.getClass())) {
                    if (bundleSymbolicName.equals(o1.getBundleSymbolicName()) && bundleSymbolicName.equals(o2.getBundleSymbolicName())) {
                        result = 0;
                    } else if (bundleSymbolicName.equals(o1.getBundleSymbolicName())) {
                        result = 1;
                    } else if (bundleSymbolicName.equals(o2.getBundleSymbolicName())) {
                        result = -1;
                    }
                } else if (o1 instanceof MSServiceSet) {
                    result = -1;
                } else if (o2 instanceof MSServiceSet) {
                    result = 1;
                } else if (o1 instanceof MSTransformationScenario) {
                    result = 1;
                } else if (o2 instanceof MSTransformationScenario) {
                    result = -1;
                }
                return result;
            }
        });
    }

    public Collection<Project> getProjects() {
        // Returns an unmodifiable copy of the mapped projects, so callers can iterate while
        // projects are added or discarded.
        return Collections.unmodifiableCollection(new ArrayList<Project>(bundleIdToProjectMap.values()));
    }

    /**
     * Remove a plug-in from the semantic image.
     * 
     * @param project plug-in to remove.
     */
    public void discardProjectImage(Project project) {
        // The entry leaves the map before removal is attempted, so the project is gone from
        // lookups even if remove() fails; such failures are only logged.
        bundleIdToProjectMap.remove(project.getBundleSymbolicName());
        try {
            safeRun(project, new ProjectOperation() {

                @Override
                public IStatus run(Project theProject) {
                    IStatus result = Status.OK_STATUS;
                    try {
                        theProject.remove();
                    } catch (Exception ex) {
                        result = new Status(IStatus.ERROR, "com.mia.studio.transformation", ex.getMessage(), ex); //$NON-NLS-1$
                    }
                    return result;
                }

            });
        } catch (CoreException ex) {
            MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
        }
    }

    public void close() {
        // The flag is set before anything is removed, so isClosing already returns true while
        // projects are being torn down.
        fClosing = true;
        getProjectResolveManager().clear();
        for (Project aProject : bundleIdToProjectMap.values()) {
            // Each project is flagged as loading before it is removed.
            aProject.setLoading(true);
            aProject.remove();
        }
        // After this, getScriptor returns null.
        scriptor = null;
        // Unregisters the three hooks installed by the constructor; each nullable one is set to
        // null so a second close skips it.
        ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
        if (jobListener != null) {
            Job.getJobManager().removeJobChangeListener(jobListener);
            jobListener = null;
        }
        if (pendingBuilds != null) {
            pendingBuilds.clear();
            pendingBuilds = null;
        }
        if (participantReg != null) {
            participantReg.unregister();
            participantReg = null;
        }
    }

    /**
     * Notify the removal of an artifact resource.
     * 
     * @param resource the removed resource.
     * @param monitor Monitor to indicate the progression.
     * @throws CoreException on internal error, for instance if the plug-in could not be loaded again.
     */
    public void notifyWorkspaceArtefactDeleted(IResource resource, IProgressMonitor monitor) throws CoreException {
        fireActivityStarted(ProjectManagerActivityListener.ActivityKind.ArtifactDeleted);
        fireActivityStarted(ProjectManagerActivityListener.ActivityKind.Idle);
        try {
            SubMonitor subMonitor = SubMonitor.convert(monitor, 100);

            DebugUtils.debug(MiaTransformationPlugin.getDefault());
            String bundleName = IProjectUtils.getBundleSymbolicName(resource.getProject());
            // The project-relative path is matched against each unit's artefact path below.
            final String path = resource.getProjectRelativePath().toString();

            loadDependentProject(bundleName, subMonitor.newChild(50), false);

            synchronized (ProjectManager.class) {
                Project theProject = loadProject(bundleName, new ProjectLoadingHandler.BasicHandler2(subMonitor.newChild(20)));
                if (theProject != null && !theProject.isRemoved()) {

                    // Find a projet unit matching this path
                    ProjectUnit matchingPu = null;
                    Iterator<ProjectUnit> it = theProject.getProjectUnits();
                    // Stops at the first unit whose artefact has the same bundle name and the same
                    // path; units without an artefact are skipped.
                    while (it.hasNext() && matchingPu == null) {
                        ProjectUnit pu = it.next();
                        if (pu.getArtefact() != null && pu.getArtefact().getBundleSymbolicName().equals(bundleName) && pu.getArtefact().getPath().equals(path)) {
                            matchingPu = pu;
                        }
                    }
                    if (matchingPu != null) {
                        DebugUtils.debug(MiaTransformationPlugin.getDefault(), "Remove " + ".scn/.sst/.rst" + " " + matchingPu); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                        matchingPu.remove();
                    }

                    subMonitor.worked(30);
                }

            }

        } finally {
            fireActivityEnded(ProjectManagerActivityListener.ActivityKind.ArtifactDeleted);
            fireActivityEnded(ProjectManagerActivityListener.ActivityKind.Idle);
            // Completes the caller's monitor whether the removal succeeded or threw.
            if (monitor != null) {
                monitor.done();
            }
        }
    }

    /**
     * Notify the modification of an artifact resource.
     * 
     * @param artefact model of the modified artifact.
     * @param timestamp new timestamp of the artifact since last modification.
     * @param monitor Monitor to indicate the progression.
     * @throws CoreException on internal error, for instance if the plug-in could not be loaded again.
     */
    public void notifyWorkspaceArtefactChanged(MSTransformationArtefact artefact, long timestamp, IProgressMonitor monitor) throws CoreException {
        fireActivityStarted(ProjectManagerActivityListener.ActivityKind.ArtifactChanged);
        fireActivityStarted(ProjectManagerActivityListener.ActivityKind.Idle);
        try {
            SubMonitor subMonitor = SubMonitor.convert(monitor, 100);

            loadDependentProject(artefact.getBundleSymbolicName(), subMonitor.newChild(50), false);

            DebugUtils.debug(MiaTransformationPlugin.getDefault());
            synchronized (ProjectManager.class) {
                Project theProject = loadProject(artefact.getBundleSymbolicName(), new ProjectLoadingHandler.BasicHandler2(subMonitor.newChild(20)));
                if (theProject != null) {
                    List<MSTransformationArtefact> list = new LinkedList<MSTransformationArtefact>();

                    ProjectUnit pu = theProject.basicGetUnit(artefact);
                    if (pu != null) {
                        // Reload the image if the timestamp of the artifact resource is after the timestamp of the unit
                        if (timestamp > pu.getLastModifiedStamp()) {
                            DebugUtils.debug(MiaTransformationPlugin.getDefault(), "Reload " + ".scn/.sst/.rst" + " " + pu); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
                            theProject.reloadProjectUnit(artefact);

                            list.add(artefact);
                        }
                    }

                    // Called even when the list is empty, that is, when no unit was reloaded.
                    theProject.notifyReload(list);
                }
            }

        } finally {
            fireActivityEnded(ProjectManagerActivityListener.ActivityKind.ArtifactChanged);
            fireActivityEnded(ProjectManagerActivityListener.ActivityKind.Idle);
            if (monitor != null) {
                monitor.done();
            }
        }
    }

    /**
     * Returns the project associated to <code>bundleSymbolicName</code> or <code>null</code> if no such project exists.
     * 
     * @param bundleSymbolicName The name of the bundle to search for.
     * @return The matching project or <code>null</code> if no such project exists.
     */
    public Project getProject(String bundleSymbolicName) {
        // Only looks up the cache; it returns null for a bundle that was never loaded or has been
        // discarded.
        return bundleIdToProjectMap.get(bundleSymbolicName);
    }

    /**
     * plugin.xml has been changed, synchronize the transfo environement
     * 
     * @param bundleSymbolicName the name of the bundle
     */
    public void notifyWorkspacePluginExtensionsChanged(String bundleSymbolicName, IProgressMonitor monitor) throws CoreException {
        fireActivityStarted(ProjectManagerActivityListener.ActivityKind.PluginExtensionsChanged);
        fireActivityStarted(ProjectManagerActivityListener.ActivityKind.Idle);
        try {
            SubMonitor subMonitor = SubMonitor.convert(monitor, 100);

            DebugUtils.debug(MiaTransformationPlugin.getDefault());
            IPluginModelBase pluginModel = PluginRegistry.findModel(bundleSymbolicName);
            loadDependentProject(bundleSymbolicName, subMonitor.newChild(50), false);
            if (pluginModel != null) {
                IProject e = IProjectUtils.findProjectBySymbolicName(bundleSymbolicName);
                // Only workspace projects that have the Mia Studio nature are reconciled.
                if (e != null && IProjectUtils.hasMiaStudioNature(e)) {
                    synchronized (ProjectManager.class) {

                        Project theProject = loadProject(bundleSymbolicName, new ProjectLoadingHandler.BasicHandler2(subMonitor.newChild(20)));

                        if (theProject != null && !theProject.isRemoved()) {
                            List<MSTransformationArtefact> artefacts = ((IArtefactUtilsExtension) IArtefactUtils.INSTANCE).computeAccessibleArtefacts(getScriptor(), theProject.getBundleSymbolicName(),
                                    FilterFactory.ignoreDuplicates(transformationArtefact()), monitor);

                            List<MSTransformationArtefact> added = new ArrayList<MSTransformationArtefact>(artefacts);
                            List<ProjectUnit> removed = new ArrayList<ProjectUnit>();

                            Iterator<ProjectUnit> it = theProject.getProjectUnits();
                            while (it.hasNext()) {
                                ProjectUnit pu = it.next();

                                // Membership relies on the artefacts' equals: a unit whose
                                // artefact is still accessible is removed from the to-add list,
                                // and any other unit is scheduled for removal.
                                if (!artefacts.contains(pu.getArtefact())) {
                                    removed.add(pu);
                                } else {
                                    added.remove(pu.getArtefact());
                                }
                            }
                            for (final ProjectUnit puToRemove : removed) {
                                DebugUtils.debug(MiaTransformationPlugin.getDefault(), MessageFormat.format("plugin.xml changed : discard artefact image {0} from {1}", puToRemove.getArtefact(), theProject)); //$NON-NLS-1$
                                // Access checks are disabled on the unit's own resolve manager
                                // only while the unit is removed.
                                safeRun(puToRemove.getResolveManager(), new Runnable() {

                                    @Override
                                    public void run() {
                                        puToRemove.remove();
                                    }
                                });
                            }

                            for (final MSTransformationArtefact artefactAdded : added) {
                                DebugUtils.debug(MiaTransformationPlugin.getDefault(), MessageFormat.format("plugin.xml changed : load artefact image {0} into {1}", artefactAdded, theProject)); //$NON-NLS-1$
                                safeRun(theProject, new ProjectOperation() {

                                    @Override
                                    public IStatus run(final Project project) {
                                        IStatus status = Status.OK_STATUS;
                                        try {
                                            // A CoreException becomes the returned status, and
                                            // safeRun then rethrows it.
                                            project.loadProjectUnit(artefactAdded);
                                        } catch (CoreException ex) {
                                            status = ex.getStatus();
                                        }
                                        return status;
                                    }
                                });
                            }

                            // Reported only after both the removals and the additions have
                            // completed.
                            subMonitor.worked(30);
                        }
                    }
                }
            }

        } finally {
            fireActivityEnded(ProjectManagerActivityListener.ActivityKind.PluginExtensionsChanged);
            fireActivityEnded(ProjectManagerActivityListener.ActivityKind.Idle);
            if (monitor != null) {
                monitor.done();
            }
        }
    }

    @Override
    public void resourceChanged(IResourceChangeEvent event) {
        /*
         * Discard the project image when the bundle is about to be closed or deleted, and reload the projects depending
         * on it. For a folder, remove it from the package exports.
         */
        if (event.getResource() instanceof IProject) {
            // Only pre-close and pre-delete events for projects are handled, so the image is
            // dropped while the project can still be read.
            if (event.getType() == IResourceChangeEvent.PRE_CLOSE || event.getType() == IResourceChangeEvent.PRE_DELETE) {
                IProject iProject = (IProject) event.getResource();

                if (IProjectUtils.hasMiaStudioNature(iProject)) {
                    try {
                        String bundleSymbolicName = IProjectUtils.getBundleSymbolicName(iProject);
                        Project project = bundleIdToProjectMap.get(bundleSymbolicName);

                        if (project != null) {
                            // Dependents are looked up with forUpdate set to true exactly when no
                            // project was cached, and since this bundle is no longer in the map,
                            // no dependent is reloaded in that case.
                            discardProjectImage(project);
                        }

                        // Dependent projects are reloaded only if a project for this bundle was
                        // loaded before the discard above.
                        loadDependentProject(bundleSymbolicName, null, project == null);
                    } catch (CoreException e) {
                        // Failures are logged, not propagated, because a resource listener cannot
                        // throw checked exceptions.
                        MiaStudioLogger.logError(e, MiaTransformationPlugin.getDefault());
                    }
                }
            }
        } else {
            if (event.getResource() instanceof IFolder) {
                try {
                    // Runs for any event whose resource is a folder, whatever the event type.
                    IProjectUtils.removeFromPackageExports((IFolder) event.getResource());
                } catch (CoreException ex) {
                    MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
                }
            }
        }
    }

    /**
     * Run the specified operation in the <code>project</code> context.
     * 
     * @param project project that will be the running context of the operation.
     * @param operation operation to run.
     * @throws CoreException on error while running the operation.
     */
    public static void safeRun(Project project, ProjectOperation operation) throws CoreException {
        ResolveManager manager = project.getResolveManager();

        boolean oldCanCheckAccess = false;

        if (manager != null) {
            oldCanCheckAccess = manager.canCheckAccess();
            manager.setCanCheckAccess(false);
        }
        try {

            IStatus status = operation.run(project);
            if (status != null && !status.isOK()) {
                if (status.getException() != null) {
                    status.getException().printStackTrace();
                }
                throw new CoreException(status);
            }

        } finally {
            if (manager != null) {
                manager.setCanCheckAccess(oldCanCheckAccess);
            }
        }
    }

    /**
     * Run the specified operation in the <code>manager</code> context.
     * 
     * @param manager that will be the running context of the operation.
     * @param runnable operation to run.
     */
    public static void safeRun(ResolveManager manager, Runnable runnable) {
        boolean oldCanCheckAccess = false;

        if (manager != null) {
            oldCanCheckAccess = manager.canCheckAccess();
            manager.setCanCheckAccess(false);
        }
        try {
            runnable.run();
        } finally {
            if (manager != null && oldCanCheckAccess) {
                manager.setCanCheckAccess(true);
            }
        }
    }

    /**
     * Notify the project manager that the remanent has been update and that the unit can now be reloaded if necessary.
     * 
     * @param project project whose units must checked.
     */
    protected void notifyReload(final IProject project) {
        // Example: a build starts while "b1" is open, so the name becomes "b1". When builds of
        // "b2" and "b1" finish, "b2" is ignored and "b1" is reloaded with a null list unless it is
        // saving. The saving flag is cleared in either case. A bundle name that cannot be read
        // stays null and never matches.
        synchronized (this) {
            // Only reacts when a build started while a real project was open; the name is cleared
            // once the matching project is handled so one build reloads at most once.
            if (previouslyOpenedProject != null) {
                String bundleSymbolicName = null;
                try {
                    bundleSymbolicName = IProjectUtils.getBundleSymbolicName(project);
                } catch (CoreException ex) {
                    MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
                }
                if (previouslyOpenedProject.equals(bundleSymbolicName)) {
                    Project transPrj = getProject(bundleSymbolicName);
                    try {
                        if (transPrj != null && !transPrj.isSaving()) {
                            transPrj.notifyReload(null);
                        }
                    } finally {
                        if (transPrj != null) {
                            transPrj.setSaving(false);
                        }
                    }
                    previouslyOpenedProject = null;
                }
            }
        }
    }

    /**
     * Does nothing here; pending builds are recorded in buildStarting instead.
     */
    public void aboutToBuild(IProject p) {
    }

    /**
     * Does nothing here; the job listener triggers reloads when build jobs finish.
     */
    public void buildFinished(IProject p) {
    }

    public void buildStarting(IProject miaProject) {
        // Uses the same lock as getPendingBuilds and notifyReload, so recording a build and
        // capturing the open project form one step.
        synchronized (this) {
            // Each IProject is recorded at most once per build cycle.
            if (!getPendingBuilds().contains(miaProject)) {
                getPendingBuilds().add(miaProject);
            }
            // The placeholder project does not count as an open project, so it never arms a
            // reload.
            if (getCurrentProject() != null && !getCurrentProject().equals(getEmptyProject())) {
                previouslyOpenedProject = getCurrentProject().getName();
            }
        }
    }

    public void cleanStarting(IProject p) {
        // Drops the cached image and deletes the problem markers synchronously; any exception,
        // including a missing bundle name, is only logged as a warning.
        try {
            String bundleSymbolicName = IProjectUtils.getBundleSymbolicName(p);
            Project project = getProject(bundleSymbolicName);
            if (project != null) {
                discardProjectImage(project);
            }
            p.deleteMarkers("com.mia.studio.kernel.problem", true, IResource.DEPTH_INFINITE); //$NON-NLS-1$
        } catch (Exception ex) {
            MiaStudioLogger.logWarning(ex, MiaTransformationPlugin.getDefault());
        }
    }

    public Project getCurrentProject() {
        // Lazily substitutes the placeholder, so callers never get null unless
        // setCurrentProject(null) was called after this point and before the next read.
        if (currentProject == null) {
            currentProject = getEmptyProject();
        }
        return currentProject;
    }

    public void setCurrentProject(Project openedProject) {
        currentProject = openedProject;
    }

    private Project getEmptyProject() {
        if (emptyProject == null) {
            // Created against the scriptor's project manager and never registered in the map.
            emptyProject = new Project(getScriptor().getProjectManager(), "Default"); //$NON-NLS-1$
        }
        return emptyProject;
    }

    public void addActivityListener(ProjectManagerActivityListener.ActivityKind activityKind, ProjectManagerActivityListener listener) {
        // A null listener is ignored. Adding the same listener twice registers it twice, so it is
        // notified twice.
        if (listener != null) {
            List<ProjectManagerActivityListener> listeners = activityListeners.get(activityKind);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<ProjectManagerActivityListener>();
                activityListeners.put(activityKind, listeners);
            }
            listeners.add(listener);
        }
    }

    public void removeActivityListener(ProjectManagerActivityListener.ActivityKind activityKind, ProjectManagerActivityListener listener) {
        if (listener != null) {
            List<ProjectManagerActivityListener> listeners = activityListeners.get(activityKind);
            if (listeners != null) {
                // Removes one registration of the listener; a kind with no list is a no-op.
                listeners.remove(listener);
            }
        }
    }

    public void addActivityListener(ProjectManagerActivityListener listener) {
        // Listeners registered without a kind go under Idle, which every operation fires alongside
        // its own kind.
        addActivityListener(ProjectManagerActivityListener.ActivityKind.Idle, listener);
    }

    public void removeActivityListener(ProjectManagerActivityListener listener) {
        removeActivityListener(ProjectManagerActivityListener.ActivityKind.Idle, listener);
    }

    private List<ProjectManagerActivityListener> getListeners(ProjectManagerActivityListener.ActivityKind activityKind) {
        List<ProjectManagerActivityListener> listeners = activityListeners.get(activityKind);
        if (listeners == null) {
            // A kind with no registrations yields an immutable empty list, so firing does nothing.
            listeners = Collections.emptyList();
        }
        return listeners;
    }

    public void fireActivityStarted(ProjectManagerActivityListener.ActivityKind kind) {
        // A listener that throws stops delivery to the listeners after it and propagates to the
        // caller.
        for (ProjectManagerActivityListener listener : getListeners(kind)) {
            listener.activityStarted(this);
        }
    }

    public void fireActivityStarted() {
        fireActivityStarted(ProjectManagerActivityListener.ActivityKind.Idle);
    }

    public void fireActivityEnded() {
        fireActivityEnded(ProjectManagerActivityListener.ActivityKind.Idle);
    }

    public void fireActivityEnded(ProjectManagerActivityListener.ActivityKind kind) {
        for (ProjectManagerActivityListener listener : getListeners(kind)) {
            listener.activityEnded(this);
        }
    }

    public TransformationResolveManager getProjectResolveManager() {
        // Exposes the inherited resolve manager under a project-specific name; close() clears it.
        return getResolveManager();
    }

    /**
     * @param forUpdate To know if the result is for an update.
     */
    public List<Project> loadDependentProject(String projectName, IProgressMonitor progressMonitor, boolean forUpdate) throws CoreException {
        try {

            List<Project> projectList = new ArrayList<Project>();
            List<IProject> miaProjects = IProjectUtils.getMiaStudioProjects();
            SubMonitor subMonitor = SubMonitor.convert(progressMonitor, miaProjects.size() * 10);
            for (IProject iProject : miaProjects) {
                String symbolicName = IProjectUtils.getBundleSymbolicName(iProject);

                List<String> dependencies = PluginUtils.getWorkspaceRequired(symbolicName, null);

                if (dependencies.contains(projectName) && (!forUpdate || getProject(projectName) != null)) {
                    // Reload the project even if it has a compilation error
                    projectList.add(internalLoadProject(symbolicName, new ProjectLoadingHandler.BasicHandler2(subMonitor.newChild(10)), true));
                } else {
                    subMonitor.worked(10);
                }
            }

            return Collections.unmodifiableList(projectList);

        } finally {
            if (progressMonitor != null) {
                // The caller's monitor is completed even when a load throws.
                progressMonitor.done();
            }
        }
    }

    /**
     * Return a list of Project that depends on this one
     */
    public List<Project> findDependentProjects(Project aProject) {
        List<Project> result = new ArrayList<Project>();

        // Works on a snapshot of the cached projects, skipping removed ones and aProject itself.
        for (Project dependentProject : getProjects()) {
            if (!dependentProject.isRemoved() && dependentProject != aProject) {
                List<String> dependencies = PluginUtils.getWorkspaceRequired(dependentProject.getBundleSymbolicName(), null);

                // Matches aProject's name against each candidate's workspace-required bundle list.
                if (dependencies.contains(aProject.getName())) {
                    result.add(dependentProject);
                }
            }
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Find projects depending on <code>artifact</code> and return them.
     */
    public List<Project> findDependentProjects(MSArtefact artifact) {
        List<Project> result = new ArrayList<Project>();
        // The class-wide lock keeps this scan from interleaving with loads and linking done by the
        // notify* methods.
        synchronized (ProjectManager.class) {

            outer: for (Project project : getProjects()) {
                if (project.isRemoved()) {
                    continue outer;
                }

                IArtefactFilter filter = FilterFactory.ignoreDuplicates(transformationArtefact());

                // Accessible artefacts are recomputed for every cached, non-removed project on
                // each call, and the artefact is matched with contains.
                List<MSTransformationArtefact> artefacts = ((IArtefactUtilsExtension) IArtefactUtils.INSTANCE).computeAccessibleArtefacts(getScriptor(), project.getBundleSymbolicName(),
                        filter, null);
                if (artefacts.contains(artifact)) {
                    result.add(project);
                }
            }
        }
        return Collections.unmodifiableList(result);
    }

    @Override
    public boolean isClosing() {
        // True once close() has started, or when the inherited check already reports closing.
        if (fClosing || super.isClosing()) {
            return true;
        }
        return false;
    }

}
