/*
 * Keeps the project units that make up one bundle-named transformation project: rule sets, service
 * sets and scenarios it owns, plus units owned by other projects that it only references. A unit
 * is loaded by reading its artefact file into a basic image, converting that image into a unit and
 * registering the unit with the resolve manager. When the artefact belongs to another bundle, the
 * owning project loads the unit and this project adds a reference to it. Adding, removing and
 * reloading units keep the unit list, a name-to-rule-set index and the list of removed artefacts
 * in step. Classes for actions are found through a lazily built project class loader and a name
 * cache, both dropped by unlinkLoader. While the loading flag is set, linking to dependent
 * projects, rebinding and reference updates are skipped.
 */
package scriptor.trans.rules;

import com.mia.core.console.Console;
import com.mia.core.console.Monitorable;
import com.mia.core.util.Filter;
import com.mia.core.util.FilteredIterator;
import com.mia.internal.core.resource.ProjectUnitLock;
import com.mia.studio.common.artefact.metamodel.artefact.MSArtefact;
import com.mia.studio.common.core.artefact.utils.IArtefactFilter;
import com.mia.studio.common.core.artefact.utils.IArtefactUtils;
import com.mia.studio.common.core.artefact.utils.IArtefactUtilsExtension;
import com.mia.studio.common.core.internal.utils.DebugUtils;
import com.mia.studio.common.core.internal.utils.IProjectUtils;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;
import com.mia.studio.kernel.compiler.IActionLoader;
import com.mia.studio.kernel.compiler.IClassLoaderAdapter;
import com.mia.studio.kernel.compiler.ImportSet;
import com.mia.studio.kernel.compiler.internal.classloading.ClassLoaderUtils;
import com.mia.studio.kernel.compiler.internal.classloading.IClassProvider;
import com.mia.studio.kernel.compiler.internal.classloading.IClassReference;
import com.mia.studio.kernel.compiler.internal.classloading.ProvidedClassReference;
import com.mia.studio.transformation.MiaTransformationPlugin;
import com.mia.studio.transformation.artefact.metamodel.MSRuleSet;
import com.mia.studio.transformation.artefact.metamodel.MSServiceSet;
import com.mia.studio.transformation.artefact.metamodel.MSTransformationArtefact;
import com.mia.studio.transformation.artefact.metamodel.MSTransformationScenario;
import com.mia.trans.trace.TracePointsManager;

import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.osgi.framework.Bundle;

import scriptor.trans.common.Documentable;
import scriptor.trans.io.ProjectUnitReader;
import scriptor.trans.io.ReaderFactory;
import scriptor.trans.io.UnitBasicConverter;
import scriptor.trans.io.model.BasicProjectUnit;
import scriptor.trans.io.model.BasicRuleSet;
import scriptor.trans.io.model.BasicScenario;
import scriptor.trans.io.model.BasicServiceSet;
import scriptor.trans.rules.internal.ResolvableContainer;

/**
 * Besides holding units, it serves as the class provider and class-loader adapter for the
 * project's compiled actions.
 */
public class Project
    extends ResolvableContainer
    implements Monitorable, Documentable, IClassProvider, IClassLoaderAdapter {
    public static final String DEFAULT_NAME = "Default";
    /**
     * Property name fired by notifyReload, with the reloaded unit passed as the new value.
     */
    public static final String PROPERTY_RELOAD = "projectReloadRequested";

    /**
     * Cache from the name passed to findClass, simple or qualified, to the class found for it.
     * findClass reads and fills it under a lock on this project, and unlinkLoader clears it under
     * the same lock.
     */
    private Map<String, Class<?>> fNameToClassMap = new HashMap<String, Class<?>>();
    /**
     * Artefacts of removed units whose workspace file still existed. basicAddUnit drops an
     * artefact from this list again when a unit with it is added.
     */
    private final List<MSTransformationArtefact> fRemovedArtifacts = new ArrayList<MSTransformationArtefact>();

    /**
     * Reads an artefact file and builds a fresh unit from it, replacing any loaded unit of the
     * same kind and name. The new unit is available from getResult after run, and is null when run
     * failed.
     */
    private static class UnitLoadOperation
        implements ProjectOperation {
        private ProjectUnit fUnit;
        private final MSTransformationArtefact fArtefact;

        public UnitLoadOperation(MSTransformationArtefact artefact) {
            fArtefact = artefact;
        }

        public IStatus run(Project target) {
            IStatus status = Status.OK_STATUS;

            try {
                InputStream inputStream = null;

                try {
                    // The reader is chosen from the artefact's location, and the same URL is then
                    // opened as the input stream.
                    URL artefactLocation = IArtefactUtils.INSTANCE.getPlatformURI(fArtefact).toURL();
                    ProjectUnitReader reader = ReaderFactory.createReader(artefactLocation);
                    reader.setConsole(target.getConsole());
                    inputStream = artefactLocation.openStream();

                    BasicProjectUnit unitImage = reader.read(inputStream, target.getManager().getScriptor());
                    // A loaded unit with the image's kind and name is removed first, so the new
                    // unit replaces it rather than being added beside it.
                    ProjectUnit unit = target.findUnitByImage(unitImage);

                    if (unit != null) {
                        unit.remove();
                    }

                    unit = new UnitBasicConverter(target).addUnit(unitImage);
                    // The unit keeps its artefact so that reloadProjectUnit can later find the
                    // file through unit.getArtefact().
                    unit.setArtefact(fArtefact);

                    target.getConsole().submitRequest("Building dependencies...");
                    // The unit is marked unmodified only after it is registered for resolution, so
                    // content that was just loaded counts as saved.
                    target.getResolveManager().add(unit);
                    unit.setModified(false);

                    IFile file = IArtefactUtils.INSTANCE.getWorkspaceFile(fArtefact);

                    // Artefacts with no workspace file get no modification stamp.
                    if (file != null) {
                        unit.setLastModifiedStamp(file.getModificationStamp());
                    }

                    // A unit that is only partly locked is reset to fully unlocked.
                    if (unit.getLock().isPartlyLocked()) {
                        unit.setLock(ProjectUnitLock.NOT_LOCKED);
                    }

                  // Assigned only after every step has succeeded, so getResult stays null after
                  // any failure.
                  fUnit = unit; 
                } finally {
                    // The stream is closed even when reading fails. An IOException from close is
                    // caught below and reported as an error status.
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            } catch (CoreException ex) {
                // A CoreException keeps its own status. Any other exception is wrapped in an ERROR
                // status for the transformation plugin.
                status = ex.getStatus();
                cleanUp(target, ex);
            } catch (Exception ex) {
                status = new Status(IStatus.ERROR, "com.mia.studio.transformation", ex.getMessage(), ex);
                cleanUp(target, ex);
            }

            return status;
        }

        /**
         * Records the failure on whatever unit now carries the artefact's name, if there is one.
         * If the old unit was already removed and no new one was added, nothing is recorded. A
         * null message is stored as the text "null".
         */
        private void cleanUp(Project target, Exception ex) {
            ProjectUnit unit = target.basicGetUnit(fArtefact);

            if (unit != null) {
                unit.setLastError(TypedResolveException.newProjectError(unit, String.valueOf(ex.getMessage())));
            }
        }

      public ProjectUnit getResult() {
        return fUnit;
      }
    }

    /**
     * Reloads an existing unit in place: the same unit object is emptied and refilled from its
     * artefact file instead of being replaced.
     */
    private static class UnitReloadOperation
      implements ProjectOperation {
        private final ProjectUnit fUnit;
        private final MSTransformationArtefact fArtefact;

        public UnitReloadOperation(MSTransformationArtefact artefact, ProjectUnit unit) {
            fArtefact = artefact;
            fUnit = unit;
        }

        public IStatus run(Project target) {
            IStatus status = Status.OK_STATUS;

            try {
                InputStream inputStream = null;

                try {
                    URL artefactLocation = IArtefactUtils.INSTANCE.getPlatformURI(fArtefact).toURL();
                    ProjectUnitReader reader = ReaderFactory.createReader(artefactLocation);
                    reader.setConsole(target.getConsole());
                    inputStream = artefactLocation.openStream();

                    BasicProjectUnit unitImage = reader.read(inputStream, target.getManager().getScriptor());
                    // Content is cleared only after the file has been read, so a read or parse
                    // failure leaves the old content in place.
                    fUnit.removeAll();

                    // The casts assume the unit's class matches the image kind. A mismatch throws
                    // ClassCastException after the content was cleared, and it becomes an error
                    // status. An image of none of the three kinds leaves the unit empty.
                    if (unitImage instanceof BasicScenario) {
                        new UnitBasicConverter(target).addInto((BasicScenario)unitImage, (Scenario)fUnit);
                    } else if (unitImage instanceof BasicServiceSet) {
                        new UnitBasicConverter(target).addInto((BasicServiceSet)unitImage, (ServiceSet)fUnit);
                    } else if (unitImage instanceof BasicRuleSet) {
                        new UnitBasicConverter(target).addInto((BasicRuleSet)unitImage, (RuleSet)fUnit);
                    }

                    target.getConsole().submitRequest("Building dependencies...");
                    target.getResolveManager().add(fUnit);
                    fUnit.setModified(false);

                    IFile file = IArtefactUtils.INSTANCE.getWorkspaceFile(fArtefact);

                    if (file != null) {
                        fUnit.setLastModifiedStamp(file.getModificationStamp());
                    }

                    if (fUnit.getLock().isPartlyLocked()) {
                        fUnit.setLock(ProjectUnitLock.NOT_LOCKED);
                    }

                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            } catch (Exception ex) {
                status = new Status(IStatus.ERROR, "com.mia.studio.transformation", ex.getMessage(), ex);
                cleanUp(target, ex);
            }

            return status;
        }

        private void cleanUp(Project target, Exception ex) {
            ProjectUnit unit = target.basicGetUnit(fArtefact);

            if (unit != null) {
                unit.setLastError(TypedResolveException.newProjectError(unit, String.valueOf(ex.getMessage())));
            }
        }
    }

    /**
     * Both owned units and units referenced from other projects. Outside this class it is only
     * handed out as unmodifiable views.
     */
    private final List<ProjectUnit> fProjectUnits = new ArrayList<ProjectUnit>(0);
    private Console fConsole;
    /**
     * Set by remove before the project is taken down.
     */
    private boolean fClosing;
    private boolean fRunning;
    private boolean fSaving;
    /**
     * While true, addUnitReference skips rebinding, loadProjectUnit skips linking to dependent
     * projects and reloadProjectUnit skips reference updates.
     */
    private boolean fLoading;
    private boolean fModified;
    private boolean fLoaded;
    /**
     * Created on first use by getOriginalImage.
     */
    private ProjectImage fOriginalImage;
    private IContainer fActionContainer;
    /**
     * Class loader and action loader are cached until unlinkLoader or adaptClassLoader drops them.
     * fHotLoadAction records whether the loader came from the Java project (true) or from the
     * installed bundle (false).
     */
    private ClassLoader fProjectClassLoader;
    private IActionLoader fActionLoader;
    private boolean fHotLoadAction;
    /**
     * Null means not yet computed. isReadOnly fills it once and never recomputes it.
     */
    private Boolean fReadOnly;
    private TracePointsManager fTracePointsManager;
    private Map<String, List<String>> fRulesetsByServicesetMap = new HashMap<String, List<String>>();
    /**
     * Index from rule set name to rule set. getRuleSet(String) looks only here, so a rule set that
     * is not indexed cannot be found by name. addRuleSet, addUnitReference and removeUnit keep it
     * in step.
     */
    private Map<String, RuleSet> fRulesetsByName= new HashMap<String, RuleSet>();
    
    public Map<String, List<String>> getRulesetByServicesetMap() {
      return fRulesetsByServicesetMap;
    }
    
    /**
     * Creates a project named after the given bundle symbolic name.
     */
    public Project(ProjectManager manager, String bundleSymbolicName) {
        // The manager is passed as container; getManager casts it back.
        super(manager.getProjectResolveManager(), manager);

        setName(bundleSymbolicName);

        // Only takes effect when the resolve manager allows access checks.
        setModified(false);
    }

    public TracePointsManager getTracePointsManager() {
      // Created on first call, bound to the manager's scriptor.
      if (fTracePointsManager == null) {
        fTracePointsManager = new TracePointsManager(getManager().getScriptor());
      }
      return fTracePointsManager;
    }
    
    /**
     * Name checks are per kind, so a rule set may share its name with a service set or scenario.
     * The new rule set goes into the unit list, the resolver and the name index before listeners
     * are told.
     */
    public RuleSet addRuleSet(String name) {
        checkCanModify();
        ensureProjectUnitIsValid(RuleSet.kind(), name);

        RuleSet ruleSet = new RuleSet(this, name);
        basicAddUnit(ruleSet);
        getResolveManager().add(ruleSet);
        fRulesetsByName.put(ruleSet.getName(), ruleSet);
        
        firePropertyChanged("containedElementsCount", false, null, null);
        notifyAddition(ruleSet);

        return ruleSet;
    }

    /**
     * Does nothing when the unit is already in the list. Otherwise it adds the unit, registers
     * this project as its referent and, when not loading, makes every other unit rebind imports of
     * the new name. Rule sets also rebind calls and scenarios rebind fully. While loading this
     * rebinding is skipped.
     */
    public void addUnitReference(ProjectUnit unit) {
        if (!basicGetProjectUnits().contains(unit)) {
            basicAddUnit(unit);
            unit.addReferent(this);
            if(unit instanceof RuleSet) {
              fRulesetsByName.put(unit.getName(), (RuleSet)unit);
            }
            firePropertyChanged("containedElementsCount", false, null, null);
            notifyAddition(unit);

            if (!isLoading()) {
                for (ProjectUnit pUnit : basicGetProjectUnits()) {
                    if (pUnit != unit) {
                        pUnit.bindImportsOf(unit.getName());
                        if (pUnit instanceof RuleSet) {
                            ((RuleSet)pUnit).bindCallsOf(unit.getName());
                        }
                        if (pUnit instanceof Scenario) {
                          ((Scenario)pUnit).bind();
                        }
                    }
                }
            }
        }
    }

    /**
     * Same checks and registration as addRuleSet, but scenarios are not put in the rule set index.
     */
    public Scenario addScenario(String name) {
        checkCanModify();
        ensureProjectUnitIsValid(Scenario.kind(), name);

        Scenario scenario = new Scenario(this, name);
        basicAddUnit(scenario);
        getResolveManager().add(scenario);

        firePropertyChanged("containedElementsCount", false, null, null);
        notifyAddition(scenario);

        return scenario;
    }

    /**
     * Same checks and registration as addScenario, for service sets.
     */
    public ServiceSet addServiceSet(String name) {
        checkCanModify();
        ensureProjectUnitIsValid(ServiceSet.kind(), name);

        ServiceSet serviceSet = new ServiceSet(this, name);
        basicAddUnit(serviceSet);
        getResolveManager().add(serviceSet);

        firePropertyChanged("containedElementsCount", false, null, null);
        notifyAddition(serviceSet);

        return serviceSet;
    }

    /**
     * A live read-only view: it shows later additions and removals. Loops that may change the list
     * must iterate over a copy.
     */
    private List<ProjectUnit> basicGetProjectUnits() {
        return Collections.unmodifiableList(fProjectUnits);
    }

    /**
     * Removes all trace points of this project.
     */
    protected void basicRemove() {
        getTracePointsManager().removeAllTracePoints();
    }

    public boolean canBeSaved() {
        return !isRemoved();
    }

    public void checkCanEdit() {
        checkCanModify();
    }

    public void checkCanModify() {
        // The read-only check applies only to a resolvable project that is not removed. Otherwise
        // modification is allowed.
        if (isResolvable() && !isRemoved() && isReadOnly()) {
            throw new SecurityException(MessageFormat.format("The {0} \"{1}\" is read-only and can't be modified", new Object[] { getKind(), getName() }));
        }
    }

    private void ensureProjectUnitIsValid(final String kind, final String name) {
        ensureProjectUnitNameIsValid(kind, name);
    }

    /**
     * An empty name is rejected, and a null name fails on length(). A clash needs both the same
     * name and the same kind, checked over owned and referenced units alike.
     */
    protected void ensureProjectUnitNameIsValid(final String kind, final String name) {
        if (name.length() == 0) {
            throw new IllegalArgumentException(MessageFormat.format("Can't create a {0} with an empty name", new Object[] { kind }));
        }

        for (ProjectUnit unit : basicGetProjectUnits()) {
            if (unit.getName().equals(name) && unit.getKind().equals(kind)) {
                throw new IllegalArgumentException(MessageFormat.format("A {0} \"{1}\" is already defined", new Object[] { kind, name }));
            }
        }
    }

    /**
     * Union of every unit's matches. The HashSet drops duplicates found in several units.
     */
    protected Set findImports(String prefix) {
        Set<Object> imports = new HashSet<Object>();

        for (Iterator i = basicGetProjectUnits().iterator(); i.hasNext();) {
            ProjectUnit unit = (ProjectUnit)i.next();
            imports.addAll(unit.findImports(prefix));
        }

        return imports;
    }

    /**
     * Rules are searched from each rule set's root rule.
     */
    protected Set findRules(String prefix) {
        Set<Object> rules = new HashSet<Object>();

        for (Iterator<RuleSet> i = getRuleSets(); i.hasNext();) {
            RuleSet ruleSet = i.next();
            rules.addAll(ruleSet.getRootRule().findRules(prefix));
        }

        return rules;
    }

    /**
     * Collects each unit's local services matching the prefix, without duplicates.
     */
    protected Set findServices(String prefix) {
        Set <Object>services = new HashSet<Object>();

        for (Iterator i= getProjectUnits(); i.hasNext();) {
            ProjectUnit unit = (ProjectUnit)i.next();
            services.addAll(unit.findLocalServices(prefix));
        }

        return services;
    }

    /**
     * Each unit counts itself plus its own sub-elements. For example, units with 3 and 0
     * sub-elements give (1+3)+(1+0) = 5.
     */
    public int getAllSubElementsCount() {
        int count = 0;

        for (ProjectUnit unit : basicGetProjectUnits()) {
            count += 1;
            count += unit.getAllSubElementsCount();
        }

        return count;
    }

    /**
     * Falls back to the null console, so callers get a console even after setConsole(null).
     */
    public Console getConsole() {
        if (fConsole == null) {
            fConsole = Console.NULL_CONSOLE;
        }

        return fConsole;
    }

    public List basicGetContainedElements() {
        return basicGetProjectUnits();
    }

    public String getKind() {
        return kind();
    }

    public String getKinds() {
        return kinds();
    }

    public ProjectManager getManager() {
        return (ProjectManager)getContainer();
    }

    public Iterator getModifiedProjectUnits() {
        return getModifiedProjectUnits(getProjectUnits());
    }

    /**
     * The filter keeps an element by returning it and drops it by returning null. Here it keeps
     * the units whose isModified is true.
     */
    public Iterator getModifiedProjectUnits(final Iterator units) {
        return new FilteredIterator(units, new Filter() {
                public Object filter(Object object) {
                    return ((ProjectUnit)object).isModified() ? object : null;
                };
            });
    }

    private ProjectImage getOriginalImage() {
        // Built from the project's current state on first use.
        if (fOriginalImage == null) {
            setOriginalImage(new ProjectImage(this));
        }

        return fOriginalImage;
    }

    public Iterator<ProjectUnit> getProjectUnits() {
        return basicGetProjectUnits().iterator();
    }

    public String getQualifiedName() {
        return getName();
    }

    public Iterator<RuleSet> getRuleSets() {
        return new FilteredIterator(getProjectUnits(), new Filter() {
                public Object filter(Object object) {
                    return (object instanceof RuleSet ? object : null);
                };
            });
    }
    
    /**
     * Asks the artefact utilities which rule set artefacts are accessible to the client's bundle,
     * then resolves each through getRuleSet(MSRuleSet). That call can load units, including ones
     * from other projects. A failure for one artefact is logged and skipped. The returned list
     * cannot be modified.
     */
    public List<RuleSet> getCallableRuleSets(MSTransformationArtefact client) {
      List<RuleSet> result = new ArrayList<RuleSet>();
      IArtefactUtilsExtension ext = (IArtefactUtilsExtension)IArtefactUtils.INSTANCE;
      List<MSArtefact> ruleSets = ext.computeAccessibleArtefacts(getManager().getScriptor(), client.getBundleSymbolicName(), new IArtefactFilter.Default() {
        public boolean accept(MSArtefact artefact) {
          return artefact instanceof MSRuleSet;
        }}, null);
      
      for (MSArtefact msa : ruleSets) {
        try {
          RuleSet rset = getRuleSet((MSRuleSet)msa);
          if (rset != null) {
            result.add(rset);
          }
        }
        catch (CoreException ex) {
          MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
        }
      }
      return Collections.unmodifiableList(result);
    }

    /**
     * Linear scan by name that returns the first match, or null.
     */
    public Scenario getScenario(String name) {
        for (Iterator<?> i = getScenarios(); i.hasNext();) {
            Scenario scenario = (Scenario)i.next();

            if (scenario.getName().equals(name)) {
                return scenario;
            }
        }

        return null;
    }

    /**
     * Loads the scenario when no loaded scenario has the artefact's name. Any exception during
     * loading, including a failed cast, is rethrown as a CoreException.
     */
    public Scenario getScenario(MSTransformationScenario artefact) throws CoreException {
        Scenario scenario = getScenario(artefact.getName());

        if (scenario == null) {
            try {
                scenario = (Scenario)loadProjectUnit(artefact);
            } catch (Exception ex) {
                throw new CoreException(new Status(Status.ERROR, "com.mia.studio.transformation", ex.getMessage(), ex));
            }
        }

        return scenario;
    }

    public Iterator<?> getScenarios() {
        return new FilteredIterator(getProjectUnits(), new Filter<ProjectUnit>() {
                public ProjectUnit filter(ProjectUnit object) {
                    return (object instanceof Scenario ? object : null);
                };
            });
    }

    public Iterator<?> getServiceSets() {
        return new FilteredIterator(getProjectUnits(), new Filter<ProjectUnit>() {
                public ProjectUnit filter(ProjectUnit object) {
                    return (object instanceof ServiceSet ? object : null);
                };
            });
    }

    public int getSubElementsCount() {
        return basicGetProjectUnits().size();
    }

    /**
     * Keeps only rule sets whose isTopLevel is true.
     */
    public Iterator<?> getTopLevelRuleSets() {
        return new FilteredIterator(getProjectUnits(), new Filter<ProjectUnit>() {
                public ProjectUnit filter(ProjectUnit object) {
                    return (object instanceof RuleSet ? (((RuleSet)object).isTopLevel() ? object : null) : null);
                };
            });
    }

    public boolean isLoaded() {
        return fLoaded;
    }

    /**
     * When access checks are off, the flag is left unchanged and isModified reports false
     * regardless of it.
     */
    protected void setModified(boolean modified) {
        if (getResolveManager().canCheckAccess()) {
            fModified = modified;
        }
    }

    public boolean isModified() {
        if (getResolveManager().canCheckAccess() && fModified) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A project whose bundle is not a workspace project is read-only. The answer is cached after
     * the first call.
     */
    public boolean isReadOnly() {

        if (fReadOnly == null) {
            fReadOnly = !IProjectUtils.isWorskpaceProject(getBundleSymbolicName());
        }

        return fReadOnly;
    }

    /**
     * @return the kind name of a project
     */
    public static final String kind() {
        return "Project";
    }

    /**
     * @return the plural kind name of projects
     */
    public static final String kinds() {
        return "Projects";
    }

    /**
     * Loads on demand through the typed getters. Artefacts of any other kind give null.
     */
    public ProjectUnit getUnit(MSTransformationArtefact artefact) throws CoreException {
      ProjectUnit result = null;
      if (artefact instanceof MSRuleSet) {
        result = getRuleSet((MSRuleSet)artefact);
      }
      else if (artefact instanceof MSServiceSet) {
        result = getServiceSet((MSServiceSet)artefact);
      }
      else if (artefact instanceof MSTransformationScenario) {
        result = getScenario((MSTransformationScenario)artefact);
      }
      
      return result;
    }

    /**
     * Returns the already loaded unit matching the artefact, without loading it.
     * @param artefact
     */
    public ProjectUnit basicGetUnit(MSTransformationArtefact artefact) {
      ProjectUnit result = null;
      if (artefact instanceof MSRuleSet) {
        result = getRuleSet(artefact.getName());
      }
      else if (artefact instanceof MSServiceSet) {
        result = getServiceSet(artefact.getName());
      }
      else if (artefact instanceof MSTransformationScenario) {
        result = getScenario(artefact.getName());
      }
      
      return result;
    }

    /**
     * Method reloadProjectUnit.
     * @param unit
     * @param updateReferences
     */
    public ProjectUnit reloadProjectUnit(final ProjectUnit unit, boolean updateReferences) throws CoreException {
      ProjectUnit result = null;
      if (unit.getProject() == this) {
        final UnitReloadOperation loadOperation = new UnitReloadOperation(unit.getArtefact(), unit);
        try {
          ProjectManager.safeRun(this, new ProjectOperation() {
            public IStatus run(Project target) {
              return loadOperation.run(target);
            };
          });
          notifyReload(unit);
          result = unit;
        } finally {
          unlinkLoader();
        }
      }
      else if (unit.isReferencedBy(this)) {
        result = unit.getProject().reloadProjectUnit(unit, updateReferences);
        addUnitReference(result);
      }

      if (updateReferences && result != null && !isLoading()) {
          result.updateReferences();
      }
      
      return result;
    }
    
    private void linkProjectUnit(ProjectUnit unit) {
      // Adds the unit as a reference in every project that the manager reports as depending on
      // this one.
      for (Project referentProject : getManager().findDependentProjects(this)) {
        referentProject.addUnitReference(unit);
      }
    }

    /**
     * The artefact is owned here when its bundle name equals this project's name. An owned unit
     * that is already loaded is returned as is. Otherwise it is loaded and then linked into
     * dependent projects, unless loading. A foreign artefact is loaded by its project, which is
     * loaded first if missing or removed. The unit is then referenced here. A project that cannot
     * be loaded raises a CoreException.
     */
    public ProjectUnit loadProjectUnit(MSTransformationArtefact msArtefact) throws CoreException
    {
        ProjectUnit unit;

        if (getName().equals(msArtefact.getBundleSymbolicName())) {
            unit = basicGetUnit(msArtefact);

            if (unit == null) {
              UnitLoadOperation operation = new UnitLoadOperation(msArtefact);
              ProjectManager.safeRun(this, operation);
              unit = operation.getResult();
              if (unit != null && !isLoading()) {
                linkProjectUnit(unit);
              }
            }
      } else {
        Project unitProject = getManager().getProject(msArtefact.getBundleSymbolicName());

        if (unitProject == null || unitProject.isRemoved()) {
          unitProject = getManager().loadProject(msArtefact.getBundleSymbolicName(), ProjectLoadingHandler.NULL_HANDLER);
        }

        if (unitProject == null) {
          throw new CoreException(new Status(Status.ERROR, "com.mia.studio.transformation", MessageFormat.format("Unable to load the project containing the {0}", msArtefact)));
        } else {
          unit = unitProject.loadProjectUnit(msArtefact);
          if (unit != null) {
            addUnitReference(unit);
          }
        }
      }

      return unit;
    }

    public ProjectUnit reloadProjectUnit(MSTransformationArtefact artefact) throws CoreException
    {
      // Reloads only a unit that is already loaded. Otherwise it returns null without loading
      // anything.
      ProjectUnit unit = basicGetUnit(artefact);

        if (unit != null) {
            unit = reloadProjectUnit(unit, false);
        }
        
        return unit;
    }

    protected void removeContainedElements() {
      // Iterates over a copy so that removals made during the loop do not disturb it. Only units
      // owned by this project are removed; referenced units stay with their owners.
      for (ProjectUnit unit : new ArrayList<ProjectUnit>(basicGetProjectUnits())) {
        if (equals(unit.getProject())) {
          unit.remove();
        }
      }
    }

    public void remove() {

        // The closing flag is set before the parent's removal runs.
        setClosing(true);

        super.remove();
        try {
            // After removal, access checks are switched back on and listeners get a "removed"
            // event. Errors from safeRun are logged as warnings, not thrown.
            ProjectManager.safeRun(this, new ProjectOperation() {
                public IStatus run(Project target) {
                    target.getResolveManager().setCanCheckAccess(true);
                    firePropertyChanged("removed", false, null, null);
                    return Status.OK_STATUS;
                };
            });
        } catch (CoreException ex) {
            MiaStudioLogger.logWarning(ex, MiaTransformationPlugin.getDefault());
        }

    }

    /**
     * Method removeUnit.
     * @param unit
     */
    void removeUnit(ProjectUnit unit) {
        // Removes the unit from the list, the rule set index and, through basicRemoveUnit, records
        // its artefact as removed. The loaders are then dropped so classes are looked up again.
        basicRemoveUnit(unit);
        
        if (unit instanceof RuleSet) {
          fRulesetsByName.remove(unit.getName());
        }

        unlinkLoader();
    }

    /**
     * A project always reports itself as resolved.
     */
    public boolean resolve() {
        return true;
    }
    
    /**
     * Replaces the current console.
     * @param console
     */
    public void setConsole(Console console) {
        fConsole = console;
    }

    public boolean setName(String name) {
        return super.setName(name);
    }

    void setOriginalImage(ProjectImage originalImage) {
        fOriginalImage = originalImage;
    }

    /**
     * Method getActionContainer.
     * @return IContainer
     */
    public IContainer getActionContainer() {
        // Found lazily in the generated sources folder of the workspace project. It stays null if
        // there is no such project or the lookup fails, and then it is tried again on the next
        // call.
        if (fActionContainer == null) {
            IProject resource = getResource();
            if (resource != null) {
                try {
                    fActionContainer = IProjectUtils.getGeneratedSourcesFolder(resource);
                } catch (CoreException e) {
                    MiaStudioLogger.logError(e, MiaTransformationPlugin.getDefault());
                }
            }
        }
        return fActionContainer;
    }
    
    public void setActionContainer(IContainer actionContainer) {
        fActionContainer = actionContainer;
    }
    
    /**
     * Uses only the name index, so it never scans the unit list.
     */
    public RuleSet getRuleSet(String name) {
      return fRulesetsByName.get(name);
    }

    public ServiceSet getServiceSet(String name) {
        ServiceSet result = null;

        // Scans every unit, so if several service sets had the same name, the last one would win.
        for (ProjectUnit unit : basicGetProjectUnits()) {
            if (unit instanceof ServiceSet) {
                if (name.equals(unit.getName())) {
                    result = (ServiceSet)unit;
                }
            }
        }

        return result;
    }

    public String getBundleSymbolicName() {
        return getName();
    }

    /**
     * Returns null when the lookup fails, after logging the error.
     */
    public IProject getResource() {
        IProject resource = null;

        try {
            resource = IProjectUtils.getProjectBySymbolicName(getBundleSymbolicName());
        } catch (CoreException e) {
            MiaStudioLogger.logError(e, MiaTransformationPlugin.getDefault());
        }

        return resource;
    }

    /**
     * Returns the indexed rule set, or loads it from the artefact when none has that name.
     */
    public RuleSet getRuleSet(MSRuleSet artefact) throws CoreException {
        RuleSet ruleSet = getRuleSet(artefact.getName());

        if (ruleSet == null) {
            ruleSet = (RuleSet)loadProjectUnit(artefact);
        }

        return ruleSet;
    }

    /**
     * Returns the loaded service set, or loads it from the artefact when none has that name.
     */
    public ServiceSet getServiceSet(MSServiceSet artefact) throws CoreException {
        ServiceSet serviceSet = getServiceSet(artefact.getName());

        if (serviceSet == null) {
            serviceSet = (ServiceSet)loadProjectUnit(artefact);
        }

        return serviceSet;
    }

    public IJavaProject getJavaProject() throws CoreException {
        IJavaProject result = null;

        // Null when no workspace project has the bundle's symbolic name.
        IProject project = IProjectUtils.getProjectBySymbolicName(getBundleSymbolicName());

        if (project != null) {
            result = JavaCore.create(project);
        }

        return result;
    }

    /**
     * First tries a loader for the workspace Java project, with hot loading on. If that yields
     * nothing, it falls back to the installed bundle's loader with hot loading off. With neither
     * it returns null, and the next call tries both again.
     */
    public ClassLoader getProjectClassLoader() {
        if (fProjectClassLoader == null) {

            // Try to get a specific project class loader
            try {
                fHotLoadAction = true;
                IJavaProject javaProject = getJavaProject();

                if (javaProject != null) {
                    fProjectClassLoader = ClassLoaderUtils.getJavaProjectClassLoader(javaProject, null);
                }
            } catch (CoreException ex) {
                DebugUtils.debug(MiaTransformationPlugin.getDefault(), ex.getMessage());
            }
        }

        if (fProjectClassLoader == null) {
            fHotLoadAction = false;
            Bundle bundle = Platform.getBundle(getBundleSymbolicName());

            if (bundle != null) {
                fProjectClassLoader = ClassLoaderUtils.createClassLoader(bundle);
            }
        }

        return fProjectClassLoader;
    }

    public IActionLoader getActionLoader() {
        if (fActionLoader == null) {
            // getProjectClassLoader is evaluated before fHotLoadAction is read as the next
            // argument, so the flag already matches the loader that is passed.
            fActionLoader = getManager().getActionCompiler().createActionLoader(getProjectClassLoader(), fHotLoadAction, this);
        }

        return fActionLoader;
    }

    /**
     * Drops the currently bound classloader and loader.
     */
    public void unlinkLoader() {
      // Both loaders and the class cache are cleared together under the lock used by findClass, so
      // the next lookup rebuilds them from the current project state.
      synchronized(this) {
        fProjectClassLoader = null;
        fActionLoader = null;
        fNameToClassMap.clear();
      }
    }

    /**
     * @param target
     */
    public void notifyReload(Object target) {
        firePropertyChanged(PROPERTY_RELOAD, false, null, target);
    }

    /**
     * Looks in the cache first, then loads the name as given. A simple name (no dot) is then tried
     * against each on-demand import ending in '*', and the first one that loads wins. For example,
     * "java.util.*" with "List" keeps "java.util." and tries "java.util.List". An import with no
     * dot, such as "pkg*", gives "pkgList". A hit is cached under the requested name until
     * unlinkLoader. With no loader or no match, ClassNotFoundException is thrown.
     */
    public Class<?> findClass(String name, ImportSet importSet) throws ClassNotFoundException {
      synchronized(this) {
        Class<?> result = fNameToClassMap.get(name);
        if (result == null) {
          ClassLoader classLoader = getProjectClassLoader();

          if (classLoader != null) {
            try {
              result = classLoader.loadClass(name);
            } catch (ClassNotFoundException ex) {
            }
          }

          // Simple names are also looked up in the on-demand imports
          if (classLoader != null && result == null && name.indexOf('.') < 0) {
            if (importSet != null) {
              for (String importStr : importSet.getImports()) {
                if (importStr.endsWith("*")) {
                    try {
                      StringBuilder className = new StringBuilder();
                      int idx = importStr.lastIndexOf('.');
                      if (idx < 0) {
                        className.append(importStr.substring(0, importStr.length() - 1));
                      }
                      else {
                        className.append(importStr.substring(0, idx + 1));
                      }
                      className.append(name);

                      result = classLoader.loadClass(className.toString());
                      break;
                    } catch (ClassNotFoundException ex) {
                    }
                }
              }
            }
          }
        }
        if (result == null) {
          throw new ClassNotFoundException(name);
        }
        
        fNameToClassMap.put(name, result);
        return result;
      }
    }

    public IClassReference findClassReference(String className, ImportSet importSet) throws ClassNotFoundException {
      // Called only to check that the class exists; a missing class throws here. The reference
      // keeps the name and import set, not the class.
      findClass(className, importSet);
      return new ProvidedClassReference(className, this, importSet);
    }

    public boolean isClosing() {
        return fClosing;
    }

    public void setClosing(boolean closing) {
        fClosing = closing;
    }

    /**
     * Ignores the loader passed in: it drops the cached project loader and builds a new one. The
     * action loader and the class cache are kept.
     */
    public ClassLoader adaptClassLoader(ClassLoader classLoader) {
        fProjectClassLoader = null;
        return getProjectClassLoader();
    }

    public boolean isSaving() {
        return fSaving;
    }

    public void setSaving(boolean saving) {
        fSaving = saving;
    }

    /**
     * Returns the already loaded unit with the kind and name of the image.
     * @param unitImage
     * @return ProjectUnit
     */
    public ProjectUnit findUnitByImage(BasicProjectUnit unitImage) {
        // Matches by kind and name, without loading. Images of any other kind give null.
        ProjectUnit unit = null;

        if (unitImage instanceof BasicScenario) {
            unit = getScenario(unitImage.getName());
        } else if (unitImage instanceof BasicServiceSet) {
            unit = getServiceSet(unitImage.getName());
        } else if (unitImage instanceof BasicRuleSet) {
            unit = getRuleSet(unitImage.getName());
        }

        return unit;
    }

    public boolean isRunning() {
        return fRunning;
    }

    public void setRunning(boolean running) {
        fRunning = running;
    }

    public boolean isLoading() {
        return fLoading;
    }

    public void setLoading(boolean loading) {
        fLoading = loading;
    }

    public List<MSTransformationArtefact> getRemovedArtifacts() {
      return Collections.unmodifiableList(fRemovedArtifacts);
    }

    /**
     * Adding or removing a unit keeps fRemovedArtifacts in step, so an artefact that is added back
     * is no longer listed as removed, nor one whose file is gone, nor a unit that was never saved.
     */
    private void basicAddUnit(ProjectUnit unit) {
      fProjectUnits.add(unit);
      fRemovedArtifacts.remove(unit.getArtefact());
    }

    /**
     * An artefact is recorded as removed only if the unit has one and its workspace file still
     * exists. Units never saved to a file are not recorded.
     */
    private void basicRemoveUnit(ProjectUnit unit) {
      fProjectUnits.remove(unit);
      if (unit.getArtefact() != null && IArtefactUtils.INSTANCE.getWorkspaceFile(unit.getArtefact()) != null) {
        fRemovedArtifacts.add(unit.getArtefact());
      }
    }

    /**
     * Method getUnit.
     * @param unitName
     * @return ProjectUnit
     */
    public ProjectUnit getUnit(String unitName) {
      ProjectUnit unit = getRuleSet(unitName);
      
      if (unit == null) {
        unit = getServiceSet(unitName);
      }
      
      if (unit == null) {
        unit = getScenario(unitName);
      }
      
      return unit;
    }
}
