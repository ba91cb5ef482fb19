/*
 * Adapts the launch properties of one transformation scenario into an evaluation context that the
 * scenario engine can run. The scenario is loaded lazily from its artefact through the project
 * manager and cached in the superclass. Each IO element of the scenario gets a variable named
 * after its position. Each variable holds an entry whose format, URI and reload, save and move
 * options are bound from parallel per-position lists in the properties. Models used during a run
 * are kept in a weak-reference map keyed by model ID, and missing ones are created as system
 * resources. After evaluation, models used only by system elements are removed from the resource
 * set and the map is cleared. Option getters log property read failures and fall back to fixed
 * defaults, while setters rethrow them unchecked.
 */
package com.mia.studio.transformation.internal.launch;

import com.mia.common.util.Strings;
import com.mia.core.util.Iterators;
import com.mia.metamodel.AmbiguousFactoryException;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.metamodel.internal.MiaResourceFactoryImpl;
import com.mia.openapi.trans.GlobalContext;
import com.mia.resource.MiaResource;
import com.mia.resource.VisibilityKind;
import com.mia.resource.internal.MiaResourceImpl;
import com.mia.studio.common.core.internal.utils.IFileUtils;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;
import com.mia.studio.transformation.MiaTransformationPlugin;
import com.mia.studio.transformation.artefact.metamodel.MSTransformationArtefact;
import com.mia.studio.transformation.artefact.metamodel.MSTransformationScenario;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

import scriptor.trans.rules.ContextEntryAware;
import scriptor.trans.rules.EvaluationContext;
import scriptor.trans.rules.EvaluationContextEntry;
import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.EvaluationManager;
import scriptor.trans.rules.IEvaluationContextData;
import scriptor.trans.rules.ModelAware;
import scriptor.trans.rules.ModelDeclaration;
import scriptor.trans.rules.ModelID;
import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectLoadingHandler;
import scriptor.trans.rules.Scenario;
import scriptor.trans.rules.ScenarioElement;
import scriptor.trans.rules.ScenarioIOElement;
import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.Variable;

/**
 * The model declaration callbacks are empty, so declaration changes reach this context only
 * through element additions and removals, which rebuild every variable.
 */
public class EvaluationScenarioLaunchContext extends EvaluationContext implements ModelAware, ContextEntryAware{

	/**
	 * A mapping between logical models and models : the logical model ID is the key
	 * of this {@link Map}. This Map contains all models used during the scenario transformation
	 */
	private Map<ModelID, WeakReference<MiaResource>> fModels;

	/**
	 * Source of every option read below; it is never null because the constructor rejects null.
	 */
	private final ILaunchProperties fProperties;

	/**
	 * The artefact's name and bundle symbolic name are what getEvaluableElement uses to locate and
	 * load the scenario.
	 */
	private MSTransformationScenario fArtefact;

	/**
	 * Creates a new evaluation scenario context from the given scenario
	 * @param manager the evaluation manager
	 * @param config the launch properties that provide information 
	 * about the scenario to evaluate 
	 * @param scenario the evaluable object
	 */
	public EvaluationScenarioLaunchContext(EvaluationManager manager, ILaunchProperties config, MSTransformationScenario scenario) {
		// No evaluable element is given to the superclass; the scenario is resolved on first use
		// by getEvaluableElement.
		super(manager, null);
		if(scenario == null) throw new IllegalArgumentException("A scenario should be provided"); 
		if(config == null) throw new IllegalArgumentException("A launch properties should be provided"); 
		this.fArtefact = scenario;
		this.fProperties = config;
		// Variables are rebuilt through getIOScenarioElements, which loads the scenario, so a
		// project that cannot be loaded makes the constructor throw IllegalStateException.
		rebuildAllVariables();
	}

	/**
	 * Clears the global context when clear globalcontext before
	 * transformation is enabled, then initialized accordingly to the
	 * command line properties and the launch environment variables.
	 */
	@Override
	public void prepareGlobalContext() {
		final IEvaluationContextData evaluationData = getManager().getEvaluationContextData();
		final GlobalContext context = evaluationData.getGlobalContext();
		// The global context is cleared before anything is copied into it, so the environment
		// values written below survive the clear.
		if(clearGlobalContextBeforeTransforming()) {
			context.clear();
		}
		// Replicate command line context properties and launch environment properties
		try {
			// The system context receives the bundle name as project before the command line
			// properties are merged into it.
			evaluationData.getSystemContext().setProject(getProperties().getBundleSymbolicName());
			getManager().getScriptor().getProperties().completeContextWithCommandLineProperties(evaluationData.getSystemContext());
		} catch (CoreException ex) {
			MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
		}
		// This is a separate try block, so a failure while reading the command line properties
		// does not stop the environment values from being copied.
		try {
			final Map<String, String> env = getProperties().getEnvironment();
			if(env != null) {
				for(Map.Entry<String, String> entry : env.entrySet()) {
					// Environment entries overwrite any global value with the same key.
					context.setValue(entry.getKey(), entry.getValue());
				}
			}
		} catch (CoreException ex) {
			MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Scenario getEvaluableElement() {
		Scenario evaluableElement = (Scenario) basicGetEvaluableElement();
		// The scenario is reloaded when it has never been loaded or when the cached instance has
		// been marked removed.
		if(evaluableElement == null || evaluableElement.isRemoved()) {
			MSTransformationArtefact artefact = getArtefact();
			if(artefact == null) {
				throw new IllegalStateException("The artifact is missing");
			}
			Project project = null;
			try {
				// The artefact is loaded through the project manager with the null loading
				// handler, and the load failure message is folded into an IllegalStateException.
				project = getManager().getScriptor().getProjectManager().loadProject(artefact, ProjectLoadingHandler.NULL_HANDLER);
			} catch (CoreException ex) {
				throw new IllegalStateException(
						MessageFormat.format(
								"Unable to load the artifact {0} from {1} : {2}", 
								artefact.getName(), 
								artefact.getBundleSymbolicName(), 
								ex.getMessage()));
			}
			if(project == null){
				throw new IllegalStateException(
						MessageFormat.format(
								"Unable to load the artifact {0} from {1}", 
								artefact.getName(), 
								artefact.getBundleSymbolicName())); 
			}
			// The scenario is looked up inside the loaded project by the artefact's name.
			final Scenario scenario = project.getScenario(artefact.getName());
			if(scenario == null) {
				throw new IllegalStateException(
						MessageFormat.format(
								"Unable to load the scenario \"{0}\" from {1}", 
								artefact.getName(), 
								artefact.getBundleSymbolicName())); 
			}
			evaluableElement = scenario;
			// The scenario is cached in the superclass, so later calls skip the project load until
			// the scenario is removed.
			basicSetEvaluableElement(evaluableElement);
		}
		return evaluableElement;
	}

	public MSTransformationArtefact getArtefact() {
		return fArtefact;
	}

	public final ILaunchConfiguration getLaunchConfig() {
		ILaunchConfiguration config = null;
		// Only properties of the launch-config kind carry a launch configuration; any other kind
		// yields null.
		if(fProperties instanceof ILaunchConfigProperties) {
			config = ((ILaunchConfigProperties)fProperties).getLaunchConfig();
		}
		return config;
	}

	private void addVariable(ScenarioIOElement element) {
		// Every IO element becomes a public variable of object type, named by getVariableName.
		addVariable(getVariableName(element), VisibilityKind.PUBLIC, TypeKind.ObjectType.OBJECT);
	}

	@Override
	public void checkIsEvaluable() throws EvaluationException {
		Scenario scenario = null;
		try {
			// Throwable is caught so that any loading failure, including the IllegalStateException
			// from getEvaluableElement, is reported as an EvaluationException carrying the
			// compiler's stack trace text.
			scenario = getScenario();
		} catch (Throwable ex) {
			throw new EvaluationException(
					getManager().getScriptor().getProjectManager().getActionCompiler().createStackTrace(ex));
		}
		if(scenario == null) {
			throw new EvaluationException("There is no configured scenario to evaluate");
		}
		if(scenario.hasError()) {
			throw new EvaluationException(
					MessageFormat.format("{0} \"{1}\" has errors and can't be evaluated: ", scenario.getKind(), scenario) 
					+ scenario.getLastError().getMessage());
		}
		// Each IO element's entry is checked; getEntry creates an entry that does not exist yet,
		// so every element is covered.
		Iterator<ScenarioIOElement> ioElements = getIOScenarioElements();
		while(ioElements.hasNext()) {
			ScenarioIOElement element = ioElements.next();
			EvaluationContextEntry entry = getEntry(element);
			entry.checkIsEvaluable();
		}
		checkIsEvaluableForTargetPlatform();
	}

	@Override
	public void declarationAdded(ModelDeclaration declaration) {}

	@Override
	public void declarationChanged(ModelDeclaration declaration, ModelID oldID, ModelID newID) {}

	@Override
	public void declarationRemoved(ModelDeclaration declaration) {}
		
	
	public void elementAdded(int index, ScenarioIOElement element) {
		rebuildAllVariables();
	}

	public void elementRemoved(ScenarioIOElement element) {
		rebuildAllVariables();
	}

	@Override
	protected void evaluateElement() throws EvaluationException {
		try {
			// A resource notification is sent before evaluation, and a second one is sent in the
			// finally block, so listeners see the end of the run even when evaluation throws.
			sendResourceEventNotification(12);
			// Evaluation of the scenario referenced in the current context
			getEvaluableElement().evaluate(getManager(), this);
		} finally {
			// Model cleanup runs before the closing notification.
			evaluationCompleted();
			sendResourceEventNotification(13);
		}
	}
	
	private void evaluationCompleted() {
		Set<MiaResource> externalIOModels = new HashSet<>();
		Set<MiaResource> ioModels = new HashSet<>(); 
		Iterator<ScenarioIOElement> ioElements = getIOScenarioElements();
		while(ioElements.hasNext()) {
			final ScenarioIOElement element = ioElements.next();
			// Every entry is told its model was modified, whether the model is a system model or
			// not.
			getEntry(element).fireModelModified();
			// If no model is mapped for this ID yet, getModel creates a system model here.
			final MiaResource model = getModel(element.getModelID()); 
			ioModels.add(model);
			// A model is kept as external if any element uses it as non-system, so a model shared
			// by a system element and an external element stays in the resource set.
			if(!isSystemModel(element)) {
				externalIOModels.add(model);
			}
		}
		for(MiaResource candidateToRemove : ioModels) {
			if(!externalIOModels.contains(candidateToRemove)) {
				// Only models reached solely through system elements are removed from the shared
				// resource set.
				getManager().getScriptor().getMiaResourceSet().removeModel(candidateToRemove);
			}
		}
		// Clearing the map makes the next evaluation resolve or create its models again.
		getModels().clear();
	}

	public boolean isSystemModel(ScenarioIOElement element) {
		boolean result = false;
		// An entry that uses a supplied model, which is set through the in-memory branch of
		// bindModelURI, is never a system model.
		if(! getEntry(element).getUseModel()) {
			final MiaResource model = getModel(element.getModelID());
			// A model whose reference is null counts as not being a system model.
			result = model != null && model.getVisibility().equals(VisibilityKind.SYSTEM);
		}
		return result;
	}

	public EvaluationContextEntry getEntry(int index) {
		EvaluationContextEntry entry = null;
		// A removed context returns null without looking up any element.
		if(!isRemoved()) {
			try {
				// Iterators.get walks the IO element iterator up to the index; an out-of-range
				// index is logged as a warning and null is returned.
				ScenarioIOElement element = (ScenarioIOElement) Iterators.get(getIOScenarioElements(), index);
				entry = getEntry(element);
			} catch (IndexOutOfBoundsException e) {
				MiaStudioLogger.logWarning(e, MiaTransformationPlugin.getDefault());
			}
		}
		return entry;
	}

	public EvaluationContextEntry getEntry(ScenarioIOElement element) {
		// Entries are stored as context values under the element's variable name and are created
		// lazily by the element on first access.
		EvaluationContextEntry entry = (EvaluationContextEntry)getValue(getVariableName(element)); 
		if(entry == null) {
			entry = element.createContextEntry(this);
			setValue(getVariableName(element), entry);
		}
		return entry;
	}

	public Object getIOEntry(int index) {
		Object result = null;
		// This index runs over the filtered list from getIOEntries, and an out-of-range index
		// throws from List.get instead of being logged.
		Object element = getIOEntries().get(index);
		if(element instanceof ScenarioIOElement) {
			result = getEntry((ScenarioIOElement)element);
		}
		return result;
	}

	public List<ScenarioIOElement> getIOEntries() {
		// A new list is built on each call, keeping the scenario's element order and holding only
		// the IO elements.
		final List<ScenarioIOElement> scEntries = new ArrayList<ScenarioIOElement>();
		for(ScenarioElement element : getScenario().getScenarioElements()) {
			if(element instanceof ScenarioIOElement) {
				scEntries.add((ScenarioIOElement)element);
			}
		}
		return scEntries;
	}

	public Iterator<ScenarioIOElement> getIOScenarioElements() {
		return getScenario().getIOScenarioElements();
	}

	public String getKind() {
		return kind();
	}

	public String getKinds() {
		return kinds();
	}

	@Override
	public MiaResource getModel(ModelID modelID) {
		WeakReference<MiaResource> modelRef = getModels().get(modelID);
		if(modelRef == null) {
			// A missing model is created in the scenario's resource set from the declaration's
			// metamodel, with the default system name and system visibility, and is then
			// registered through setModel.
			ModelDeclaration declaration = getScenario().getModelDeclaration(modelID);
			MiaResource model = getScenario().getProject().getManager().getScriptor().getMiaResourceSet().addModel(declaration.getMetaModel(), MiaResourceImpl.getDefaultSystemName(), VisibilityKind.SYSTEM);
			setModel(modelID, model);
			modelRef = getModels().get(modelID);
		}
		// Because only a weak reference is held, this can return null once the resource has been
		// collected; isSystemModel checks for that.
		return modelRef.get();
	}

	private Map<ModelID, WeakReference<MiaResource>> getModels() {
		if(fModels == null) {
			fModels = new HashMap<>();
		}
		return fModels;
	}

	public Scenario getScenario() {
		return getEvaluableElement();
	}

	private String getVariableName(ScenarioIOElement element) {
		// The name is an underscore followed by the element's position in the IO iterator; for
		// example, the third element becomes "_2". Names therefore shift when elements are added
		// or removed, which is why those callbacks rebuild every variable.
		return new StringBuilder("_").append(Iterators.indexOf(getIOScenarioElements(), element)).toString();
	}

	@Override
	public boolean hasModel(ModelID modelID) {
		// Only the presence of a map entry is checked; the referenced model may already have been
		// collected.
		if(getModels().get(modelID) != null) {
			return true;
		} else {
			return false;
		}
	}

	public static final String kind() {
		// The scenario kind is suffixed with " Launch Configuration".
		return new StringBuilder(String.valueOf(Scenario.kind())).append(" Launch Configuration").toString();
	}

	public static final String kinds() {
		return new StringBuilder(String.valueOf(Scenario.kinds())).append(" Launch Configuration").toString();
	}

	private void rebuildAllVariables() {
		// Every existing variable is removed, including any that is not tied to a current IO
		// element.
		Iterator<Variable> variableIterator = new ArrayList<Variable>(getVariables()).iterator(); //copy to prevent concurrent modification exception
		while(variableIterator.hasNext()) {
			Variable variable = variableIterator.next();
			removeVariable(variable);
		}
		Iterator<ScenarioIOElement> elementIterator = getIOScenarioElements();
		while(elementIterator.hasNext()) {
			ScenarioIOElement element = elementIterator.next();
			addVariable(element);
		}
		int index = 0;
		// The option lists are parallel to the IO elements: the element at position i reads item i
		// of each list, and elements past the end of a list keep that option's default.
		List<String> modelURIs = getModelURIs();

		List<String> factories = getResourceFactories();
		List<Boolean> reloadOptions = getModelReloadOptions();
		List<Boolean> inMemoryOptions = getInMemoryOptions();
		List<Boolean> saveOptions = getModelSaveOptions();
		List<Boolean> moveElementsOptions = getMoveElementsDuringSaveOptions();
		Iterator<ScenarioIOElement> entryIterator = getIOScenarioElements();
		while(entryIterator.hasNext()) {
			ScenarioIOElement element = entryIterator.next();
			// The entry is fetched by the same position as the element, so both iterators must
			// walk the IO elements in the same order.
			EvaluationContextEntry entry = getEntry(index);
			// The reader factory list is what bindFormat receives as its format list.
			bindFormat(entry, element, index, modelURIs, factories);
			bindModelURI(entry, element, index, modelURIs, inMemoryOptions);
			bindReloadOption(entry, element, index, reloadOptions);
			bindSaveOption(entry, element, index, saveOptions);
			bindMoveElementsOption(entry, element, index, moveElementsOptions);
			index++;
		}
	}

	private static void bindReloadOption(EvaluationContextEntry entry, ScenarioIOElement element, int index, List<Boolean> reloadOptions) {
		// A missing position or a null value leaves the entry's reload setting untouched.
		if(index > -1 && index < reloadOptions.size()) {
			Boolean value = reloadOptions.get(index);
			if            (value != null) {
				entry.setReloadModel(value);
			}
		}
	}

	private static void bindSaveOption(EvaluationContextEntry entry, ScenarioIOElement element, int index, List<Boolean> saveOptions) {
		// As with the reload option, a missing or null value leaves the save setting unchanged.
		if(index > -1 && index < saveOptions.size()) {
			Boolean value = saveOptions.get(index);
			if            (value != null) {
				entry.setSaveModel(value);
			}
		}
	}

	private static void bindMoveElementsOption(EvaluationContextEntry entry, ScenarioIOElement element, int index, List<Boolean> moveElementsOptions) {
		Boolean value = null;
		if(index > -1 && index < moveElementsOptions.size()) {
			value = moveElementsOptions.get(index);
		}
		// Unlike the reload and save options, a missing value here forces moving elements on.
		if            (value != null) {
			entry.setWriteByMovingElements(value);
		} else {
			entry.setWriteByMovingElements(true);
		}
	}

	private static void bindModelURI(EvaluationContextEntry entry, ScenarioIOElement element, int index, List<String> uriFromLaunchConfig, List<Boolean> inMemoryOptions) {
		String uriStr = null;
		boolean useITMFModelManager = false;
		if(index > -1 && index < uriFromLaunchConfig.size()) {
			uriStr = uriFromLaunchConfig.get(index);
		}
		if(index > -1 && index < inMemoryOptions.size()) {
			// The values come from Boolean.valueOf, so they are never null and unboxing cannot
			// fail.
			useITMFModelManager = inMemoryOptions.get(index);
		}
		URI uri = null;
		if(useITMFModelManager) {
			// In the in-memory branch a null or whitespace-only string, such as "  ", gives a null
			// URI, yet the entry is still marked as using a supplied model.
			if(uriStr != null && ! uriStr.matches("\\s*")) {
				final File file = new File(uriStr);
				// An existing path becomes an absolute file URI; any other string is parsed as a
				// URI as it stands.
				if(file.exists()) {
					uri = URI.createFileURI(file.getAbsolutePath());
				} else {
					uri = URI.createURI(uriStr);
				}
			}
			entry.setURI(uri);
			entry.setUseModel(true);
		} else {
			// We consider the model as a file path
			if(!Strings.isEmpty(uriStr)) {
				File file = new File(uriStr);
				if(file.isFile()) {
					// Backslashes are turned into slashes so that Windows paths form a valid file
					// URI.
					uri = URI.createFileURI(file.getAbsolutePath().replace('\\', '/'));
				} else {
					String validURI = null;
					// On backslash-separator platforms a string that is not an existing file is
					// normalised before parsing; for example, "C:\m\a.xmi" becomes "C:/m/a.xmi".
					if(File.separatorChar != '/' && uriStr != null) {
						validURI = uriStr.replace('\\', '/');
					} else {
						validURI = uriStr;
					}
					uri = URI.createURI(validURI);
				}
				entry.setURI(uri);
				entry.setUseModel(false);
			}
		}
	}

	private static void bindFormat(EvaluationContextEntry entry, ScenarioIOElement element, int index, List<String> uriFromLaunchConfig, List<String> formatFromLaunchConfig) {
		String format = null;
		String uriStr = null;
		if(index > -1 && index < formatFromLaunchConfig.size()) {
			format = formatFromLaunchConfig.get(index);
		}
		if(index > -1 && index < uriFromLaunchConfig.size()) {
			uriStr = uriFromLaunchConfig.get(index);
		}
		// An explicit format from the launch configuration always wins; deduction happens only
		// when it is empty.
		if(Strings.isEmpty(format)) { // No format id has been specified in the configuration.
			// We attempt to deduce it from the current model URI
			MetamodelDefinition metamodel = null;
			MiaResourceFactory bestFactory = null;
			if(element != null) {
				metamodel = element.getMetamodel();
				if(metamodel != null) {
					bestFactory = deduceDefaultFormat(metamodel, uriStr);
					if(bestFactory != null){
						format = bestFactory.getId();
					}
				}
			}
		}
		// The format is set even when nothing could be deduced, so it can end up null.
		entry.setFormat(format);
	}

	private static MiaResourceFactory deduceDefaultFormat(MetamodelDefinition metamodel, String uriStr) {
		MiaResourceFactory bestFactory = null;
		try {
			// Any exception during matching, including a failed cast of a factory, is swallowed,
			// and the default factory is used instead.
			if(uriStr != null) {
				org.eclipse.emf.common.util.URI uri = org.eclipse.emf.common.util.URI.createURI(uriStr);
				// The global EMF registry picks a factory for the URI, for example by its file
				// extension.
				Resource.Factory defaultEMFFactory = Resource.Factory.Registry.INSTANCE.getFactory(uri);
				if(defaultEMFFactory != null) {
					for(MiaResourceFactory resourceFactory : metamodel.getFactories()) {
						// A metamodel factory matches when its delegate has exactly the registry
						// factory's class; if several match, the last one wins.
						if(((MiaResourceFactoryImpl)resourceFactory).getDelegate().getClass().equals(defaultEMFFactory.getClass())) {
							bestFactory = resourceFactory;
						}
					}
				}
			}
		} catch (Exception ex) {
			/*Nothing: If it can not work we'll resort to the default factory*/
		}
		if(bestFactory == null) {
			try {
				// An ambiguous default is logged and leaves the result null, so the caller sets a
				// null format.
				bestFactory = metamodel.getFactoryDefault();
			} catch (AmbiguousFactoryException ex) {
				MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
			}
		}
		return bestFactory;
	}

	public List<String> getModelURIs() {
		List<String> result = null;
		try {
			result = getProperties().getModelURIs();
		} catch (CoreException e) {
			MiaStudioLogger.logError(e, MiaTransformationPlugin.getDefault());
		}
		if(result==null) {
			// An empty list is returned instead of null, so the bind methods need only a size
			// check.
			result = Collections.emptyList();
		}
		return result;
	}

	public List<String> getResourceFactories() {
		List<String> result = null;
		try {
			result = getProperties().getModelReaderFactories();
		} catch (CoreException e) {
			MiaStudioLogger.logError(e, MiaTransformationPlugin.getDefault());
		}
		if(result==null) {
			result = Collections.emptyList();
		}
		return result;
	}

	public List<Boolean> getModelReloadOptions() {
		List<Boolean> result = null;
		try {
			List<String> list = getProperties().getModelRefreshOptions();
			result = new ArrayList<Boolean>();
			for(String value : list) {
				// Boolean.valueOf yields true only for "true", ignoring case, and yields false for
				// any other text.
				result.add(Boolean.valueOf(value));
			}
		} catch (CoreException e) {
			MiaStudioLogger.logError(e, MiaTransformationPlugin.getDefault());
		}
		if(result==null) {
			result = Collections.emptyList();
		} else {
			// The converted list is returned read-only.
			result = Collections.unmodifiableList(result);
		}
		return result;
	}

	public List<Boolean> getModelSaveOptions() {
		List<Boolean> result = null;
		try {
			List<String> list = getProperties().getModelSaveOptions();
			result = new ArrayList<Boolean>();
			for(String value : list) {
				result.add(Boolean.valueOf(value));
			}
		} catch (CoreException e) {
			MiaStudioLogger.logError(e, MiaTransformationPlugin.getDefault());
		}
		if(result==null) {
			result = Collections.emptyList();
		} else {
			result = Collections.unmodifiableList(result);
		}
		return result;
	}

	public List<Boolean> getMoveElementsDuringSaveOptions() {
		List<Boolean> result = null;
		try {
			List<String> list = getProperties().getWriteByMovingElementsOptions();
			result = new ArrayList<Boolean>();
			for(String value : list) {
				result.add(Boolean.valueOf(value));
			}
		} catch (CoreException e) {
			MiaStudioLogger.logError(e, MiaTransformationPlugin.getDefault());
		}
		if(result==null) {
			result = Collections.emptyList();
		} else {
			result = Collections.unmodifiableList(result);
		}
		return result;
	}

	public List<Boolean> getInMemoryOptions() {
		List<Boolean> result = null;
		try {
			List<String> list = getProperties().getModelInMemoryOptions();
			result = new ArrayList<Boolean>();
			for(String value : list) {
				result.add(Boolean.valueOf(value));
			}
		} catch (CoreException e) {
			MiaStudioLogger.logError(e, MiaTransformationPlugin.getDefault());
		}
		if(result==null) {
			result = Collections.emptyList();
		} else {
			result = Collections.unmodifiableList(result);
		}
		return result;
	}

	public void setModel(ModelID modelID, MiaResource model) {
		// The map holds only a weak reference, so it does not by itself keep the model alive.
		getModels().put(modelID, new WeakReference<MiaResource>(model));
	}
	
	
	/**
	 * @return whether the context has to generate trace 
	 */
	@Override
	public boolean generateTraceWithSegmentsAndFilters() {
		boolean result = false;
		try {
			// A failure to read the option is logged, and tracing is treated as off.
			result = getProperties().useTraceBySegments();
		} catch (CoreException e) {
			MiaStudioLogger.logError(e, MiaTransformationPlugin.getDefault());
		}
		return result;
	}

	/**
	 * @return whether the context has to generate trace 
	 */
	@Override
	public boolean generateTraceWithFilters() {
		boolean result = false;
		try {
			result = getProperties().useTraceByFilters();
		} catch (CoreException e) {
			MiaStudioLogger.logError(e, MiaTransformationPlugin.getDefault());
		}
		return result;
	}


	/**
	 * @return whether the context has to generate trace 
	 */
	@Override
	public boolean generateCompleteTrace() {
		boolean result = false;
		try {
			result = getProperties().useTrace();
		} catch (CoreException e) {
			MiaStudioLogger.logError(e, MiaTransformationPlugin.getDefault());
		}
		return result;
	}

	@Override
	public boolean generateTrace() {
		// Tracing is on when any of the three trace modes is enabled; the checks stop at the first
		// true one.
		if (generateTraceWithSegmentsAndFilters() || generateTraceWithFilters() || generateCompleteTrace()) {
			return true;
		}
		return false;
	}

	public boolean clearGlobalContextBeforeTransforming() {
		// The global context is cleared by default when the option cannot be read.
		boolean result = true; // Default is init it
		try {
			result = getProperties().clearContextBeforeTransformation();
		} catch (CoreException ex) {
			MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
		}
		return result;
	}

	@Override
	public boolean exportTrace() {
		boolean result = false;
		try {
			result = getProperties().exportTrace();
		} catch (CoreException ex) {
			MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
		}
		return result;
	}

	@Override
	public boolean exportMetrics() {
		boolean result = false;
		try {
			result = getProperties().exportMetrics();
		} catch (CoreException ex) {
			MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
		}
		return result;
	}

	public String getTraceExportLocationURI() {
		String result = null;
		try {
			result = getProperties().getTraceExportLocation();
		} catch (CoreException ex) {
			MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
		}
		return result;
	}

	@Override
	public File getTraceExportLocation() {
		String uri = getTraceExportLocationURI();
		File result = null;
		// A null or empty location gives a null File, meaning no export location is set.
		if(!Strings.isEmpty(uri)) {
			result = IFileUtils.resolveFile(uri);
		}
		return result;
	}

	public String getMetricsExportLocationURI() {
		String result = null;
		try {
			result = getProperties().getMetricsExportLocation();
		} catch (CoreException ex) {
			MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
		}
		return result;
	}

	@Override
	public File getMetricsExportLocation() {
		String uri = getMetricsExportLocationURI();
		File result = null;
		// The metrics location is resolved the same way as the trace location, and an empty value
		// gives null.
		if(!Strings.isEmpty(uri)) {
			result = IFileUtils.resolveFile(uri);
		}
		return result;
	}

	@Override
	public boolean showTransformationDetails() {
		boolean result = false;
		try {
			result = getProperties().showDetails();
		} catch (CoreException ex) {
			MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
		}
		return result;
	}

	@Override
	public Project getProject() {
		return getScenario().getProject();
	}

	@Override
	public void setClearContextBeforeTransforming(boolean value) {
		try {
			getProperties().clearContextBeforeTransformation(value);
		} catch (CoreException ex) {
			// Setters wrap CoreException in a RuntimeException, while getters log it and return a
			// default.
			throw new RuntimeException(ex);
		}
	}

	@Override
	public boolean deleteTransLinks() {
		// Links are deleted by default when the option cannot be read.
		boolean result = true; // default value
		try {
			result = getProperties().deleteTransLinks();
		} catch (CoreException ex) {
			MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
		}
		return result;
	}

	@Override
	public boolean clearContextAfterTransforming() {
		// The context is kept after transforming by default.
		boolean result = false; // default value
		try {
			result = getProperties().clearContextAfterTransformation();
		} catch (CoreException ex) {
			MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
		}
		return result;
	}

	@Override
	public void setClearContextAfterTransforming(boolean value) {
		try {
			getProperties().setClearContextAfterTransformation(value);
		} catch (CoreException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public boolean checkVariableTypes() {
		// Variable types are checked by default.
		boolean result = true; // default value
		try {
			result = getProperties().checkVariableTypes();
		} catch (CoreException ex) {
			MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
		}
		return result;
	}

	@Override
	public void setCheckVariableTypes(boolean value) {
		try {
			getProperties().setCheckVariableTypes(value);
		} catch (CoreException ex) {
			throw new RuntimeException(ex);
		}
	}

	public ILaunchProperties getProperties() {
		return fProperties;
	}
		
	@Override
	public String getTraceID() {
		String traceID = null;
		try {
			traceID = getProperties().getTraceID();
			if(traceID == null) {
				// A random UUID is generated once and stored back, so later calls return the same
				// ID; if storing it fails, the new ID is still returned for this call.
				traceID = UUID.randomUUID().toString();
				getProperties().setTraceID(traceID);
			}
		} catch (CoreException ex) {
			MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());			
		}
		return traceID;
	}
	
}
