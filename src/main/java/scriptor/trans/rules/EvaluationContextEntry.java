/*
 * Binds one scenario input or output element of a context either to a loaded model resource
 * (use-model mode) or to a model format plus a file or URI. bind loads or creates the resource
 * through the platform model manager and caches it. getModel revalidates that cache against the
 * resource set and the element's metamodel whenever the context is not locked. checkIsEvaluable
 * validates whichever mode is configured before a run and reports problems as EvaluationException.
 * toString gives a short summary for display.
 */
package scriptor.trans.rules;

import com.mia.itmf.modelmanager.core.IModelManager;
import com.mia.itmf.modelmanager.core.IModelManagerFactory;
import com.mia.itmf.modelmanager.core.exception.ModelManagerException;
import com.mia.metamodel.FactoryKind;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.metamodel.NoSuchFactoryException;
import com.mia.resource.ConnectorException;
import com.mia.resource.MiaResource;
import com.mia.resource.MiaResourceSet;
import com.mia.resource.internal.MiaResourceImpl;
import com.mia.studio.common.core.internal.utils.IFileUtils;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;
import com.mia.studio.common.core.internal.utils.StringUtils;
import com.mia.studio.common.core.util.OsgiServiceProvider;
import com.mia.studio.transformation.MiaTransformationPlugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.MessageFormat;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

public abstract class EvaluationContextEntry {
    private ScenarioIOElement element;
    private EvaluationContext context;
    private String format;
    private File file;
    private URI uri;
    private boolean useModel;
    private MiaResource model;
    private boolean reloadModel;
    private boolean saveModel;
    /**
     * Defaults to true; it is only stored and read back through writeByMovingElements.
     */
    private boolean fWriteByMovingElements = true;

    protected EvaluationContextEntry(EvaluationContext context, ScenarioIOElement element) {
        this.element = element;
        this.context = context;
    }

    public EvaluationContext getContext() {
        return context;
    }

    public ScenarioIOElement getElement() {
        return element;
    }

    public String getFormat() {
        if(format == null)
            format = "";
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public URI getURI() {
        return uri;
    }

    public void setURI(URI uri) {
        this.uri = uri;
    }

    public MiaResource getModel() {
        // While the context is locked by evaluate, the cached model is returned unchecked;
        // otherwise it is validated first.
        if(model != null && !getContext().isLocked()) {
            MiaResourceSet resourceSet = getContext().getManager().getScriptor().getMiaResourceSet();
            //These models do not belong to the model set, forget them
            if(!resourceSet.getModels().contains(model)) {
                // Dropping the cache lets a later bind load the model again.
                model = null;
                return null;
            }
            //Check if the model's metamodel has changed
            MetamodelDefinition environment = getElement().getMetamodel();
            // A missing metamodel on the element, or one that differs from the model's own, also
            // discards the cache.
            if(environment == null ||
                    !model.getMetamodelDefinition().equals(environment)) {
                model = null;
                return null;
            }
        }
        return model;
    }

    public void setModel(MiaResource model) {
        this.model = model;
    }

    public boolean getUseModel() {
        return useModel;
    }

    public void setUseModel(boolean useModel) {
        this.useModel = useModel;
    }

    public boolean getReloadModel() {
        return reloadModel;
    }

    public void setReloadModel(boolean reloadModel) {
        this.reloadModel = reloadModel;
    }

    public boolean isSaveModel() {
		return saveModel;
	}

	public void setSaveModel(boolean saveModel) {
		this.saveModel = saveModel;
	}

	public abstract boolean canChangeReloadProperty();

    /*
     * Loads the model for this entry's URI; for write scenarios the resource
     * is created when it doesn't exist yet.
     */
    public void bind() {
        // Works only in use-model mode when no valid model is cached; the URI must already be set,
        // since it is read without a null check.
        if(getUseModel() && getModel() == null) {
            boolean shouldCreate = false;
            if (getElement() instanceof ScenarioWriteModel) {
                File fic = IFileUtils.resolveFile(uri.toString());
                boolean resourceExists = (fic != null && fic.isFile());
                // For a write target with a file URI and no file yet, an empty file is touched;
                // shouldCreate stays true only if that fails. For example, a missing output file
                // gets touched, exists afterwards and is then opened rather than created.
                if(!resourceExists && fic != null && uri.isFile()) {
                    try {
                        IFileUtils.touch(fic);
                    } catch (IOException ex) {
                        // A touch failure is only logged; the existence check that follows
                        // decides.
                        MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
                    }
                    resourceExists = fic.isFile();
                }
                shouldCreate = !resourceExists ;
            }
            MiaResourceSet resourceSet = getContext().getManager().getScriptor().getMiaResourceSet();
            MiaResource mod = loadModelFromManager(uri, resourceSet, getElement().getMetamodel(), shouldCreate);
            setModel(mod);
        }
    }

    /**
     * Reuses an already loaded resource when there is one. Otherwise it creates the resource when
     * asked and falls back to opening it if creation throws, rethrowing the original error when
     * open also yields null; when not asked to create, it opens. The resource is then wrapped in
     * the resource set with the metamodel. Model manager and connector errors are logged and give
     * null, so bind leaves the model unset and checkIsEvaluable reports the reason.
     */
    private static MiaResource loadModelFromManager(URI uri, MiaResourceSet resourceSet,
            MetamodelDefinition metamodel, boolean create) {
        MiaResource model = null;
        try {
            IModelManager modelManager = IModelManagerFactory.DEFAULT.getOrCreateModelManager();
            Resource resource = modelManager.getLoadedResource(uri);
            if (resource == null) {
                if (create) {
                    try {
                        resource = modelManager.createResource(uri);
                    } catch (ModelManagerException mme) {
                        resource = modelManager.open(uri);
                        // if resource is still null we rethrow the original exception
                        if (resource == null) {
                            throw mme;
                        }
                    }
                } else {
                    resource = modelManager.open(uri);
                }
            }
            model = resourceSet.getOrAddModelFromResource(resource, metamodel);
        } catch (ModelManagerException e) {
            MiaStudioLogger.logError(e, MiaTransformationPlugin.getDefault());
        } catch (ConnectorException e) {
            MiaStudioLogger.logError(e, MiaTransformationPlugin.getDefault());
        }
        return model;
    }

    public void checkIsEvaluable() throws EvaluationException {
        // In use-model mode, a missing model is reported with the reason from checkModelExists.
        // With a model present, or when checkModelExists finds no problem, the check passes.
        if(getUseModel()) {
            if(getModel() == null) {
                String error = checkModelExists();
                if (error != null) {
                    throw new EvaluationException(MessageFormat.format(
                            "No model associated to \"{0}\",\n{1}",
                            getElement(),
                            error));
                }
            }
        } else {
            // In format mode the format is required, and it is checked against the context's model
            // for the element's ID; if the context has no such model, no further check is made.
            if(getFormat().length() == 0)
                throw new EvaluationException("No model format associated to \"" + getElement() + "\"");
            MiaResource systemModel = getContext().getModel(getElement().getModelID());
            if(systemModel != null) {
                MiaResourceFactory connectorFactory = null;
                MetamodelDefinition metamodel = systemModel.getMetamodelDefinition();
                try {
                    // The format is tried first as a factory key and then as a factory name; it is
                    // invalid only if both lookups fail.
                    connectorFactory = metamodel.getFactory(getFormat());
                } catch(NoSuchFactoryException e) {
                    try {
                        connectorFactory = metamodel.getFactoryByName(getFormat());
                    } catch(NoSuchFactoryException e1) {
                        throw new EvaluationException(MessageFormat.format("Model format \"{0}\" is invalid for \"{1}\"", getFormat(), getElement()));
                    }
                }
                // File and directory factories need a target: either a URI or a file with a
                // non-empty name.
                if (connectorFactory != null && (connectorFactory.getFactoryKind().equals(FactoryKind.FILE)
                        || connectorFactory.getFactoryKind().equals(FactoryKind.DIRECTORY))&&
                        (getURI() == null && (getFile()== null || StringUtils.isEmpty(getFile().getName()) ))) {
                    throw new EvaluationException("No model file associated to \"" + getElement() + "\"");
                }
            }
        }
    }

    private String checkModelExists() {
        // The checks run in order and the first failing one gives the message: no URI, a URI the
        // platform does not manage, a read-only write target, then a read target whose file is
        // missing. It returns null when all pass. A write target need not exist yet, since bind
        // may create it.
        IModelManager modelManager = IModelManagerFactory.DEFAULT.getOrCreateModelManager();
        URI anURI = getURI();
        String error = null;
        if (anURI == null) {
            error = "A valid model URI need to be provided";
        } else if (!modelManager.isManaged(anURI)) {
            error = MessageFormat.format("The model \"{0}\" is not supported by the platform", anURI);
        } else if (getElement() instanceof ScenarioWriteModel) {
            if (modelManager.isReadOnly(anURI)) {
                error = MessageFormat.format("\"{0}\" needs to be modified, but is read only", anURI);
            }
        } else {
            File fic = IFileUtils.resolveFile(getURIString(anURI));
            if (fic == null || !fic.isFile()) {
                error = MessageFormat.format("\"{0}\" refers to a missing model", anURI);
            }
        }
        return error;
    }

    public void fireModelModified() {
        // Does nothing unless use-model mode is on and a model is present; the model is cast to
        // MiaResourceImpl.
        if(getUseModel() && getModel() != null)
            ((MiaResourceImpl)getModel()).fireContentChanged();
    }

    @Override
    public String toString() {
        // Model mode shows the cached field directly, without getModel's revalidation. Format mode
        // shows format and file name, else format and URI, else the format alone. For example,
        // format "xmi" with file "a.xmi" gives "xmi - a.xmi".
        if(getUseModel()) {
            if(model != null)
                return "[Model: " + model + "]";
            else
                return "";
        } else
            if(getFormat().length() > 0) {
                if(getFile() != null && !StringUtils.isEmpty(getFile().getName()))
                    return getFormat() + " - "+getFile().getName();
                else if(getURI() != null)
                    return getFormat() + " - " + getURI();
                else
                    return getFormat();
            } else
                return "";
    }


    private String getURIString(URI modelURI) {
        // Only prefixes are tested. A leading "rsa" is replaced by "platform", for example
        // "rsa:/resource/p/m" becomes "platform:/resource/p/m". A leading "umlmd" is resolved
        // through the helper service, and any other URI is used unchanged.
        String result = modelURI.toString();
        if (result.startsWith("rsa")) {
            result = result.replaceFirst("rsa", "platform");
        } else if (result.startsWith("umlmd")) {
            result = mdURItoFilePath(modelURI);
        }
        return result;
    }

    /**
     * Fully qualified interface name used as the OSGi service key; the service is reached only by
     * reflection.
     */
    private static final String MD_HELPER_CLASS = "com.mia.studio.uml2x.md.util.internal.exported.IMagicDrawHelper"; //$NON-NLS-1$

    private static String mdURItoFilePath(URI mdURI) {
        String path = null;
        //the helper service is looked up and called reflectively
        try {
            // Any failure here, whether from a missing service, a missing getFilePath(URI) method
            // or an invocation error, is logged and yields null, which checkModelExists reports as
            // a missing model.
            OsgiServiceProvider<Object> provider = new OsgiServiceProvider<Object>(MiaTransformationPlugin.getDefault().getBundle().getBundleContext(), MD_HELPER_CLASS);
            Object instance = provider.getService();
            Method getFilePath = instance.getClass().getMethod("getFilePath", URI.class); //$NON-NLS-1$
            path = (String) getFilePath.invoke(instance, mdURI);
            provider.release();
        } catch (Exception ex) {
            MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
        }
        return path;
    }

    public void setWriteByMovingElements(boolean booleanValue) {
        this.fWriteByMovingElements = booleanValue;
    }

    /**
     * @return the fWriteByMovingElements
     */
    public boolean writeByMovingElements() {
        return fWriteByMovingElements;
    }

}
