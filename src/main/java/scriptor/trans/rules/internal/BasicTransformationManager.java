/*
 * Provides the model operations that transformation rule scripts call: creating, type-testing,
 * querying, linking and removing EMF objects in models found through the evaluation context. It
 * also keeps trans links in the manager's TransLinkManager, apart from model features, and invokes
 * named services. Typed getters turn whatever a service returns into primitives, strings or lists,
 * and the dump methods write models to disk. Models are found by ID string and cached in a map
 * created on first use. Object-typed overloads reject null or non-EObject arguments, then call the
 * EObject-typed overloads and rethrow their checked EvaluationException as a RuntimeException
 * carrying only the message. Service calls resolve a service by name and argument count, check
 * visibility and the enabled flag, and then evaluate it.
 */
package scriptor.trans.rules.internal;

import com.mia.common.modelDump.DumpOptions;
import com.mia.common.modelDump.KeyProvider;
import com.mia.common.modelDump.ModelDumper;
import com.mia.common.util.IteratorUtils;
import com.mia.core.console.Console;
import com.mia.metamodel.MetamodelConstants;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelRepository;
import com.mia.openapi.Call;
import com.mia.resource.InstanceRemovalHandler;
import com.mia.resource.MiaEcoreUtil;
import com.mia.resource.MiaResource;
import com.mia.resource.MiaResourceSet;
import com.mia.resource.NoSuchMetaObjectException;
import com.mia.resource.internal.MiaResourceSetImpl;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;

import scriptor.trans.rules.EvaluationContext;
import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.ModelID;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.ServiceProvider;
import scriptor.trans.rules.SystemTransformationManager;
import scriptor.trans.rules.TransLinkManager;

/**
 * Holds no state apart from the model cache, and is bound for its whole life to the single
 * evaluation context given at construction.
 */
public final class BasicTransformationManager implements SystemTransformationManager {

    /**
     * Every model lookup, manager access, output stream and console used below is reached through
     * this context, which is fixed at construction.
     */
    private final EvaluationContext evaluationContext;
    /**
     * Maps a raw model ID string to its resolved resource. It stays null until findModel first
     * resolves an ID, and the shown code only ever adds entries to it.
     */
    private Map<String, MiaResource> models;

    public BasicTransformationManager(final EvaluationContext evaluationContext) {
        this.evaluationContext = evaluationContext;
    }

    /***************************************************************************
     * 
     * Standard transformation services: modifying elements
     * 
     **************************************************************************/

    public void addLink(final String linkName, final Object source, final Object target) {
        // This Object overload rejects a null or non-EObject source, then rethrows the checked
        // EvaluationException of the typed overload as an unchecked RuntimeException with the same
        // message, so script callers need no throws clause.
        if (source == null) {
            throw new RuntimeException("Source object is Null in addLink() method");
        }
        if (!(source instanceof EObject)) {
            throw new RuntimeException(MessageFormat.format("Source object is instance of {0}, while a EObject was expected in addLink() method", source.getClass().getName()));
        }
        try {
            addLink(linkName, (EObject) source, target);
        } catch (EvaluationException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Resolves the feature named linkName and requires it to be changeable and not derived. It
     * turns String targets into the feature's data type, detaches containment targets from their
     * resource root, and then appends to a many-valued feature or sets a single-valued one.
     */
    public void addLink(final String linkName, final EObject source, Object target) throws EvaluationException {

        if (source == null) {
            throw new RuntimeException("Source object is Null in addLink() method");
        }
        if (target == null) {
            throw new RuntimeException("Target object is Null in addLink() method");
        }

        // getEStructuralFeature returns null for a name the class does not have, which leads to
        // the "Unknown feature" EvaluationException at the end of the method.
        EStructuralFeature feature = source.eClass().getEStructuralFeature(linkName);
        if (feature != null) {
            if (feature.isChangeable() && (!feature.isDerived())) {

                // A reference feature needs an EObject target, so the string coercion below only
                // has an effect on attribute features.
                if ((feature instanceof EReference) && !(target instanceof EObject)) {
                    throw new RuntimeException("Target object is instance of " + target.getClass().getName() + ", while a EObject was expected in addLink() method");
                }

                // Scripts may pass values as text. For example, "true" for a feature typed Boolean
                // becomes Boolean.TRUE, and "42" for Integer becomes the Integer 42. The
                // conversion is chosen by the data type's name, not by its instance class.
                if (target instanceof String) {

                    if (feature.getEType() instanceof EEnum) {

                        EEnum enumere = (EEnum) feature.getEType();
                        // The enum literal is looked up by its literal string, not by its name, so
                        // a script must pass the literal form.
                        EEnumLiteral eLiteral = enumere.getEEnumLiteralByLiteral((String) target);
                        target = eLiteral.getInstance();

                    } else if (feature.getEType() instanceof EDataType) {

                        EDataType primitiveType = (EDataType) feature.getEType();
                        if (primitiveType.getName().equals("Boolean")) {
                            target = Boolean.valueOf((String) target);
                        } else if (primitiveType.getName().equals("Integer")) {
                            // Integer.valueOf throws NumberFormatException for text such as "4x".
                            // That unchecked exception passes straight out of addLink.
                            target = Integer.valueOf((String) target);
                        } else if (primitiveType.getName().equals("Name") || primitiveType.getName().equals("String") || primitiveType.getName().equals("Geometry")
                                || primitiveType.getName().equals("EString")) {
                            // target is a String
                        } else if (primitiveType.getName().equals("EBooleanObject")) {
                            target = Boolean.valueOf((String) target);
                        } else {
                            // An unsupported type name only prints a message and leaves target as
                            // the original String. The eSet or list add below then receives that
                            // String.
                            getOut().println("Primitive type not supported : " + primitiveType.getName() + " with value " + target);
                        }

                    }
                }

                // A target put in a containment reference is detached from its resource root,
                // unless it belongs to the UMLMD metamodel.
                if (feature instanceof EReference) {
                    if (((EReference) feature).isContainment()) {
                        if (!isUMLMDmetamodel((EObject) target)) {
                            // eResource is null for an object that was never attached, such as one
                            // from createInstance with attachToResource false, so there is nothing
                            // to detach. For an object that is nested rather than a root, remove
                            // finds nothing in the root contents and leaves it in place.
                            if (((EObject) target).eResource() != null) {
                                ((EObject) target).eResource().getContents().remove(target);
                            }
                        }
                    }

                }

                // A unique list skips a target that is already present, so calling addLink again
                // with the same pair has no effect. A non-unique list accepts duplicates, and a
                // single-valued feature is simply overwritten.
                if (feature.isMany()) {
                    EList<Object> list = (EList<Object>) source.eGet(feature);
                    if (!feature.isUnique() || !list.contains(target)) {
                        list.add(target);
                    }

                } else {
                    source.eSet(feature, target);
                }

            } else {
                // Derived features and unchangeable features both end here, with the same message.
                throw new EvaluationException("Can not set feature " + linkName + " : derived or unchangeable feature");
            }

        } else {
            throw new EvaluationException("Unknown feature " + linkName + " for " + source.eClass().getName());
        }

    }

    /**
     * Trans links are stored in the TransLinkManager, not in any model feature. Only null ends are
     * checked here, and any object type is accepted.
     */
    public void addTransLink(final String linkName, final Object source, final Object target) {
        if (source == null) {
            throw new RuntimeException("Source object is Null in addTransLink() method");
        }
        if (target == null) {
            throw new RuntimeException("Target object is Null in addTransLink() method");
        }

        // The manager is fetched anew from the evaluation context on each call, so this link lands
        // in whatever manager the context holds at that moment.
        getTransLinkManager().addLink(linkName, source, target);
    }

    /**
     * allOfClass matches instances of exactly the named class, while allOfType below also includes
     * subclasses. The String overloads rethrow lookup failures as RuntimeException.
     */
    public List allOfClass(final String modelID, final String typeName) {
        try {
            return getInstances(modelID, typeName, false);
        } catch (EvaluationException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public List allOfClass(final String modelID, final EClass meta) throws EvaluationException {
        return getInstances(modelID, meta, false);
    }

    public List allOfType(final String modelID, final String typeName) {
        try {
            return getInstances(modelID, typeName, true);
        } catch (EvaluationException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public List allOfType(final String modelID, final EClass meta) throws EvaluationException {
        return getInstances(modelID, meta, true);
    }

    @Deprecated
    public EObject createInstance(final String modelID, final String typeName) {
        MiaResource model = findModel(modelID);
        // When the model is still empty, the new object is attached as a root. Every later object
        // created through this overload stays detached until a containment link places it
        // somewhere.
        final boolean attachToResource = model.getContents().isEmpty();
        return createInstance(modelID, typeName, attachToResource);
    }

    public EObject createInstance(final String modelID, final String typeName, boolean isATopLevelElement) {
        try {
            MiaResource model = findModel(modelID);
            // The type name is resolved in the model's own metamodel. An unknown name surfaces as
            // a RuntimeException with the lookup message.
            final EClass meta = model.getMetamodelDefinition().getMetaObject(typeName);
            return createInstance(modelID, meta, isATopLevelElement);
        } catch (NoSuchMetaObjectException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * EcoreUtil.create builds the object through the factory of the EClass's package. findModel is
     * still called, so an invalid model ID throws EvaluationException even when nothing is
     * attached.
     */
    public EObject createInstance(final String modelID, final EClass meta, final boolean attachToResource) throws EvaluationException {
        MiaResource model = findModel(modelID);
        EObject result = EcoreUtil.create(meta);
        if (attachToResource) {
            model.getContents().add(result);
        }
        return result;
    }

    /**
     * By default, removal scans the whole resource set for references to the object.
     */
    public void removeInstance(final Object value) {
        removeInstance(value, true);
    }

    /**
     * Null and non-EObject values are rejected. When the object's resource implements
     * InstanceRemovalHandler, it does the whole removal and searchAllUsages is ignored. Otherwise,
     * the flag chooses between the full usage search and local cleanup.
     */
    public void removeInstance(final Object value, boolean searchAllUsages) {
        if (value == null) {
            throw new RuntimeException("Object is Null in removeInstance() method");
        }
        if (!(value instanceof EObject)) {
            throw new RuntimeException("Object is instance of " + value.getClass().getName() + ", while an EObject was expected in removeInstance() method");
        }

        EObject eObject = (EObject) value;
        final Resource resource = eObject.eResource();
        if (resource instanceof InstanceRemovalHandler) {
            ((InstanceRemovalHandler) resource).removeInstance(eObject);
        } else {

            if (searchAllUsages) {
                removeInstanceAndAllUsages(eObject);
            } else {
                removeInstanceWithoutCompleteUsagesSearch(eObject);
            }
        }

    }

    /**
     * Removes contained children first, recursively with the same non-searching mode, then unsets
     * each changeable reference of this object and finally detaches it. References held by other
     * objects pointing to it are not looked for, which avoids the resource-set scan of
     * removeInstanceAndAllUsages.
     */
    private void removeInstanceWithoutCompleteUsagesSearch(EObject eObject) {
        for (EStructuralFeature feature : eObject.eClass().getEAllStructuralFeatures()) {
            if (feature instanceof EReference) {
                if (((EReference) feature).isContainment()) {

                    Object values = eObject.eGet(feature);

                    if (feature.isMany()) {
                        // The list is copied because each recursive removal detaches the child
                        // from this very containment list, which would disturb iteration over the
                        // live list.
                        for (Object child : new ArrayList<Object>((EList<?>) values)) {
                            if (child instanceof EObject) {
                                removeInstance(child, false);
                            }
                        }

                    } else {
                        if ((values != null) && values instanceof EObject) {
                            removeInstance(values, false);
                        }
                    }

                }

                // Only EReference features reach this point, so outgoing links (containment and
                // non-containment) are cleared while attribute values stay on the detached object.
                if (feature.isChangeable()) {
                    eObject.eUnset(feature);
                }
            }
        }

        // Detaches the object from its container, or from its resource contents when it is a root.
        EcoreUtil.remove(eObject);

    }

    /**
     * Gathers the object and all its descendants, finds every setting in the resource set that
     * refers to any of them, strips those references, and then detaches the object, with its
     * descendants going along inside it.
     */
    private void removeInstanceAndAllUsages(EObject eObject) {
        final ResourceSet resourceSet = getEvaluationContext().getManager().getScriptor().getMiaResourceSet();

        Set<EObject> eObjects = new HashSet<EObject>();
        eObjects.add(eObject);
        for (TreeIterator<EObject> j = eObject.eAllContents(); j.hasNext();) {
            EObject childEObject = j.next();
            eObjects.add(childEObject);
        }

        // UsageCrossReferencer walks the whole resource set, so the cost grows with the total size
        // of all loaded models. Keys are the referenced objects, and values are the settings that
        // point to them.
        final Map<EObject, Collection<EStructuralFeature.Setting>> usages = EcoreUtil.UsageCrossReferencer.findAll(eObjects, resourceSet);
        for (final Map.Entry<EObject, Collection<EStructuralFeature.Setting>> settingMap : usages.entrySet()) {
            for (final EStructuralFeature.Setting setting : settingMap.getValue()) {
                // Settings of unchangeable features cannot be edited and keep their reference.
                if (setting.getEStructuralFeature().isChangeable()) {
                    EcoreUtil.remove(setting, settingMap.getKey());
                }
            }
        }
        EcoreUtil.remove(eObject);
    }

    /***************************************************************************
     * 
     * Private utility services
     * 
     **************************************************************************/

    /**
     * Finds the EClass instance representing a metaobject of an instance given
     * its type name. The type name can be a qualified type name or a simple
     * type name (in this case, this method assumes that the simple type name is
     * unique in its metamodel). Throws an EvaluationException if no type with
     * this name is found.
     * 
     * @see MiaEcoreUtil#getQualifiedName(ENamedElement)
     */
    private EClass findMetaObject(EObject object, final String typeName) throws EvaluationException {
        // Fast path: typeName equals the qualified name of the object's own class. Otherwise the
        // metamodel is sought first through the MiaResource that owns the object's resource, then
        // through the repository, keyed by the object's EClass.
        EClass result = null;

        if (MiaEcoreUtil.getQualifiedName(object.eClass()).equals(typeName)) {
            result = object.eClass();
        } else {
            // find the metamodel
            try {
                MetamodelDefinition md = null;
                Resource resource = object.eResource();
                ResourceSet resourceSet = null;
                if (resource != null) {
                    resourceSet = resource.getResourceSet();
                }
                // A detached object has no resource and therefore no resource set, so it goes
                // straight to the repository lookup.
                if (resourceSet instanceof MiaResourceSet) {
                    MiaResourceSet miaResourceSet = (MiaResourceSet) resourceSet;
                    // Any MiaResource can be retrieved using
                    // the resource of one of its instances.
                    MiaResource miaResource = ((MiaResourceSetImpl) miaResourceSet).getModel(resource);
                    // getModel can give null for a resource that is not registered as a model, in
                    // which case the repository fallback is used.
                    if (miaResource != null) {
                        md = miaResource.getMetamodelDefinition();
                    }
                }
                if (md == null) {
                    MetamodelRepository mr = getEvaluationContext().getManager().getScriptor().getEnvironmentManager().getMetaModelRepository();
                    md = mr.getMetamodel(object.eClass());
                }
                // When neither source yields a metamodel, result stays null, and the check below
                // raises the same "Unknown type" error as a failed lookup.
                if (md != null) {
                    result = md.getMetaObject(typeName);
                }
            } catch (NoSuchMetaObjectException e) {
                throw new EvaluationException("Unknown type \"" + typeName + "\"");
            }
        }
        if (result == null) {
            throw new EvaluationException("Unknown type \"" + typeName + "\"");
        }

        return result;
    }

    /**
     * Resolves typeName in the model's metamodel and accepts only an EClass. A name that denotes
     * another classifier, such as a data type or enum, gets its own error message. modelID is used
     * only in messages.
     */
    private EClass findMetaObject(final MiaResource model, final String modelID, final String typeName) throws EvaluationException {
        EClassifier meta;
        try {
            meta = model.getMetamodelDefinition().getMetaObject(typeName);
        } catch (NoSuchMetaObjectException e) {
            throw new EvaluationException("Unknown type name \"" + typeName + "\" for model ID \"" + modelID + "\"");
        }
        if (((meta instanceof EClass))) {
            return (EClass) meta;
        } else {
            throw new EvaluationException("Type name \"" + typeName + "\" denotes a classifier but is not a metaclass for model ID \"" + modelID + "\"");
        }
    }

    /**
     * Checks the cache by the raw string first. On a miss, it parses the string, verifies that the
     * context knows the model, and caches the resource under the raw string, so differently
     * written strings that parse to the same ModelID each get their own entry.
     */
    private MiaResource findModel(String id) throws EvaluationException {
        MiaResource model = null;

        if (models != null) {
            model = models.get(id);
        }

        if (model == null) {
            final ModelID modelID = ModelID.parse(id);
            if (!getEvaluationContext().hasModel(modelID)) {
                // The error message names the kind and identity of the element being evaluated, so
                // a script author can see which rule used the bad ID.
                throw new EvaluationException(
                        "\"" + modelID + "\" is not a valid model ID for " + getEvaluationContext().getEvaluableElement().getKind() + " \"" + getEvaluationContext().getEvaluableElement() + "\"");
            }
            model = getEvaluationContext().getModel(modelID);
            if (models == null) {
                models = new HashMap<String, MiaResource>();
            }
            models.put(id, model);
        }

        return model;
    }

    /**
     * @return the evaluationContext
     */
    private EvaluationContext getEvaluationContext() {
        return evaluationContext;
    }

    /***************************************************************************
     * 
     * Standard transformation services: querying elements
     * 
     **************************************************************************/

    private List getInstances(final String modelID, final String typeName, boolean considerSubtypes) throws EvaluationException {
        // The EClass result is discarded. The call only validates that typeName names a metaclass
        // of this model, so that a bad name gets a specific message before the instance query.
        final MiaResource model = findModel(modelID);
        findMetaObject(model, modelID, typeName);

        try {
            if (considerSubtypes) {
                return model.getAllInstancesOfType(typeName);
            } else {
                return model.getAllInstancesOfClass(typeName);
            }

        } catch (NoSuchMetaObjectException e) {
            throw new EvaluationException("Unknown type name \"" + typeName + "\" for model ID \"" + modelID + "\"");
        }
    }

    /**
     * The EClass overload skips name validation, and no check is made here that meta belongs to
     * the model's metamodel.
     */
    private List getInstances(final String modelID, final EClass meta, boolean considerSubtypes) throws EvaluationException {

        MiaResource model = findModel(modelID);
        if (considerSubtypes) {
            return model.getAllInstancesOfType(meta);
        }

        return model.getAllInstancesOfClass(meta);
    }

    /**
     * Fetched through the context's manager on every call rather than kept in a field.
     */
    private TransLinkManager getTransLinkManager() {
        return getEvaluationContext().getManager().getTransLinkManager();
    }

    /**
     * These accessors go straight to the context with the raw string, bypassing the cache and the
     * model-ID validity check in findModel.
     */
    public File getModelFilePath(final String modelID) {
        return getEvaluationContext().getModel(modelID).getFile();
    }

    public MiaResource getModel(final String modelID) {
        return getEvaluationContext().getModel(modelID);
    }

    /**
     * Returns every model of the shared resource set, not only those declared for this evaluation
     * context.
     */
    public List<MiaResource> getModels() {
        return getEvaluationContext().getManager().getScriptor().getMiaResourceSet().getModels();
    }

    /***************************************************************************
     * 
     * Standard transformation services: invoking actions
     * 
     **************************************************************************/

    @SuppressWarnings("unchecked")
    public <T> T invoke(final String serviceName, final Object[] parameters) {
        // The array is wrapped as a list, and the Collection overload then copies it into a fresh
        // ArrayList.
        return (T) invoke(serviceName, Arrays.asList(parameters));
    }

    @SuppressWarnings("unchecked")
    public <T> T invoke(final Call call) {
        // Unpacks the Call into its name and parameter collection and resolves it like any named
        // call.
        return (T) invoke(call.getName(), call.getParameters());
    }

    @SuppressWarnings("unchecked")
    public <T> T invoke(final String serviceName, final Collection parameters) {
        // A null service name is rejected at once. A null parameter collection becomes an empty
        // list, and any other collection is copied so that the service receives a list separate
        // from the caller's.
        if (serviceName == null) {
            throw new NullPointerException("Null " + Service.kind() + " name in service()");
        }
        final List callParameters = (parameters == null ? Collections.EMPTY_LIST : new ArrayList(parameters));
        // The element being evaluated must be a ServiceProvider. Otherwise this cast throws
        // ClassCastException.
        final ServiceProvider contextServiceProvider = (ServiceProvider) getEvaluationContext().getEvaluableElement();

        // Find a suitable service in the service provider
        final Service evaluatedService = getEvaluationContext().getManager().getCurrentEvaluatedService();
        // Resolution uses only the name and the argument count, relative to the service currently
        // being evaluated. For example, invoke("f", [a, b]) looks for an f taking two parameters.
        // Failures are reported in a fixed order: unresolved, not visible, not enabled.
        final Service.FindResult result = evaluatedService.getBuilderHelper().findService(serviceName, callParameters.size(), contextServiceProvider);
        if (result == null) {
            throw new RuntimeException("Unresolved call to " + Service.kind() + " \"" + serviceName + "\" with " + callParameters.size() + " parameter(s) from " + evaluatedService.getKind() + " "
                    + evaluatedService.getShortSignature());
        }
        if (!result.isVisible()) {
            throw new RuntimeException(result.getService().getVisibility() + " " + Service.kind() + " \"" + result.getService().getShortSignature() + "\" is not visible from "
                    + evaluatedService.getKind() + " " + evaluatedService.getShortSignature());
        }
        if (!result.getService().isEnabled()) {
            throw new RuntimeException(Service.kind() + " \"" + result.getService().getShortSignature() + "\" is not enabled and can't be evaluated");
        }

        final Object resultObject = invoke(result.getService(), callParameters);
        return (T) resultObject;
    }

    @SuppressWarnings("unchecked")
    public <T> T invoke(final String serviceName) {
        return (T) invoke(serviceName, Collections.<Object> emptyList());
    }

    @SuppressWarnings("unchecked")
    public <T> T invoke(Service service, List parameters) {
        // Evaluates the given service directly with the manager, without the lookup, visibility or
        // enabled checks of the named form.
        return (T) service.evaluate(getEvaluationContext().getManager(), parameters);
    }

    /***************************************************************************
     * 
     * Standard transformation services: operations on elements
     * 
     **************************************************************************/

    private boolean isInstanceOf(EObject object, final String typeName, boolean considerSubTypes) throws EvaluationException {
        // With subtypes, typeName is resolved to an EClass and isInstance accepts subclass
        // instances, while an unknown name throws. Without subtypes, only the object's own class
        // is compared, by simple or qualified name, with no lookup, so an unknown name simply
        // gives false.
        if (considerSubTypes) {
            final EClass meta = findMetaObject(object, typeName);
            return meta.isInstance(object);

        } else {
            final EClass objectMeta = object.eClass();
            if (objectMeta.getName().equals(typeName) || MiaEcoreUtil.getQualifiedName(objectMeta).equals(typeName)) {
                return true;

            }

            return false;
        }
    }

    /**
     * With subtypes, EClass.isInstance is used. Otherwise, the object's exact EClass must equal
     * meta, so an instance of a subclass gives false.
     */
    private boolean isInstanceOf(EObject object, EClass meta, boolean considerSubTypes) throws EvaluationException {
        if (considerSubTypes) {
            return (meta.isInstance(object));

        } else {
            return (object.eClass().equals(meta));
        }
    }

    public boolean isOfClass(final Object object, final String typeName) {

        // Rejects values that are not EObjects, then rethrows lookup failures unchecked.
        if (!(object instanceof EObject)) {
            throw new RuntimeException("Object is instance of " + object.getClass().getName() + ", while a EObject was expected in isOfClass() method");
        }

        try {
            return isOfClass((EObject) object, typeName);

        } catch (EvaluationException e) {
            throw new RuntimeException(e.getMessage());
        }

    }

    public boolean isOfClass(final EObject object, final String typeName) throws EvaluationException {

        return isInstanceOf(object, typeName, false);
    }

    public boolean isOfClass(EObject object, final EClass meta) throws EvaluationException {
        return isInstanceOf(object, meta, false);
    }

    public boolean isOfType(final Object object, final String typeName) {
        // isOfType accepts subclass instances. An unknown type name reaches the caller as a
        // RuntimeException through the wrapping below.
        if (!(object instanceof EObject)) {
            throw new RuntimeException("Object is instance of " + object.getClass().getName() + ", while a EObject was expected in isOfType() method");
        }
        try {
            return isOfType((EObject) object, typeName);
        } catch (EvaluationException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public boolean isOfType(final EObject object, final String typeName) throws EvaluationException {

        return isInstanceOf(object, typeName, true);
    }

    public boolean isOfType(EObject object, final EClass meta) throws EvaluationException {
        return isInstanceOf(object, meta, true);
    }

    /***************************************************************************
     * 
     * Standard transformation services: operations on links
     * 
     **************************************************************************/

    public boolean linkExists(final String linkName, final Object source) {
        // Null and non-EObject sources are rejected before the typed check.
        if (source == null) {
            throw new RuntimeException("Source object is Null in linkExists() method");
        }
        if (!(source instanceof EObject)) {
            throw new RuntimeException("Source object is instance of " + source.getClass().getName() + ", while a EObject was expected in linkExists() method");
        }

        return linkExists(linkName, (EObject) source);
    }

    public boolean linkExists(final String linkName, final Object source, final Object target) {
        // The target is also required to be non-null here, although the typed overload itself
        // would accept null.
        if (source == null) {
            throw new RuntimeException("Source object is Null in linkExists() method");
        }
        if (!(source instanceof EObject)) {
            throw new RuntimeException("Source object is instance of " + source.getClass().getName() + ", while a EObject was expected in linkExists() method");
        }
        if (target == null) {
            throw new RuntimeException("Target object is Null in linkExists() method");
        }

        return linkExists(linkName, (EObject) source, target);
    }

    /**
     * eIsSet is true for a non-empty list, or for a single value that differs from its default. An
     * unknown feature name gives false, with no error or message.
     */
    public boolean linkExists(final String linkName, final EObject source) {
        boolean result = false;

        final EStructuralFeature feature = source.eClass().getEStructuralFeature(linkName);
        if (feature != null) {
            result = source.eIsSet(feature);
        }

        return result;
    }

    /**
     * Checks list membership for many-valued features and equals for single-valued ones. An
     * unknown feature or a null current value gives false.
     */
    public boolean linkExists(final String linkName, final EObject source, final Object target) {
        boolean result = false;

        EStructuralFeature feature = source.eClass().getEStructuralFeature(linkName);
        if (feature != null) {
            Object values = source.eGet(feature);
            if (feature.isMany()) {
                result = ((EList<?>) values).contains(target);

            } else {
                if (values != null) {
                    result = values.equals(target);
                }
            }
        }

        return result;
    }

    public Object queryLink(final String linkName, final Object source) {
        if (source == null) {
            throw new RuntimeException("Source object is Null in queryLink() method");
        }
        if (!(source instanceof EObject)) {
            throw new RuntimeException("Source object is instance of " + source.getClass().getName() + ", while a EObject was expected in queryLink() method");
        }
        return queryLink(linkName, (EObject) source);
    }

    /**
     * Returns the first element of a non-empty list, or the single value. An unknown feature only
     * prints a message and returns null, the same result as an unset link.
     */
    public Object queryLink(final String linkName, final EObject source) {
        Object result = null;

        EStructuralFeature feature = source.eClass().getEStructuralFeature(linkName);
        if (feature != null) {
            Object values = source.eGet(feature);
            // For many-valued features only the first element is returned, and null for an empty
            // list.
            if (feature.isMany() && !((EList<?>) values).isEmpty()) {
                result = ((EList<?>) values).get(0);

            } else if (!feature.isMany()) {
                if (values != null) {
                    result = values;
                }
            }

        } else {
            getOut().println("Unknown feature " + linkName + " for " + source.eClass().getName());
        }

        return result;
    }

    public List queryLinks(final String linkName, final Object source) {
        if (source == null) {
            throw new RuntimeException("Source object is Null in queryLinks() method");
        }
        if (!(source instanceof EObject)) {
            throw new RuntimeException("Source object is instance of " + source.getClass().getName() + ", while a EObject was expected in queryLinks() method");
        }
        return queryLinks(linkName, (EObject) source);
    }

    /**
     * Always returns a new ArrayList, so the caller can modify it without touching the model. A
     * single value is wrapped, and a null value or unknown feature gives an empty list.
     */
    public List queryLinks(final String linkName, final EObject source) {
        List result = new ArrayList();

        EStructuralFeature feature = source.eClass().getEStructuralFeature(linkName);
        if (feature != null) {
            Object values = source.eGet(feature);
            if (feature.isMany()) {
                result.addAll((EList<?>) values);

            } else {
                if (values != null) {
                    result.add(values);
                }
            }
        } else {
            getOut().println("Unknown feature " + linkName + " for " + source.eClass().getName());
        }

        return result;
    }

    /**
     * The trans-link queries and updates below pass their arguments straight to the manager,
     * without the null checks addTransLink performs.
     */
    public List querySourcesForTransLink(final String linkName) {
        return getTransLinkManager().getSourcesForLink(linkName);
    }

    public List querySourcesForTransLink(final String linkName, final Object target) {
        return getTransLinkManager().getSourcesForLink(linkName, target);
    }

    public List queryTargetsForTransLink(final String linkName) {
        return getTransLinkManager().getTargetsForLink(linkName);
    }

    public List queryTargetsForTransLink(final String linkName, final Object start) {
        return getTransLinkManager().getTargetsForLink(linkName, start);
    }

    public List queryTransLinkNamesFromSource(final Object source) {
        return getTransLinkManager().getLinkNamesFromSource(source);
    }

    public List queryTransLinkNamesToTarget(final Object target) {
        return getTransLinkManager().getLinkNamesToTarget(target);
    }

    public void removeLink(final String linkName, final Object source, final Object target) {
        // Only the source type is checked here. A null source would fail on getClass in the
        // message.
        if (!(source instanceof EObject)) {
            throw new RuntimeException("Source object is instance of " + source.getClass().getName() + ", while a EObject was expected in removeLink() method");
        }
        removeLink(linkName, (EObject) source, target);
    }

    public void removeLink(final String linkName, final EObject source, final Object target) {
        EStructuralFeature feature = source.eClass().getEStructuralFeature(linkName);
        if (feature != null) {
            Object values = source.eGet(feature);
            // A many-valued feature loses the first element equal to target. A single value is
            // unset only when it equals target, and otherwise nothing changes. An unknown feature
            // throws RuntimeException, unlike the EvaluationException thrown by addLink.
            if (feature.isMany()) {
                ((EList<?>) values).remove(target);

            } else {
                if ((values != null) && values.equals(target)) {
                    source.eUnset(feature);
                }
            }

        } else {
            throw new RuntimeException("Unknown feature " + linkName + " for " + source.eClass().getName());
        }
    }

    public void removeLinks(final String linkName, final Object source) {
        if (!(source instanceof EObject)) {
            throw new RuntimeException("Source object is instance of " + source.getClass().getName() + ", while a EObject was expected in removeLinks() method");
        }
        removeLinks(linkName, (EObject) source);
    }

    /**
     * eUnset clears the whole list, or returns a single value to its default. An unknown feature
     * throws RuntimeException.
     */
    public void removeLinks(final String linkName, final EObject source) {

        final EStructuralFeature feature = source.eClass().getEStructuralFeature(linkName);
        if (feature != null) {

            source.eUnset(feature);

        } else {
            throw new RuntimeException("Unknown feature " + linkName + " for " + source.eClass().getName());
        }
    }

    public void removeTransLink(final String linkName, final Object source, final Object target) {
        getTransLinkManager().removeLink(linkName, source, target);
    }

    public void removeTransLinksFromSource(final String linkName, final Object source) {
        getTransLinkManager().removeLinksFromSource(linkName, source);
    }

    public void removeTransLinksToTarget(final String linkName, final Object target) {
        getTransLinkManager().removeLinksToTarget(linkName, target);
    }

    /**
     * Clears every trans link held by the manager the context currently supplies, whatever rule
     * created them.
     */
    public void removeTransLinks() {
        getTransLinkManager().clear();
    }

    public boolean transLinkExists(final String linkName, final Object source, final Object target) {
        return getTransLinkManager().hasLink(linkName, source, target);
    }

    public boolean transLinkExistsFromSource(final String linkName, final Object source) {
        return getTransLinkManager().hasLinkFromSource(linkName, source);
    }

    public boolean transLinkExistsToTarget(final String linkName, final Object target) {
        return getTransLinkManager().hasLinkToTarget(linkName, target);
    }

    /**
     * Normalises any service result to a List. Null gives an empty list. A List is returned as the
     * same instance, not copied. Other collections are copied, iterators drained, and object
     * arrays copied. Anything else is wrapped, so "abc" becomes ["abc"], and an int[] (not an
     * Object[]) becomes a one-element list holding the array.
     */
    private final List createList(Object value) {
        if (value == null) {
            return new ArrayList(0);
        }
        if (value instanceof List) {
            return (List) value;
        }
        if (value instanceof Collection) {
            return new ArrayList((Collection) value);
        }

        if (value instanceof Iterator) {
            return new ArrayList(IteratorUtils.toList((Iterator) value));
        }

        if (value instanceof Object[]) {
            return new ArrayList(Arrays.asList((Object[]) value));
        }

        // Single object...
        final List result = new ArrayList(1);
        result.add(value);
        return result;
    }

    public final List<?> getList(String serviceName, Object... parameters) {
        // The varargs parameters are wrapped as a list and resolved by name and count like any
        // invoke.
        List<?> result = createList(invoke(serviceName, Arrays.asList(parameters)));
        return result;
    }

    public final List<?> getList(final Call serviceCall) {
        return createList(invoke(serviceCall));
    }

    public final String getString(final String actionName, final Object... parameters) {
        // The cast selects String.valueOf(Object), so a null result becomes the text "null"
        // instead of raising an error.
        String result = String.valueOf((Object) invoke(actionName, Arrays.asList(parameters)));
        return result;
    }

    public final String getString(final Call actionCall) {
        return String.valueOf((Object) invoke(actionCall));
    }

    /**
     * A Boolean is unwrapped. Anything else is read from its text, true only for "true" in any
     * case, so Integer 1 and a null result both give false.
     */
    private final boolean getBooleanImp(final Object actionResult) {
        boolean result;
        if (actionResult instanceof Boolean) {
            result = ((Boolean) actionResult).booleanValue();
        } else {
            result = Boolean.valueOf(String.valueOf(actionResult)).booleanValue();
        }
        return result;
    }

    public final boolean getBoolean(final String actionName, final Object... parameters) {
        boolean result = getBooleanImp(invoke(actionName, Arrays.asList(parameters)));
        return result;
    }

    public final boolean getBoolean(final Call actionCall) {
        return getBooleanImp(invoke(actionCall));
    }

    /**
     * Only a Character is accepted, with no text conversion, so a result of "a" is rejected with
     * IllegalArgumentException.
     */
    private final char getCharImp(final Object actionResult) {
        if (actionResult instanceof Character) {
            final char result = ((Character) actionResult).charValue();
            return result;
        } else {
            throw new IllegalArgumentException("getChar() method: " + actionResult + " is not a Character instance");
        }
    }

    public final char getChar(final String actionName, final Object... parameters) {
        final char result = getCharImp(invoke(actionName, Arrays.asList(parameters)));
        return result;
    }

    public final char getChar(final Call actionCall) {
        return getCharImp(invoke(actionCall));
    }

    /**
     * Numbers are narrowed with Java truncation, so Integer 300 gives 300 − 256 = 44. Text is
     * parsed with range checks, so "300" throws NumberFormatException, as does a null result read
     * as "null".
     */
    private final byte getByteImp(final Object actionResult) {
        byte result;
        if (actionResult instanceof Number) {
            result = ((Number) actionResult).byteValue();
        } else {
            result = Byte.parseByte(String.valueOf(actionResult));
        }
        return result;
    }

    public final byte getByte(final String actionName, final Object... parameters) {
        byte result = getByteImp(invoke(actionName, Arrays.asList(parameters)));
        return result;
    }

    public final byte getByte(final Call actionCall) {
        return getByteImp(invoke(actionCall));
    }

    /**
     * Numbers are widened. Text is parsed, so "1.5" gives 1.5, while a null result becomes "null"
     * and throws NumberFormatException.
     */
    private final double getDoubleImp(final Object actionResult) {
        double result;
        if (actionResult instanceof Number) {
            result = ((Number) actionResult).doubleValue();
        } else {
            result = Double.parseDouble(String.valueOf(actionResult));
        }
        return result;
    }

    public final double getDouble(final String actionName, final Object... parameters) {
        double result = getDoubleImp(invoke(actionName, Arrays.asList(parameters)));
        return result;
    }

    public final double getDouble(final Call actionCall) {
        return getDoubleImp(invoke(actionCall));
    }

    /**
     * Same conversion as the double variant, with float precision, so Double 0.1 is rounded to the
     * nearest float.
     */
    private final float getFloatImp(final Object actionResult) {
        float result;
        if (actionResult instanceof Number) {
            result = ((Number) actionResult).floatValue();
        } else {
            result = Float.parseFloat(String.valueOf(actionResult));
        }
        return result;
    }

    public final float getFloat(final String actionName, final Object... parameters) {
        float result = getFloatImp(invoke(actionName, Arrays.asList(parameters)));
        return result;
    }

    public final float getFloat(final Call actionCall) {
        return getFloatImp(invoke(actionCall));
    }

    /**
     * Numbers are truncated toward zero, so Double 3.9 gives 3. The text "3.9" is not a valid int
     * and throws NumberFormatException.
     */
    private final int getIntImp(final Object actionResult) {
        int result;
        if (actionResult instanceof Number) {
            result = ((Number) actionResult).intValue();
        } else {
            result = Integer.parseInt(String.valueOf(actionResult));
        }
        return result;
    }

    public final int getInt(final String actionName, final Object... parameters) {
        int result = getIntImp(invoke(actionName, Arrays.asList(parameters)));
        return result;
    }

    public final int getInt(final Call actionCall) {
        return getIntImp(invoke(actionCall));
    }

    /**
     * Numbers use longValue, which truncates a fraction. Text must be a whole number within long
     * range, or it throws NumberFormatException.
     */
    private final long getLongImp(final Object actionResult) {
        long result;
        if (actionResult instanceof Number) {
            result = ((Number) actionResult).longValue();
        } else {
            result = Long.parseLong(String.valueOf(actionResult));
        }
        return result;
    }

    public final long getLong(final String actionName, final Object... parameters) {
        long result = getLongImp(invoke(actionName, Arrays.asList(parameters)));
        return result;
    }

    public final long getLong(final Call actionCall) {
        return getLongImp(invoke(actionCall));
    }

    /**
     * Numbers are narrowed with wrap-around, so Integer 70000 gives 70000 − 65536 = 4464. Text
     * outside the short range throws NumberFormatException.
     */
    private final short getShortImp(final Object actionResult) {
        short result;
        if (actionResult instanceof Number) {
            result = ((Number) actionResult).shortValue();
        } else {
            result = Short.parseShort(String.valueOf(actionResult));
        }
        return result;
    }

    public final short getShort(final String actionName, final Object... parameters) {
        short result = getShortImp(invoke(actionName, Arrays.asList(parameters)));
        return result;
    }

    public final short getShort(final Call actionCall) {
        return getShortImp(invoke(actionCall));
    }

    /**
     * Tries, in order: the object id from an element implementing the UMLModelElement interface,
     * then the getID of the element wrapped by the proxy interface, then the XML resource ID, and
     * finally the URI fragment. The classes are reached by reflection, so when one is missing or a
     * call fails, the empty catch blocks fall through to the next method.
     */
    public String getID(EObject element) {
        // verify element is a UMLModelElement instance
        try {
            // Class.forName loads through the class loader of this class, so the interface must be
            // visible from it. Otherwise ClassNotFoundException skips this step.
            Class<?> itf = Class.forName("com.mia.umlmia.foundation.core.UMLModelElement"); //$NON-NLS-1$
            if (itf.isInstance(element)) {
                Method getObjectIdMethod = element.getClass().getMethod("getObjectId"); //$NON-NLS-1$
                String id = (String) getObjectIdMethod.invoke(element);
                return id;
            }
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (ClassNotFoundException e) {
        }

        // verify element is a MagicDrawElementProxy instance
        try {
            Class<?> c = element.getClass();
            Class<?> itf = Class.forName("com.mia.umlmd.internal.proxies.management.MagicDrawElementProxy"); //$NON-NLS-1$
            if (itf.isInstance(element)) {
                Method method = c.getMethod("getMagicDrawElement"); //$NON-NLS-1$
                Object umlmdElement = method.invoke(element);
                {
                    // getID is looked up on the runtime class of the wrapped element, and its
                    // result is returned as a String without further checks.
                    Class<?> cUmlmdElement = umlmdElement.getClass();
                    Method getIdMethod = cUmlmdElement.getMethod("getID"); //$NON-NLS-1$
                    String id = (String) getIdMethod.invoke(umlmdElement);
                    return id;
                }
            }
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        } catch (ClassNotFoundException e) {
        }

        // An XMLResource may hold explicitly assigned IDs. When none is set, the URI fragment
        // locating the element inside its resource is used instead.
        if (element.eResource() instanceof XMLResource) {
            String ID = ((XMLResource) element.eResource()).getID(element);
            if (ID != null) {
                return ID;
            }
        }
        return element.eResource().getURIFragment(element);
    }

    /**
     * Compares the name of the class's EPackage with the UMLMD constant, ignoring case. A missing
     * package or package name gives false.
     */
    private boolean isUMLMDmetamodel(EObject anEObject) {
        EClass eClass = anEObject.eClass();
        boolean result = false;
        if (eClass.getEPackage() != null) {
            if (eClass.getEPackage().getName() != null) {
                if (eClass.getEPackage().getName().equalsIgnoreCase(MetamodelConstants.UMLMD_METAMODEL_ID)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Dumps a model element with default options.
     * 
     * @param element
     * @param targetDirectory
     * @throws IOException
     */
    public File dumpModelElement(EObject element, File targetDirectory) throws IOException {
        return this.dumpModelElement(element, targetDirectory, new DumpOptions());
    }

    /**
     * Dumps a model element.
     * 
     * @param element
     * @param targetDirectory
     * @param options
     * @throws IOException
     */
    public File dumpModelElement(EObject element, File targetDirectory, DumpOptions options) throws IOException {
        // The key for the console messages comes from the effective options' key provider. A null
        // options argument is replaced by defaults before that key is computed.
        Console console = evaluationContext.getManager().getEvaluationContextData().getConsole();
        DumpOptions effectiveOptions = options == null ? new DumpOptions() : options;
        String key = effectiveOptions.getKeyProvider().getHumanReadableKey(element);
        console.submitRequest("Start dumping model element " + key + " ... in " + targetDirectory);
        // If the dumper throws IOException, the exception leaves this method and the end message
        // is never submitted.
        File result = ModelDumper.INSTANCE.dumpModelElement(element, targetDirectory, effectiveOptions);
        console.submitRequest("End dumping model element " + key);
        return result;
    }

    /**
     * Dumps a whole model with default options.
     * 
     * @param modelID
     * @param targetDirectory
     */
    public File dumpModel(String modelID, File targetDirectory) throws IOException {
        return this.dumpModel(modelID, targetDirectory, new DumpOptions());
    }

    /**
     * Dumps a whole model.
     * 
     * @param modelID
     * @param targetDirectory
     * @param options
     */
    public File dumpModel(String modelID, File targetDirectory, DumpOptions options) throws IOException {
        // The model is fetched from the context directly, not through findModel, so the cache and
        // the validity message are bypassed.
        MiaResource model = evaluationContext.getModel(modelID);
        Console console = evaluationContext.getManager().getEvaluationContextData().getConsole();
        console.submitRequest("Start dumping model " + model.getName() + " in " + targetDirectory);
        File result = ModelDumper.INSTANCE.dumpModel(model, targetDirectory, options == null ? new DumpOptions() : options);
        console.submitRequest("End dumping model " + model.getName());
        return result;
    }

    /**
     * Dumps elements of a single type with default options.
     * 
     * @param modelID
     * @param eClass
     * @param targetDirectory
     */
    public File dumpModelType(String modelID, final EClass eClass, File targetDirectory) throws IOException {
        return this.dumpModelType(modelID, eClass, targetDirectory, new DumpOptions());
    }

    /**
     * Dumps elements of a single type.
     * 
     * @param modelID
     * @param eClass
     * @param targetDirectory
     * @param options
     */
    public File dumpModelType(String modelID, final EClass eClass, File targetDirectory, DumpOptions options) throws IOException {
        MiaResource model = evaluationContext.getModel(modelID);
        Console console = evaluationContext.getManager().getEvaluationContextData().getConsole();
        // The messages name the EClass whose instances in this model are dumped.
        console.submitRequest("Start dumping " + eClass.getName() + " of " + model.getName() + " in " + targetDirectory);
        File result = ModelDumper.INSTANCE.dumpModelType(model, eClass, targetDirectory, options == null ? new DumpOptions() : options);
        console.submitRequest("End dumping " + eClass.getName() + " of " + model.getName());
        return result;
    }

    /**
     * The flag overloads build DumpOptions and then go through the options overloads, so they log
     * the same console messages.
     */
    public File dumpModelElement(EObject modelElement, File targetDirectory, boolean flatDump, boolean useTabularFormat, String excludeKeyRegex) throws IOException {
        return dumpModelElement(modelElement, targetDirectory, new DumpOptions(flatDump, useTabularFormat, excludeKeyRegex));
    }

    public File dumpModelElement(EObject modelElement, File targetDirectory, boolean flatDump, boolean useTabularFormat, String excludeKeyRegex, KeyProvider keyProvider) throws IOException {
        return dumpModelElement(modelElement, targetDirectory, new DumpOptions(flatDump, useTabularFormat, excludeKeyRegex, keyProvider));
    }

    public File dumpModel(String modelID, File targetDirectory, boolean flatDump, boolean useTabularFormat, String excludeKeyRegex) throws IOException {
        return dumpModel(modelID, targetDirectory, new DumpOptions(flatDump, useTabularFormat, excludeKeyRegex));
    }

    public File dumpModel(String modelID, File targetDirectory, boolean flatDump, boolean useTabularFormat, String excludeKeyRegex, KeyProvider keyProvider) throws IOException {
        return dumpModel(modelID, targetDirectory, new DumpOptions(flatDump, useTabularFormat, excludeKeyRegex, keyProvider));
    }

    public File dumpModelType(String modelID, EClass type, File targetDirectory, boolean flatDump, boolean useTabularFormat, String excludeKeyRegex) throws IOException {
        return dumpModelType(modelID, type, targetDirectory, new DumpOptions(flatDump, useTabularFormat, excludeKeyRegex));
    }

    public File dumpModelType(String modelID, EClass type, File targetDirectory, boolean flatDump, boolean useTabularFormat, String excludeKeyRegex, KeyProvider keyProvider) throws IOException {
        return dumpModelType(modelID, type, targetDirectory, new DumpOptions(flatDump, useTabularFormat, excludeKeyRegex, keyProvider));
    }

    public boolean emfCompareModels(String model1Id, String model2Id, String diffOut, Map<String, Object> emfCompareOptions) {
        throw new UnsupportedOperationException();
    }

    /***************************************************************************
     * 
     * Miscellaneous
     * 
     ***************************************************************************/

    public PrintStream getOut() {
        // This stream receives the warnings for unsupported primitive types in addLink and for
        // unknown features in queryLink and queryLinks.
        return evaluationContext.getOut();
    }

    public PrintStream getErr() {
        return evaluationContext.getErr();
    }

}
