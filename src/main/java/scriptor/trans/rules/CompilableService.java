/*
 * Implements a service whose body is Java source kept in an embedded Action that the project's
 * action compiler turns into a class. Signature parsing copies the import set, the return type and
 * the parameter types into the Action. bind, parseElement, compile and the error lookups each
 * start from that parse before asking the compiler to build, compile or report on the Action. Each
 * public entry point takes the current time as a trigger time and passes it down, so the several
 * internal parses in one operation do the work only once. Results are recorded with setLastError,
 * and generated source files are tagged so isGeneratedSource can recognise them.
 */
package scriptor.trans.rules;

import com.mia.common.ISourceProblem;
import com.mia.common.ResolveException;
import com.mia.common.util.Strings;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;
import com.mia.studio.common.core.internal.utils.StringUtils;
import com.mia.studio.common.core.util.ISourceFileAware;
import com.mia.studio.kernel.compiler.Action;
import com.mia.studio.kernel.compiler.ActionParameter;
import com.mia.studio.kernel.compiler.CompileException;
import com.mia.studio.kernel.compiler.IActionCompiler;
import com.mia.studio.kernel.compiler.ImportSet;
import com.mia.studio.transformation.MiaTransformationPlugin;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;

public abstract class CompilableService extends Service implements ISourceFileAware {
    /**
     * Persistent resource property that internalCompile sets to "true" on generated files and that
     * isGeneratedSource tests.
     */
    public static final QualifiedName SOURCE_FLAG_PROP = new QualifiedName("com.mia.studio.transformation", ".sourceFileFlag");
    public static final String JAVATYPE_NOT_FOUND_PREFIX = "JAVATYPE_NOT_FOUND_";

    /**
     * Created lazily by getAction; holds the body, the import set, the signature and the compiled
     * class name that bind checks.
     */
    private Action fAction;
    /**
     * Starts before any trigger time, so the first signature parse is always done and a later one
     * only for trigger times strictly later than the previous parse.
     */
    private long fSignatureLastParsed = Long.MIN_VALUE;

    protected CompilableService(ServiceFactory.Declaration declaration) {
        super(declaration);
    }

    // There is no parameter to validate
    @Override
    protected void checkParameterValues(List values) {
    }

    // There is no return type to validate
    @Override
    protected void checkReturnTypeValue(Object value) {
    }

    // Use the embedded Action to store the source code
    @Override
    protected void basicSetBody(String body) {
        getAction().setBody(body);
    }

    public Action getAction() {
        // An empty service name falls back to "tempAction". The name is re-applied on every call
        // because the service name can change after the Action is created.
        String actionName = getName();
        if (StringUtils.isEmpty(actionName))
            actionName = "tempAction";
        if (fAction == null) {
            // Created with a fresh import set and an empty body; basicSetBody also goes through
            // getAction, so a body is never set on a missing Action.
            fAction = new Action(createImportSet(), actionName, "");
        } else {
            fAction.setName(actionName);
        }
        return fAction;
    }

    /**
     * Return the service body
     */
    @Override
    public String getBody() {
        return getAction().getBody();
    }

    @Override
    protected ImportSet getImportSet() {
        return getAction().getImportSet();
    }

    /**
     * Each candidate name is resolved through the builder helper. A name matching several services
     * adds all of them, a name matching none adds nothing, and the set collapses a service reached
     * through several names into one entry.
     */
    public Set<Service> getPotentialCalledObjects() {
        Set<Service> services = new HashSet<Service>();
        List<String> potentialServiceNames = getPotentialCalledServiceNames();
        for (Iterator<String> i = potentialServiceNames.iterator(); i.hasNext();) {
            String name = i.next();
            List<Service.FindResult> results = getBuilderHelper().findServices(name);
            for (Iterator<Service.FindResult> j = results.iterator(); j.hasNext();) {
                Service.FindResult result = j.next();
                services.add(result.getService());
            }
        }
        return services;
    }

    /**
     * Returns names only; getPotentialCalledObjects resolves them and silently drops names that
     * match no service.
     */
    abstract protected List<String> getPotentialCalledServiceNames();

    @Override
    public boolean bind() {
        // if we are on a running project, then we know that we can rebind using
        // our "bound" JavaClass
        if (getProvider().getProject().isRunning() && !Strings.isEmpty(getAction().getJavaClassName()))
            return true;
        return internalBind(System.currentTimeMillis());
    }

    /**
     * Returns false and records the error when compilation errors remain or anything is thrown.
     * The last error is cleared only when the compiled Action has no compilation error.
     */
    private boolean internalBind(long triggerTime) {
        boolean result = true;
        try {
            if (internalParseSignature(getImportSet(), triggerTime)) {
                getProvider().getProject().getManager().getActionCompiler().createCompiledAction(getAction(), getRawJavaPackageName(), getProvider().getKind(), getProvider().getProject().getBundleSymbolicName(), false);
                // Reuses the same trigger time, so the error check's own signature parse is
                // skipped.
                if (internalCheckCompilationErrors(triggerTime)) {
                    setLastError(null);
                } else {
                    result = false;
                }
            }
        } catch (CompileException e) {
            // A CompileException contributes only its message, while any other throwable
            // contributes toString, which also names its class.
            setLastError(TypedResolveException.newProjectError(this, e.getMessage()));
            result = false;
        } catch (Throwable e) {
            setLastError(TypedResolveException.newProjectError(this, e.toString()));
            result = false;
        }
        return result;
    }

    @Override
    protected boolean parseElement() {
        return internalParseElement(System.currentTimeMillis());
    }

    /**
     * Both steps share one trigger time, so the signature is parsed once even though the error
     * check asks for it again.
     */
    private boolean internalParseElement(long triggerTime) {
        // Compile (to check references) and compute signature
        if (internalParseSignature(getImportSet(), triggerTime) && internalCheckCompilationErrors(triggerTime)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when the compiler reports no problem. Otherwise it builds a Java error whose
     * message and line number point either into the service body or into the generated file.
     */
    private ResolveException getFirstCompilationError(long triggerTime) {
        ResolveException error = null;
        if (internalParseSignature(getImportSet(), triggerTime)) {
            IActionCompiler compiler = getProvider().getProject().getManager().getActionCompiler();
            ISourceProblem compilationError = compiler.getCompilationError(getAction(), getRawJavaPackageName(), getProvider().getKind(), getProvider().getProject().getActionContainer());
            if (compilationError != null) {
                int lineNumber = compilationError.getLineNumber();
                int relativeLineNumber = lineNumber;
                // Only positive line numbers are mapped back to the body. If the mapping fails,
                // the failure is logged and the raw line is kept.
                if (lineNumber > 0) {
                    try {
                        relativeLineNumber = compiler.computeRelativeErrorLineNumber(getAction(), getRawJavaPackageName(), getProvider().getKind(), getProvider().getProject().getActionContainer(), lineNumber);
                    } catch (CoreException ex) {
                        MiaStudioLogger.logError(ex, ex.getMessage(), MiaTransformationPlugin.getDefault());
                    }
                }
                String message;
                if (relativeLineNumber < 0) {
                    IFile javaFile = null;
                    try {
                        javaFile = compiler.computeActionFile(getAction(), getRawJavaPackageName(), getProvider().getKind(), getProvider().getProject().getActionContainer());
                    } catch (CompileException e) {
                        javaFile = null;
                    }
                    if (javaFile == null) {
                        message = String.format("%s : %s\n\t-> at generated java file, line %d", "Java compilation error", compilationError.getMessage(), (Integer) lineNumber);
                    } else {
                        message = String.format("%s : %s\n\t-> at %s:%d", "Java compilation error", compilationError.getMessage(), javaFile.getProjectRelativePath(), (Integer) lineNumber);
                    }
                } else {
                    lineNumber = relativeLineNumber;
                    message = String.format("%s : %s\n\t-> at line %d", "Java compilation error", compilationError.getMessage(), (Integer) lineNumber);
                }
                error = TypedResolveException.newJavaError(this, message);
                error.setLineNumber(lineNumber);
            }
        }
        return error;
    }

    public boolean checkCompilationErrors() {
        return internalCheckCompilationErrors(System.currentTimeMillis());
    }

    /**
     * Records an error but never clears one; callers that want a clean state clear it themselves
     * first.
     */
    private boolean internalCheckCompilationErrors(long triggerTime) {
        boolean result = true;
        ResolveException rExc = getFirstCompilationError(triggerTime);
        if (rExc != null) {
            result = false;
            setLastError(rExc);
        }
        return result;
    }

    public IFile compile() {
        return internalCompile(System.currentTimeMillis());
    }

    /**
     * Returns null without compiling when the service is disabled. Any errors are reported through
     * setLastError, not thrown.
     */
    private IFile internalCompile(long triggerTime) {
        IFile sourceFile = null;

        try {
            if (!isEnabled() || !internalParseSignature(getImportSet(), triggerTime))
                return sourceFile;
            // Clearing first means that after this call the last error reflects only this
            // compilation.
            setLastError(null); // Erase errors at the beginning of compilation
            String packageQualifiedName = getRawJavaPackageName();
            String actionOwner = getProvider().getKind();
            IContainer classContainer = getProvider().getActionContainer();
            sourceFile = getProvider().getProject().getManager().getActionCompiler().compileAction(getAction(), packageQualifiedName, actionOwner, classContainer);
            try {
                // The refresh makes the workspace aware of the file the compiler wrote, which
                // setting a persistent property on it requires. A failure in either step is only a
                // warning and does not stop the error check.
                sourceFile.refreshLocal(IResource.DEPTH_ONE, null);
                // Mark the file as a generated source file to avoid attempt to resolve its
                // content
                sourceFile.setPersistentProperty(SOURCE_FLAG_PROP, "true");
            } catch (CoreException ex) {
                MiaStudioLogger.logWarning(ex, MiaTransformationPlugin.getDefault());
            }
            // Check compilation: this updates the #getLastError()
            internalCheckCompilationErrors(triggerTime);
        } catch (CompileException e) {
            // On a CompileException the returned file keeps its last assigned value, while any
            // other throwable forces null.
            setLastError(TypedResolveException.newProjectError(this, e.getMessage()));
        } catch (Throwable e) {
            setLastError(TypedResolveException.newProjectError(this, e.toString()));
            sourceFile = null;
        }

        return sourceFile;
    }

    /**
     * A type that cannot be resolved does not abort the parse. It becomes a placeholder name built
     * from its kind and type name, for example UNKNOWN_Model_TYPE__Foo for kind Model and name
     * Foo, so the compiler later reports it as an unknown type.
     */
    private String getJavaClassName(TypeKind typeKind) {
        String className;
        try {
            className = typeKind.getJavaClassName(getProvider());
        } catch (Exception e) {
            className = MessageFormat.format("UNKNOWN_{0}_TYPE__{1}", typeKind.getKind(), typeKind.getTypeName());
        }
        return className;
    }

    @Override
    protected boolean parseSignature(ImportSet importSet) {
        return internalParseSignature(importSet, System.currentTimeMillis());
    }

    protected boolean internalParseSignature(ImportSet importSet, long triggerTime) {
        // Parses only when triggerTime is strictly later than the last parse. Otherwise it returns
        // true and keeps the earlier signature, even if a different import set is passed.
        if (triggerTime > fSignatureLastParsed) {
            Action action = getAction();
            // Locking on the Action keeps two concurrent parses from interleaving the removal and
            // re-adding of its parameters.
            synchronized (action) {
                action.setImportSet(importSet);
                action.setReturnType(getJavaClassName(getReturnType()));
                // Maybe not the most efficient way...
                action.removeAllParameters();
                for (Parameter parameter : getParameters()) {
                    action.addParameter(new ActionParameter(parameter.getName(), getJavaClassName(parameter.getType()), false));
                }
                // The timestamp is recorded inside the lock, after the signature is complete.
                fSignatureLastParsed = triggerTime;
                return true;
            }
        } else
            return true;
    }

    @Override
    public boolean setName(String name) {
        boolean modified = super.setName(name);
        // The name is passed to the Action as given; an empty name is replaced by "tempAction"
        // only at the next getAction call.
        getAction().setName(name);
        return modified;
    }

    @Override
    protected ResolveException retrieveLastErrorFromMarkableResources() throws CoreException {
        ResolveException error = super.retrieveLastErrorFromMarkableResources();
        // Compilation errors are consulted only when the markable resources yield no error.
        if (error == null) {
            // last error is still not set... Look if a compilation error exists.
            error = getFirstCompilationError(System.currentTimeMillis());
        }
        return error;
    }

    public IFile getSourceFile() throws CoreException {
        IFile result = null;
        // Do not recompile if the service is removed or read-only
        if (!isRemoved() && !isReadOnly()) {
            // The signature is refreshed first so the computed file location matches the Action's
            // current name and signature.
            parseSignature(getImportSet());
            String packageQualifiedName = getRawJavaPackageName();
            String actionOwner = getProvider().getKind();
            IContainer classContainer = getProvider().getActionContainer();
            try {
                result = getProvider().getProject().getManager().getActionCompiler().computeActionFile(getAction(), packageQualifiedName, actionOwner, classContainer);
            } catch (CompileException ex) {
                // A CompileException is rethrown as a CoreException with ERROR status, keeping the
                // original exception as its cause.
                throw new CoreException(new Status(Status.ERROR, "com.mia.studio.transformation", ex.getMessage(), ex));
            }
        }
        return result;
    }

    /**
     * Returns <code>true</code> if the specified file is a Java source file
     * generated from a compilable service
     */
    public static boolean isGeneratedSource(IResource resource) throws CoreException {
        // A resource counts as generated only if it is accessible and its flag is exactly "true".
        if (resource.isAccessible() && "true".equals(resource.getPersistentProperty(SOURCE_FLAG_PROP)))
            return true;
        else
            return false;
    }

    private String getRawJavaPackageName() {
        return getProvider().getRawJavaPackageName();
    }

}
