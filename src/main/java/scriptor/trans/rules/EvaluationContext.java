/*
 * Wraps one evaluable element as a runnable transformation context that owns its variables, runs
 * the evaluation and exposes the run settings. evaluate is the entry point: it locks the context,
 * suspends the scriptor connection and fires manager events around the subclass's evaluateElement,
 * recording any EvaluationException that it raises. Most getters delegate to the evaluable
 * element. The trace, metrics and context-clearing flags read or write the scriptor properties
 * reached through the manager. Variables are kept both in the base context and in a local list,
 * and the transformation manager and console streams are created lazily.
 */
package scriptor.trans.rules;

import com.mia.common.Resolvable;
import com.mia.common.ResolveException;
import com.mia.common.util.Strings;
import com.mia.core.console.StreamAdapter;
import com.mia.metamodel.MetamodelConstants;
import com.mia.resource.MiaResource;
import com.mia.resource.VisibilityKind;
import com.mia.resource.internal.MiaResourceImpl;
import com.mia.studio.common.core.internal.utils.IProjectUtils;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.eclipse.emf.common.notify.impl.NotificationImpl;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;

import scriptor.trans.common.Documentable;
import scriptor.trans.common.TransformationResolveManager;
import scriptor.trans.rules.internal.AbstractContext;
import scriptor.trans.rules.internal.BasicTransformationManager;

public abstract class EvaluationContext extends AbstractContext implements Resolvable, Documentable {
    private EvaluationManager manager;
    private Evaluable evaluableElement;
    /**
     * Cleared at both the start and end of each evaluate, so getTransformationManager builds a
     * fresh instance for every run.
     */
    private SystemTransformationManager transformationManager;
    private List<Variable> variables;
    /**
     * True only while evaluate runs; entries read it through isLocked to skip revalidating their
     * cached models in the middle of a run.
     */
    private boolean lock;
    /**
     * Last EvaluationException thrown by evaluateElement; cleared when a new evaluate starts.
     */
    private EvaluationException transformationError;
    /**
     * Built on the first getOut or getErr call from the log manager consoles, unless a stream was
     * set beforehand.
     */
    private PrintStream outStream;
    private PrintStream errStream;

    protected EvaluationContext(EvaluationManager manager, Evaluable evaluableElement) {
        super(null);
        this.manager = manager;
        this.evaluableElement = evaluableElement;
    }

    protected final Evaluable basicGetEvaluableElement() {
        return evaluableElement;
    }

    protected final void basicSetEvaluableElement(Evaluable element) {
        evaluableElement = element;
    }

    /**
     * Casts the element to Resolvable, so an element that is not one fails here with a
     * ClassCastException.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        ((Resolvable)getEvaluableElement()).addPropertyChangeListener(l);
    }

    public Variable addVariable(String name, VisibilityKind visibility, TypeKind type) {
        // The current size becomes the index, so the new variable is appended after all existing
        // ones.
        int index = basicGetVariables().size();
        // Validation runs before anything is added to either list.
        checkVariable(index, name, visibility, type);
        return basicAddVariable(index, name, visibility, type);
    }

    protected Variable basicAddVariable(int index, String name, VisibilityKind visibility, TypeKind type) {
        // The base context creates and registers the variable, and the local list mirrors it at
        // the same index; removeVariable removes it from both so the two stay in step.
        Variable variable = super.basicAddVariable(index, name, visibility, type);
        basicGetVariables().add(index, variable);
        return variable;
    }

    private List<Variable> basicGetVariables() {
        if(variables == null)
            variables = new ArrayList<Variable>(0);
        return variables;
    }

    public abstract void checkIsEvaluable() throws EvaluationException;

    public void cut() {
        throw new UnsupportedOperationException();
    }

    /** Callback when a ModelDeclaration has been added
     */
    public abstract void declarationAdded(ModelDeclaration modelDeclaration);

    /** Callback when a ModelDeclaration has been changed (the modelID)
     */
    public abstract void declarationChanged(ModelDeclaration modelDeclaration,
            ModelID oldModelID, ModelID newModelID);

    /** Callback when a ModelDeclaration has been removed
     */
    public abstract void declarationRemoved(ModelDeclaration modelDeclaration);

    public final void evaluate() throws EvaluationException {
        try {
            // The lock is set and the per-run manager and error are reset before the connection is
            // suspended and listeners are told that the run is starting.
            setLocked(true);
            transformationManager = null;
            transformationError = null;
            getManager().getScriptor().getConnection().suspend();
            getManager().fireAboutToEvaluate(this);
            evaluateElement();
        }
        catch(EvaluationException e) {
            // Listeners hear of the failure first; the error is then kept for
            // hasTransformationError and rethrown to the caller. Other runtime exceptions skip
            // this block and leave transformationError null.
            getManager().fireTransformationFailed(e);
            transformationError = e;
            throw e;
        }
        finally {
            // Runs on success and on failure alike, so the connection is always resumed, the lock
            // released and fireEvaluated sent, even right after fireTransformationFailed.
            getManager().getScriptor().getConnection().resume();
            setLocked(false);
            transformationManager = null;
            getManager().fireEvaluated(this);
        }
    }

    protected abstract void evaluateElement() throws EvaluationException;

    public String getDocumentation() {
        return getEvaluableElement().getDocumentation();
    }

    public Evaluable getEvaluableElement() {
        return evaluableElement;
    }

    public List<ModelID> getIDs() {
        // Yields one ID per variable, parsed from its name in list order; with no variables the
        // list is empty.
        List<ModelID> ids = new ArrayList<ModelID>();
        for(Iterator<Variable> i = getVariables().iterator(); i.hasNext(); ) {
            Variable variable = i.next();
            ids.add(ModelID.parse(variable.getName()));
        }
        return ids;
    }

    public ResolveException getLastError() {
        return getEvaluableElement().getLastError();
    }

    public EvaluationManager getManager() {
        return manager;
    }

    public abstract MiaResource getModel(ModelID id);

    /**
     * Parses the string into a ModelID and defers to the abstract lookup.
     */
    public MiaResource getModel(String id) {
        return getModel(ModelID.parse(id));
    }

    public String getName() {
        return getEvaluableElement().getName();
    }

    public String getQualifiedName() {
        return getName();
    }

    public TransformationResolveManager getResolveManager() {
        // Casts the element's resolve manager, so it must be a TransformationResolveManager.
        return (TransformationResolveManager)getEvaluableElement().getResolveManager();
    }

    public SystemTransformationManager getTransformationManager() {
        // Within a run every call returns the same instance; outside a run the instance lasts
        // until the next evaluate clears it.
        if(transformationManager == null)
            transformationManager = new BasicTransformationManager(this);
        return transformationManager;
    }

    protected Object getUndefinedValue(String name) {
        // For a name "x" the message reads Undefined, then the variable kind, then "x" in quotes.
        throw new NoSuchElementException(MessageFormat.format("Undefined {0} named \"{1}\"", Variable.kind(), name));
    }

    public Collection<Variable> getVariables() {
        // Returns the backing list itself, not a copy.
        return basicGetVariables();
    }

    public boolean hasError() {
        return getEvaluableElement().hasError();
    }

    public abstract boolean hasModel(ModelID id);

    public boolean hasWarning() {
        return getEvaluableElement().hasWarning();
    }

    public boolean isDocumentable() {
        return false;
    }

    public boolean isLightweightResolvable() {
        return true;
    }

    protected boolean isLocked() {
        return lock;
    }

    public boolean isModified() {
        return false;
    }

    public boolean isRemoved() {
        return getEvaluableElement().isRemoved();
    }

    public boolean isResolvable() {
        return false;
    }

    public static String kind() {
        return "Transformation";
    }

    public static String kinds() {
        return "Transformations";
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        ((Resolvable)getEvaluableElement()).removePropertyChangeListener(l);
    }

    public void removeVariable(Variable variable) {
        // Removes the variable from the base context first, then from the local list.
        super.removeVariable(variable);
        basicGetVariables().remove(variable);
    }

    public boolean resolve() {
        // No resolving work is done; the result only mirrors the element's error state.
        return !hasError();
    }

    public boolean setDocumentation(String documentation) {
        return getEvaluableElement().setDocumentation(documentation);
    }

    protected void setLocked(boolean lock) {
        this.lock = lock;
    }

    public void setResolvable(boolean resolvable) {}

    public void setValue(String name, Object value) {
        getVariable(name).setValue(value);
    }

    public String toString() {
        return getEvaluableElement().toString();
    }

    public boolean hasTransformationError() {
        // True exactly when the last evaluate ended with an EvaluationException.
        if(transformationError != null)
            return true;
        return false;
    }

    public EvaluationException getTransformationError() {
        return transformationError;
    }

    /**
     * Send the resource event notification to the decorated resource of each
     * model, skipping models in an external resource set unless they are
     * UML MD models.
     * @param type Expected values are EMF Notification
     * (i.e Notification.RESOURCE_LOAD or... Events that signal changes)
     */
    protected void sendResourceEventNotification(int type) {
        List<MiaResource> models = getManager().getScriptor().getMiaResourceSet().getModels();
        for (MiaResource miaResource : models) {
            // Each model is cast to MiaResourceImpl; it qualifies when it is not in an external
            // resource set or when its metamodel name matches the UMLMD constant.
            if (!((MiaResourceImpl)miaResource).isDecoratedResourceInExternalResourceSet() ||
                    miaResource.getMetamodelDefinition().getName().equals(MetamodelConstants.UMLMD_METAMODEL_ID)) {
                ResourceImpl resource = ((MiaResourceImpl)miaResource).getDecoratedResource();
                // The notification carries only the event type, with null old and new values.
                resource.eNotify(new NotificationImpl(type, null, null)); //set event type
            }
        }
    }

    public boolean generateTraceWithSegmentsAndFilters() {
        return getManager().getScriptor().getProperties().getUseTraceBySegments();
    }

    public boolean generateTraceWithFilters() {
        return getManager().getScriptor().getProperties().getUseTraceByFilters();
    }

    public boolean generateCompleteTrace() {
        // A complete trace means tracing is on and neither filtered mode is chosen. With use trace
        // on and filters and segments off the result is true; turning on either mode gives false.
        if (getManager().getScriptor().getProperties().getUseTrace() && ! getManager().getScriptor().getProperties().getUseTraceByFilters()
                && ! getManager().getScriptor().getProperties().getUseTraceBySegments())
            return true;
        return false;
    }

    public boolean generateTrace() {
        // Both the edition capability and the property must hold.
        if (getManager().getScriptor().getEdition().canUseTraces() && getManager().getScriptor().getProperties().getUseTrace())
            return true;
        return false;
    }

    public void prepareGlobalContext() {
        // When the property is off, the global context keeps its data from earlier runs.
        if (getManager().getScriptor().getProperties().getClearContextBeforeTransforming())
            getManager().getEvaluationContextData().getGlobalContext().clear();
    }

    public boolean exportMetrics() {
        if (getManager().getScriptor().getProperties().getMetricsSaveFile()!=null)
            return true;
        return false;
    }

    public File getMetricsExportLocation() {
        String path = getManager().getScriptor().getProperties().getMetricsSaveFile();
        File result = null;
        // A null or empty path yields null; the file is not checked for existence.
        if (!Strings.isEmpty(path))
            result = new File(path);
        return result;
    }

    public boolean exportTrace() {
        return getManager().getScriptor().getProperties().getUseTrace();
    }

    public File getTraceExportLocation() {
        getManager();
        return null;
    }

    public boolean showTransformationDetails() {
        return getManager().getScriptor().getProperties().getShowTransformationDetails();
    }

    public PrintStream getOut() {
        // Writes to the log manager's out console through a StreamAdapter; after setOut(null), the
        // next call builds a new stream.
        if(outStream==null)
            outStream=new PrintStream(new StreamAdapter(getManager().getScriptor().getLogManager().getOutConsole()));
        return outStream;
    }

    public PrintStream getErr() {
        if(errStream==null)
            errStream=new PrintStream(new StreamAdapter(getManager().getScriptor().getLogManager().getErrConsole()));
        return errStream;
    }

    public void setOut(PrintStream stream) {
        outStream=stream;
    }

    public void setErr(PrintStream stream) {
        errStream=stream;
    }

    public boolean deleteTransLinks() {
        return getManager().getScriptor().getProperties().getDeleteTransLinks();
    }

    public boolean clearContextAfterTransforming() {
        return getManager().getScriptor().getProperties().getClearContextAfterTransforming();
    }

    public void setClearContextBeforeTransforming(boolean before) {
        getManager().getScriptor().getProperties().setClearContextBeforeTransforming(before);
    }

    public void setClearContextAfterTransforming(boolean after) {
        getManager().getScriptor().getProperties().setClearContextAfterTransforming(after);
    }

    public boolean checkVariableTypes() {
        return getManager().getScriptor().getProperties().getCheckVariableTypes();
    }

    public void setCheckVariableTypes(boolean value) {
        getManager().getScriptor().getProperties().setCheckVariableTypes(value);
    }

    public abstract String getTraceID();

    public abstract Project getProject();

    public void prepareClassLoader() {
        Project project = getProject();
        //reset the classloader only for workspace project
        if (project != null && IProjectUtils.isWorskpaceProject(project.getBundleSymbolicName()))
            project.unlinkLoader();
    }

    protected void checkIsEvaluableForTargetPlatform() throws EvaluationException {
        Project project = getProject();
        //Check target platform
        if (project != null && IProjectUtils.isWorkspaceProjectAndTargetPlaformExists(project.getBundleSymbolicName()))
            throw new EvaluationException("\nThis project is under development in workspace and a targetplatform is defined in PDE preferences.\nTests of workspace project must be done through an Eclipse application run configuration, in order to run in the target platform context.");
    }

}
