package scriptor.trans.io.model.impl;

import com.mia.resource.VisibilityKind;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

import scriptor.trans.common.DirectionKind;
import scriptor.trans.io.model.BasicImport;
import scriptor.trans.io.model.BasicItem;
import scriptor.trans.io.model.BasicMetamodelImportClause;
import scriptor.trans.io.model.BasicMetamodelsImportCache;
import scriptor.trans.io.model.BasicModelDeclaration;
import scriptor.trans.io.model.BasicModelDeclarationUnit;
import scriptor.trans.io.model.BasicParameter;
import scriptor.trans.io.model.BasicProjectUnit;
import scriptor.trans.io.model.BasicQARule;
import scriptor.trans.io.model.BasicQARulePart;
import scriptor.trans.io.model.BasicRule;
import scriptor.trans.io.model.BasicRuleContext;
import scriptor.trans.io.model.BasicRuleSet;
import scriptor.trans.io.model.BasicRuleSetCall;
import scriptor.trans.io.model.BasicScenario;
import scriptor.trans.io.model.BasicScenarioElement;
import scriptor.trans.io.model.BasicScenarioIOElement;
import scriptor.trans.io.model.BasicScenarioRuleSetCall;
import scriptor.trans.io.model.BasicService;
import scriptor.trans.io.model.BasicServiceProvider;
import scriptor.trans.io.model.BasicServiceSet;
import scriptor.trans.io.model.BasicUnitModelFactory;
import scriptor.trans.io.model.BasicUnitModelPackage;
import scriptor.trans.io.model.BasicVariable;

/**
 * The package implementation for the unit model. 
 */

public class BasicUnitModelPackageImpl extends EPackageImpl implements BasicUnitModelPackage {
	private EClass itemEClass = null;

	private EClass projectUnitEClass = null;

	private EClass modelDeclarationUnitEClass = null;

	private EClass modelDeclarationEClass = null;

	private EClass scenarioEClass = null;

	private EClass serviceSetEClass = null;

	private EClass ruleSetEClass = null;

	private EClass ruleEClass = null;

	private EClass qaRuleEClass = null;

	private EClass qaRulePartEClass = null;

	private EClass ruleSetCallEClass = null;

	private EClass ruleContextEClass = null;

	private EClass variableEClass = null;

	private EClass importEClass = null;

	private EClass serviceProviderEClass = null;

	private EClass serviceEClass = null;

	private EClass parameterEClass = null;

	private EClass scenarioElementEClass = null;

	private EClass scenarioIOElementEClass = null;

	private EClass scenarioRuleSetCallEClass = null;

	private EClass metamodelsImportCacheEClass = null;

	private EClass metamodelImportClauseEClass = null;

	private EDataType visibilityKindEDataType = null;

	private EDataType directionKindEDataType = null;

	/**
	 * Creates an instance of the model <b>Package</b>, registered
	 * with {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the package
	 * package URI value.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists.
	 */
	private BasicUnitModelPackageImpl() {
		super("http://www.mia-software/mia-sutio/transformation/project-model/1.0", BasicUnitModelFactory.eINSTANCE);
	}

	/**
	 * Flag indicating if this package has been initialized by {@link #init init()}.
	 */
	private static boolean isInited = false;

	/**
	 * Creates, initializes and registers this package, or returns the registered
	 * package if it has already been initialized.
	 */
	public static BasicUnitModelPackage init() {
		if (isInited) {
			// Later calls return whatever is registered under the URI rather than this class's own
			// instance. The cast therefore relies on nothing else replacing that registry entry.
			return (BasicUnitModelPackage)EPackage.Registry.INSTANCE.getEPackage("http://www.mia-software/mia-sutio/transformation/project-model/1.0");
		}

		// Reuse an instance already in the registry if there is one
		BasicUnitModelPackageImpl theUnitModelPackage = (BasicUnitModelPackageImpl)(EPackage.Registry.INSTANCE.get("http://www.mia-software/mia-sutio/transformation/project-model/1.0") instanceof BasicUnitModelPackageImpl
				? EPackage.Registry.INSTANCE.get("http://www.mia-software/mia-sutio/transformation/project-model/1.0")
				: new BasicUnitModelPackageImpl());

		// The flag is set before the contents are built, so a nested call to init() made while
		// building does not start a second build. The package is only put in the registry at the
		// end.
		isInited = true;

		// Creation must come before initialization. initializePackageContents() reads every
		// feature through the getters, and those index into the feature lists filled here.
		theUnitModelPackage.createPackageContents();
		theUnitModelPackage.initializePackageContents();
		// Freezing marks the metadata as finished. Do it only after both build steps, so nothing
		// edits the structure once it has been published.
		theUnitModelPackage.freeze();

		// The registry entry is keyed by the same namespace URI passed to the constructor and set
		// in initializePackageContents(). All three strings must stay identical, or lookups by URI
		// will miss this package.
		EPackage.Registry.INSTANCE.put("http://www.mia-software/mia-sutio/transformation/project-model/1.0", theUnitModelPackage);
		return theUnitModelPackage;
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicItem <em>Item</em>}'.
	 * 
	 */
	public EClass getItem() {
		return itemEClass;
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicItem#getName() <em>Name</em>}'.
	 */
	public EAttribute getItem_Name() {
		// These getter indexes count only the class's own features, in the order they were created
		// in createPackageContents(). Index 0 here is "name" and 1 is "documentation".
		return (EAttribute)itemEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicItem#getDocumentation() <em>Documentation</em>}'.
	 */
	public EAttribute getItem_Documentation() {
		return (EAttribute)itemEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicProjectUnit <em>Project Unit</em>}'.
	 */
	public EClass getProjectUnit() {
		return projectUnitEClass;
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicProjectUnit#getVersion() <em>Version</em>}'.
	 */
	public EAttribute getProjectUnit_Version() {
		// Own features of ProjectUnit start at 0 even though their feature IDs start at 4. For
		// example, "version" is local index 0 but was created with ID 4.
		return (EAttribute)projectUnitEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicProjectUnit#getLockID() <em>Lock ID</em>}'.
	 */
	public EAttribute getProjectUnit_LockID() {
		return (EAttribute)projectUnitEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicProjectUnit#getCount() <em>Count</em>}'.
	 */
	public EAttribute getProjectUnit_Count() {
		return (EAttribute)projectUnitEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Return the meta object for the metamodel reference '{@link scriptor.trans.io.model.BasicProjectUnit#getCacheImportsToMetaObjectNamesMap() <em>Cache Imports To Meta Object Names Map</em>}'.
	 */
	public EReference getProjectUnit_CacheImportsToMetaObjectNamesMap() {
		return (EReference)projectUnitEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicModelDeclarationUnit <em>Model Declaration Unit</em>}'.
	 */
	public EClass getModelDeclarationUnit() {
		return modelDeclarationUnitEClass;
	}

	/**
	 * Return the meta object for the metamodel containment reference list '{@link scriptor.trans.io.model.BasicModelDeclarationUnit#getModelDeclarations() <em>Model Declarations</em>}'.
	 */
	public EReference getModelDeclarationUnit_ModelDeclarations() {
		return (EReference)modelDeclarationUnitEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicModelDeclaration <em>Model Declaration</em>}'.
	 */
	public EClass getModelDeclaration() {
		return modelDeclarationEClass;
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicModelDeclaration#getMetaModel() <em>Meta Model</em>}'.
	 */
	public EAttribute getModelDeclaration_MetaModel() {
		return (EAttribute)modelDeclarationEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicModelDeclaration#getModelID() <em>Model ID</em>}'.
	 */
	public EAttribute getModelDeclaration_ModelID() {
		return (EAttribute)modelDeclarationEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicModelDeclaration#getDirection() <em>Direction</em>}'.
	 */
	public EAttribute getModelDeclaration_Direction() {
		return (EAttribute)modelDeclarationEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Return the meta object for the metamodel containment reference list '{@link scriptor.trans.io.model.BasicModelDeclaration#getInternalModelDeclarations() <em>Internal Model Declarations</em>}'.
	 */
	public EReference getModelDeclaration_InternalModelDeclarations() {
		return (EReference)modelDeclarationEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicScenario <em>Scenario</em>}'.
	 */
	public EClass getScenario() {
		return scenarioEClass;
	}

	/**
	 * Return the meta object for the metamodel containment reference list '{@link scriptor.trans.io.model.BasicScenario#getElements() <em>Elements</em>}'.
	 */
	public EReference getScenario_Elements() {
		return (EReference)scenarioEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicServiceSet <em>Service Set</em>}'.
	 */
	public EClass getServiceSet() {
		return serviceSetEClass;
	}

	/**
	 * Return the meta object for the metamodel attribute list '{@link scriptor.trans.io.model.BasicServiceSet#getMetaModels() <em>Meta Models</em>}'.
	 */
	public EAttribute getServiceSet_MetaModels() {
		return (EAttribute)serviceSetEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicRuleSet <em>Rule Set</em>}'.
	 */
	public EClass getRuleSet() {
		return ruleSetEClass;
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicRuleSet#isMultiPasses() <em>Multi Passes</em>}'.
	 */
	public EAttribute getRuleSet_MultiPasses() {
		return (EAttribute)ruleSetEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Return the meta object for the metamodel containment reference '{@link scriptor.trans.io.model.BasicRuleSet#getRootRule() <em>Root Rule</em>}'.
	 */
	public EReference getRuleSet_RootRule() {
		return (EReference)ruleSetEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicRule <em>Rule</em>}'.
	 */
	public EClass getRule() {
		return ruleEClass;
	}

	/**
	 * Return the meta object for the metamodel reference '{@link scriptor.trans.io.model.BasicRule#getParent() <em>Parent</em>}'.
	 */
	public EReference getRule_Parent() {
		return (EReference)ruleEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Return the meta object for the metamodel containment reference list '{@link scriptor.trans.io.model.BasicRule#getSubRules() <em>Sub Rules</em>}'.
	 */
	public EReference getRule_SubRules() {
		return (EReference)ruleEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicRule#isEnabled() <em>Enabled</em>}'.
	 */
	public EAttribute getRule_Enabled() {
		return (EAttribute)ruleEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Return the meta object for the metamodel containment reference '{@link scriptor.trans.io.model.BasicRule#getContext() <em>Context</em>}'.
	 */
	public EReference getRule_Context() {
		return (EReference)ruleEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicQARule <em>QA Rule</em>}'.
	 */
	public EClass getQARule() {
		return qaRuleEClass;
	}

	/**
	 * Return the meta object for the metamodel containment reference '{@link scriptor.trans.io.model.BasicQARule#getQuery() <em>Query</em>}'.
	 */
	public EReference getQARule_Query() {
		return (EReference)qaRuleEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Return the meta object for the metamodel containment reference '{@link scriptor.trans.io.model.BasicQARule#getAction() <em>Action</em>}'.
	 */
	public EReference getQARule_Action() {
		return (EReference)qaRuleEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicQARulePart <em>QA Rule Part</em>}'.
	 * 
	 */
	public EClass getQARulePart() {
		return qaRulePartEClass;
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicQARulePart#getKind() <em>Kind</em>}'.
	 */
	public EAttribute getQARulePart_Kind() {
		return (EAttribute)qaRulePartEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicRuleSetCall <em>Rule Set Call</em>}'.
	 */
	public EClass getRuleSetCall() {
		return ruleSetCallEClass;
	}

	/**
	 * Return the meta object for the metamodel attribute list '{@link scriptor.trans.io.model.BasicRuleSetCall#getModelMapping() <em>Model Mapping</em>}'.
	 */
	public EAttribute getRuleSetCall_ModelMapping() {
		return (EAttribute)ruleSetCallEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Return the meta object for the metamodel attribute list '{@link scriptor.trans.io.model.BasicRuleSetCall#getContextMapping() <em>Context Mapping</em>}'.
	 */
	public EAttribute getRuleSetCall_ContextMapping() {
		return (EAttribute)ruleSetCallEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicRuleContext <em>Rule Context</em>}'.
	 */
	public EClass getRuleContext() {
		return ruleContextEClass;
	}

	/**
	 * Return the meta object for the metamodel containment reference list '{@link scriptor.trans.io.model.BasicRuleContext#getVariables() <em>Variables</em>}'.
	 */
	public EReference getRuleContext_Variables() {
		return (EReference)ruleContextEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicVariable <em>Variable</em>}'.
	 */
	public EClass getVariable() {
		return variableEClass;
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicVariable#getName() <em>Name</em>}'.
	 */
	public EAttribute getVariable_Name() {
		return (EAttribute)variableEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicVariable#getKind() <em>Kind</em>}'.
	 */
	public EAttribute getVariable_Kind() {
		return (EAttribute)variableEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicVariable#getTypeName() <em>Type Name</em>}'.
	 */
	public EAttribute getVariable_TypeName() {
		return (EAttribute)variableEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicVariable#getVisibility() <em>Visibility</em>}'.
	 */
	public EAttribute getVariable_Visibility() {
		return (EAttribute)variableEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicImport <em>Import</em>}'.
	 */
	public EClass getImport() {
		return importEClass;
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicServiceProvider <em>Service Provider</em>}'.
	 */
	public EClass getServiceProvider() {
		return serviceProviderEClass;
	}

	/**
	 * Return the meta object for the metamodel containment reference list '{@link scriptor.trans.io.model.BasicServiceProvider#getImports() <em>Imports</em>}'.
	 */
	public EReference getServiceProvider_Imports() {
		return (EReference)serviceProviderEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Return the meta object for the metamodel containment reference list '{@link scriptor.trans.io.model.BasicServiceProvider#getServices() <em>Services</em>}'.
	 */
	public EReference getServiceProvider_Services() {
		return (EReference)serviceProviderEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicService <em>Service</em>}'.
	 */
	public EClass getService() {
		return serviceEClass;
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicService#getBody() <em>Body</em>}'.
	 */
	public EAttribute getService_Body() {
		return (EAttribute)serviceEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicService#getReturnTypeKind() <em>Return Type Kind</em>}'.
	 */
	public EAttribute getService_ReturnTypeKind() {
		return (EAttribute)serviceEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicService#getReturnTypeName() <em>Return Type Name</em>}'.
	 */
	public EAttribute getService_ReturnTypeName() {
		return (EAttribute)serviceEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicService#getVisibility() <em>Visibility</em>}'.
	 */
	public EAttribute getService_Visibility() {
		return (EAttribute)serviceEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Return the meta object for the metamodel containment reference list '{@link scriptor.trans.io.model.BasicService#getParameters() <em>Parameters</em>}'.
	 */
	public EReference getService_Parameters() {
		return (EReference)serviceEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Return the meta object for the metamodel container reference '{@link scriptor.trans.io.model.BasicService#getProvider() <em>Provider</em>}'.
	 */
	public EReference getService_Provider() {
		// "provider" is the opposite end of ServiceProvider "services". Local index 5 must keep
		// matching the sixth feature created for Service.
		return (EReference)serviceEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicService#isEnabled() <em>Enabled</em>}'.
	 */
	public EAttribute getService_Enabled() {
		return (EAttribute)serviceEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicService#getKind() <em>Kind</em>}'.
	 */
	public EAttribute getService_Kind() {
		return (EAttribute)serviceEClass.getEStructuralFeatures().get(7);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicParameter <em>Parameter</em>}'.
	 */
	public EClass getParameter() {
		return parameterEClass;
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicParameter#getTypeName() <em>Type Name</em>}'.
	 */
	public EAttribute getParameter_TypeName() {
		return (EAttribute)parameterEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicParameter#getTypeKind() <em>Type Kind</em>}'.
	 */
	public EAttribute getParameter_TypeKind() {
		return (EAttribute)parameterEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicScenarioElement <em>Scenario Element</em>}'.
	 */
	public EClass getScenarioElement() {
		return scenarioElementEClass;
	}

	/**
	 * Return the meta object for the metamodel container reference '{@link scriptor.trans.io.model.BasicScenarioElement#getScenario() <em>Scenario</em>}'.
	 */
	public EReference getScenarioElement_Scenario() {
		return (EReference)scenarioElementEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicScenarioIOElement <em>Scenario IO Element</em>}'.
	 */
	public EClass getScenarioIOElement() {
		return scenarioIOElementEClass;
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicScenarioIOElement#getModelID() <em>Model ID</em>}'.
	 */
	public EAttribute getScenarioIOElement_ModelID() {
		return (EAttribute)scenarioIOElementEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicScenarioIOElement#isLoad() <em>Load</em>}'.
	 */
	public EAttribute getScenarioIOElement_Load() {
		return (EAttribute)scenarioIOElementEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicScenarioRuleSetCall <em>Scenario Rule Set Call</em>}'.
	 */
	public EClass getScenarioRuleSetCall() {
		return scenarioRuleSetCallEClass;
	}

	/**
	 * Return the meta object for the metamodel attribute list '{@link scriptor.trans.io.model.BasicScenarioRuleSetCall#getModelMapping() <em>Model Mapping</em>}'.
	 */
	public EAttribute getScenarioRuleSetCall_ModelMapping() {
		return (EAttribute)scenarioRuleSetCallEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Return the meta object for the metamodel attribute list '{@link scriptor.trans.io.model.BasicScenarioRuleSetCall#getContextMapping() <em>Context Mapping</em>}'.
	 */
	public EAttribute getScenarioRuleSetCall_ContextMapping() {
		return (EAttribute)scenarioRuleSetCallEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Return the meta object for the metamodel containment reference '{@link scriptor.trans.io.model.BasicScenarioRuleSetCall#getContext() <em>Context</em>}'.
	 */
	public EReference getScenarioRuleSetCall_Context() {
		return (EReference)scenarioRuleSetCallEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicMetamodelsImportCache <em>Metamodels Import Cache</em>}'.
	 */
	public EClass getMetamodelsImportCache() {
		return metamodelsImportCacheEClass;
	}

	/**
	 * Returns the meta object for the reference list '{@link scriptor.trans.io.model.BasicMetamodelsImportCache#getImportClauses() <em>Import Clauses</em>}'.
	 */
	public EReference getMetamodelsImportCache_ImportClauses() {
		return (EReference)metamodelsImportCacheEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Return the meta object for the operation '{@link scriptor.trans.io.model.BasicMetamodelsImportCache#getCacheJavaQualifiedName(String) <em>Get Cache Java Qualified Name</em>}'.
	 */
	public EOperation getMetamodelsImportCache__GetCacheJavaQualifiedName__String() {
		// Operations are indexed separately from structural features. The single operation is
		// therefore at index 0 even though a reference also sits at index 0.
		return metamodelsImportCacheEClass.getEOperations().get(0);
	}

	/**
	 * Returns the meta object for class '{@link scriptor.trans.io.model.BasicMetamodelImportClause <em>Metamodel Import Clause</em>}'.
	 */
	public EClass getMetamodelImportClause() {
		return metamodelImportClauseEClass;
	}

	/**
	 * Return the meta object for the metamodel attribute '{@link scriptor.trans.io.model.BasicMetamodelImportClause#getImportClause() <em>Import Clause</em>}'.
	 */
	public EAttribute getMetamodelImportClause_ImportClause() {
		return (EAttribute)metamodelImportClauseEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Return the meta object for the metamodel attribute list '{@link scriptor.trans.io.model.BasicMetamodelImportClause#getRelatedMetaobjects() <em>Related Metaobjects</em>}'.
	 */
	public EAttribute getMetamodelImportClause_RelatedMetaobjects() {
		return (EAttribute)metamodelImportClauseEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Return the meta object for data type '{@link com.mia.resource.VisibilityKind <em>Visibility Kind</em>}'.
	 */
	public EDataType getVisibilityKind() {
		return visibilityKindEDataType;
	}

	/**
	 * Return the meta object for data type '<em>Direction Kind</em>'.
	 */
	public EDataType getDirectionKind() {
		return directionKindEDataType;
	}

	/**
	 * Return the factory of this package.
	 */
	public BasicUnitModelFactory getUnitModelFactory() {
		return (BasicUnitModelFactory)getEFactoryInstance();
	}

	/**
	 * Flag indicating if this package has been created.
	 */
	private boolean isCreated = false;

	/**
	 * Create the content of this package.
	 */
	public void createPackageContents() {
		// Both build methods guard themselves with a flag, so calling them again does nothing and
		// leaves the package unchanged.
		if (isCreated) {
			return;
		}

		isCreated = true;

		// Create classes and their features
		itemEClass = createEClass(0);
		// The second argument is the feature ID within the class including inherited features, not
		// the local index. Item has no supertypes, so its own features are 0 and 1.
		createEAttribute(itemEClass, 0);
		createEAttribute(itemEClass, 1);

		projectUnitEClass = createEClass(1);
		// ProjectUnit inherits ServiceProvider's two references (IDs 0, 1) and Item's two
		// attributes (IDs 2, 3), so its own features begin at 4. Changing supertype order or count
		// shifts every ID below.
		createEAttribute(projectUnitEClass, 4);
		createEAttribute(projectUnitEClass, 5);
		createEAttribute(projectUnitEClass, 6);
		createEReference(projectUnitEClass, 7);

		modelDeclarationUnitEClass = createEClass(2);
		// ModelDeclarationUnit extends ProjectUnit, which has 8 features in total (0 to 7), so its
		// one reference is ID 8.
		createEReference(modelDeclarationUnitEClass, 8);

		modelDeclarationEClass = createEClass(3);
		createEAttribute(modelDeclarationEClass, 0);
		createEAttribute(modelDeclarationEClass, 1);
		createEAttribute(modelDeclarationEClass, 2);
		createEReference(modelDeclarationEClass, 3);

		scenarioEClass = createEClass(4);
		// Scenario extends ModelDeclarationUnit (features 0 to 8), so "elements" is ID 9.
		createEReference(scenarioEClass, 9);

		serviceSetEClass = createEClass(5);
		// ServiceSet also extends ProjectUnit, so its first own feature is 8, like
		// ModelDeclarationUnit's.
		createEAttribute(serviceSetEClass, 8);

		ruleSetEClass = createEClass(6);
		// RuleSet extends ModelDeclarationUnit, so it starts at 9: "multiPasses" is 9 and
		// "rootRule" is 10.
		createEAttribute(ruleSetEClass, 9);
		createEReference(ruleSetEClass, 10);

		ruleEClass = createEClass(7);
		// Rule extends Item (IDs 0, 1), so its four features take IDs 2 to 5 in the order parent,
		// subRules, enabled, context.
		createEReference(ruleEClass, 2);
		createEReference(ruleEClass, 3);
		createEAttribute(ruleEClass, 4);
		createEReference(ruleEClass, 5);

		qaRuleEClass = createEClass(8);
		// QARule extends Rule, which has 6 features in total, so "query" and "action" are 6 and 7.
		createEReference(qaRuleEClass, 6);
		createEReference(qaRuleEClass, 7);

		qaRulePartEClass = createEClass(9);
		// QARulePart extends ServiceProvider (IDs 0, 1), so "kind" is 2.
		createEAttribute(qaRulePartEClass, 2);

		ruleSetCallEClass = createEClass(10);
		// RuleSetCall extends Rule, so its two mapping lists take IDs 6 and 7, the same numbers
		// QARule uses.
		createEAttribute(ruleSetCallEClass, 6);
		createEAttribute(ruleSetCallEClass, 7);

		ruleContextEClass = createEClass(11);
		createEReference(ruleContextEClass, 0);

		variableEClass = createEClass(12);
		createEAttribute(variableEClass, 0);
		createEAttribute(variableEClass, 1);
		createEAttribute(variableEClass, 2);
		createEAttribute(variableEClass, 3);

		// Import declares no features of its own and only inherits Item's.
		importEClass = createEClass(13);

		serviceProviderEClass = createEClass(14);
		// ServiceProvider has no supertypes, so its own references begin at 0.
		createEReference(serviceProviderEClass, 0);
		createEReference(serviceProviderEClass, 1);

		serviceEClass = createEClass(15);
		// Service extends Item, so its eight features run from 2 to 9. The reference IDs 6 and 7
		// fall between attributes, and this order must match the getter indexes 0 to 7.
		createEAttribute(serviceEClass, 2);
		createEAttribute(serviceEClass, 3);
		createEAttribute(serviceEClass, 4);
		createEAttribute(serviceEClass, 5);
		createEReference(serviceEClass, 6);
		createEReference(serviceEClass, 7);
		createEAttribute(serviceEClass, 8);
		createEAttribute(serviceEClass, 9);

		parameterEClass = createEClass(16);
		createEAttribute(parameterEClass, 2);
		createEAttribute(parameterEClass, 3);

		scenarioElementEClass = createEClass(17);
		createEReference(scenarioElementEClass, 0);

		scenarioIOElementEClass = createEClass(18);
		// ScenarioIOElement extends ScenarioElement (ID 0), so "modelID" and "load" are 1 and 2.
		createEAttribute(scenarioIOElementEClass, 1);
		createEAttribute(scenarioIOElementEClass, 2);

		scenarioRuleSetCallEClass = createEClass(19);
		// ScenarioRuleSetCall extends ScenarioElement (ID 0) and then Item (IDs 1, 2), so its own
		// features are 3 to 5. This depends on the supertype order set in
		// initializePackageContents().
		createEAttribute(scenarioRuleSetCallEClass, 3);
		createEAttribute(scenarioRuleSetCallEClass, 4);
		createEReference(scenarioRuleSetCallEClass, 5);

		metamodelsImportCacheEClass = createEClass(20);
		createEReference(metamodelsImportCacheEClass, 0);
		// The operation ID is counted apart from features, so it is 0 alongside reference 0.
		createEOperation(metamodelsImportCacheEClass, 0);

		metamodelImportClauseEClass = createEClass(21);
		createEAttribute(metamodelImportClauseEClass, 0);
		createEAttribute(metamodelImportClauseEClass, 1);

		// Create data types
		visibilityKindEDataType = createEDataType(22);
		directionKindEDataType = createEDataType(23);
	}

	/**
	 * Flag indicating if this package has been initialized.
	 */
	private boolean isInitialized = false;

	/**
	 * Initialize the content of this package.
	 */
	public void initializePackageContents() {
		if (isInitialized) {
			return;
		}
		isInitialized = true;

		// Initialize package
		setName("model");
		setNsPrefix("model");
		setNsURI("http://www.mia-software/mia-sutio/transformation/project-model/1.0");

		// Add supertypes to classes
		projectUnitEClass.getESuperTypes().add(getServiceProvider());
		projectUnitEClass.getESuperTypes().add(getItem());
		modelDeclarationUnitEClass.getESuperTypes().add(getProjectUnit());
		scenarioEClass.getESuperTypes().add(getModelDeclarationUnit());
		serviceSetEClass.getESuperTypes().add(getProjectUnit());
		ruleSetEClass.getESuperTypes().add(getModelDeclarationUnit());
		ruleEClass.getESuperTypes().add(getItem());
		qaRuleEClass.getESuperTypes().add(getRule());
		qaRulePartEClass.getESuperTypes().add(getServiceProvider());
		ruleSetCallEClass.getESuperTypes().add(getRule());
		importEClass.getESuperTypes().add(getItem());
		serviceEClass.getESuperTypes().add(getItem());
		parameterEClass.getESuperTypes().add(getItem());
		scenarioIOElementEClass.getESuperTypes().add(getScenarioElement());
		// ScenarioElement is listed before Item, which is why ScenarioRuleSetCall's inherited
		// "scenario" comes before "name" and "documentation".
		scenarioRuleSetCallEClass.getESuperTypes().add(getScenarioElement());
		scenarioRuleSetCallEClass.getESuperTypes().add(getItem());

		// Initializing classes and features.
		initEClass(itemEClass, BasicItem.class, "Item", IS_ABSTRACT, IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getItem_Name(), ecorePackage.getEString(), "name", null, 0, 1, BasicItem.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getItem_Documentation(), ecorePackage.getEString(), "documentation", null, 0, 1, BasicItem.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(projectUnitEClass, BasicProjectUnit.class, "ProjectUnit", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getProjectUnit_Version(), ecorePackage.getEInt(), "version", null, 0, 1, BasicProjectUnit.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProjectUnit_LockID(), ecorePackage.getEString(), "lockID", null, 0, 1, BasicProjectUnit.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The default literal "0" is the value "count" has when never set. "version" has no
		// default literal.
		initEAttribute(getProjectUnit_Count(), ecorePackage.getEInt(), "count", "0", 0, 1, BasicProjectUnit.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// This reference is not composite, so the cache object must be contained elsewhere. Proxy
		// resolution is enabled, so it may point into another resource.
		initEReference(getProjectUnit_CacheImportsToMetaObjectNamesMap(), this.getMetamodelsImportCache(), null, "cacheImportsToMetaObjectNamesMap", null, 0, 1, BasicProjectUnit.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(modelDeclarationUnitEClass, BasicModelDeclarationUnit.class, "ModelDeclarationUnit", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// An upper bound of -1 means unbounded. As a composite, each declaration belongs to
		// exactly one unit, and adding it to another unit moves it.
		initEReference(getModelDeclarationUnit_ModelDeclarations(), this.getModelDeclaration(), null, "modelDeclarations", null, 0, -1, BasicModelDeclarationUnit.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(modelDeclarationEClass, BasicModelDeclaration.class, "ModelDeclaration", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getModelDeclaration_MetaModel(), ecorePackage.getEString(), "metaModel", null, 0, 1, BasicModelDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getModelDeclaration_ModelID(), ecorePackage.getEString(), "modelID", null, 0, 1, BasicModelDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The type is the package's own DirectionKind data type, so that classifier must already
		// be created, which createPackageContents() ensures.
		initEAttribute(getModelDeclaration_Direction(), this.getDirectionKind(), "direction", null, 0, 1, BasicModelDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// This is a composite self-reference, so model declarations can nest to any depth.
		initEReference(getModelDeclaration_InternalModelDeclarations(), this.getModelDeclaration(), null, "internalModelDeclarations", null, 0, -1, BasicModelDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(scenarioEClass, BasicScenario.class, "Scenario", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// "elements" and ScenarioElement "scenario" are declared as opposites of each other.
		// Adding an element sets its scenario, and each side must name the other.
		initEReference(getScenario_Elements(), this.getScenarioElement(), this.getScenarioElement_Scenario(), "elements", null, 0, -1, BasicScenario.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(serviceSetEClass, BasicServiceSet.class, "ServiceSet", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// This list cannot be changed through the generic reflective API and allows duplicate
		// entries, unlike the unique lists elsewhere.
		initEAttribute(getServiceSet_MetaModels(), ecorePackage.getEString(), "metaModels", null, 0, -1, BasicServiceSet.class, !IS_TRANSIENT, !IS_VOLATILE, !IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(ruleSetEClass, BasicRuleSet.class, "RuleSet", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getRuleSet_MultiPasses(), ecorePackage.getEBoolean(), "multiPasses", null, 0, 1, BasicRuleSet.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getRuleSet_RootRule(), this.getRule(), null, "rootRule", null, 0, 1, BasicRuleSet.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(ruleEClass, BasicRule.class, "Rule", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// "parent" is the container side of "subRules". It is not composite, and setting either
		// end updates the other.
		initEReference(getRule_Parent(), this.getRule(), this.getRule_SubRules(), "parent", null, 0, 1, BasicRule.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getRule_SubRules(), this.getRule(), this.getRule_Parent(), "subRules", null, 0, -1, BasicRule.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRule_Enabled(), ecorePackage.getEBoolean(), "enabled", null, 0, 1, BasicRule.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getRule_Context(), this.getRuleContext(), null, "context", null, 0, 1, BasicRule.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(qaRuleEClass, BasicQARule.class, "QARule", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// A lower bound of 1 makes "query" required, so a QARule without one fails model
		// validation. The same holds for "action".
		initEReference(getQARule_Query(), this.getQARulePart(), null, "query", null, 1, 1, BasicQARule.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getQARule_Action(), this.getQARulePart(), null, "action", null, 1, 1, BasicQARule.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(qaRulePartEClass, BasicQARulePart.class, "QARulePart", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getQARulePart_Kind(), ecorePackage.getEString(), "kind", null, 0, 1, BasicQARulePart.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(ruleSetCallEClass, BasicRuleSetCall.class, "RuleSetCall", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// "modelMapping" is unchangeable and allows duplicates, while "contextMapping" on the next
		// line stays changeable. The ScenarioRuleSetCall versions below are both unchangeable.
		initEAttribute(getRuleSetCall_ModelMapping(), ecorePackage.getEString(), "modelMapping", null, 0, -1, BasicRuleSetCall.class, !IS_TRANSIENT, !IS_VOLATILE, !IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRuleSetCall_ContextMapping(), ecorePackage.getEString(), "contextMapping", null, 0, -1, BasicRuleSetCall.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(ruleContextEClass, BasicRuleContext.class, "RuleContext", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getRuleContext_Variables(), this.getVariable(), null, "variables", null, 0, -1, BasicRuleContext.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(variableEClass, BasicVariable.class, "Variable", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getVariable_Name(), ecorePackage.getEString(), "name", null, 0, 1, BasicVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVariable_Kind(), ecorePackage.getEString(), "kind", null, 0, 1, BasicVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getVariable_TypeName(), ecorePackage.getEString(), "typeName", null, 0, 1, BasicVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The default is given as the literal "PUBLIC" and is converted to VisibilityKind through
		// the data type. That literal must stay a name the type accepts.
		initEAttribute(getVariable_Visibility(), this.getVisibilityKind(), "visibility", "PUBLIC", 0, 1, BasicVariable.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(importEClass, BasicImport.class, "Import", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		// ServiceProvider is abstract, so it is only instantiated through subclasses such as
		// ProjectUnit and QARulePart.
		initEClass(serviceProviderEClass, BasicServiceProvider.class, "ServiceProvider", IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getServiceProvider_Imports(), this.getImport(), null, "imports", null, 0, -1, BasicServiceProvider.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// "services" pairs with Service "provider" as opposite ends. A service belongs to at most
		// one provider.
		initEReference(getServiceProvider_Services(), this.getService(), this.getService_Provider(), "services", null, 0, -1, BasicServiceProvider.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(serviceEClass, BasicService.class, "Service", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getService_Body(), ecorePackage.getEString(), "body", null, 0, 1, BasicService.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getService_ReturnTypeKind(), ecorePackage.getEString(), "returnTypeKind", null, 0, 1, BasicService.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getService_ReturnTypeName(), ecorePackage.getEString(), "returnTypeName", null, 0, 1, BasicService.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getService_Visibility(), this.getVisibilityKind(), "visibility", "PUBLIC", 0, 1, BasicService.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getService_Parameters(), this.getParameter(), null, "parameters", null, 0, -1, BasicService.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getService_Provider(), this.getServiceProvider(), this.getServiceProvider_Services(), "provider", null, 0, 1, BasicService.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Unlike Rule "enabled", which has no default literal, services start enabled ("true")
		// when the value is not set.
		initEAttribute(getService_Enabled(), ecorePackage.getEBoolean(), "enabled", "true", 0, 1, BasicService.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getService_Kind(), ecorePackage.getEString(), "kind", null, 0, 1, BasicService.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(parameterEClass, BasicParameter.class, "Parameter", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getParameter_TypeName(), ecorePackage.getEString(), "typeName", null, 0, 1, BasicParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getParameter_TypeKind(), ecorePackage.getEString(), "typeKind", null, 0, 1, BasicParameter.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(scenarioElementEClass, BasicScenarioElement.class, "ScenarioElement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getScenarioElement_Scenario(), this.getScenario(), this.getScenario_Elements(), "scenario", null, 0, 1, BasicScenarioElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(scenarioIOElementEClass, BasicScenarioIOElement.class, "ScenarioIOElement", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getScenarioIOElement_ModelID(), ecorePackage.getEString(), "modelID", null, 0, 1, BasicScenarioIOElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getScenarioIOElement_Load(), ecorePackage.getEBoolean(), "load", null, 0, 1, BasicScenarioIOElement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(scenarioRuleSetCallEClass, BasicScenarioRuleSetCall.class, "ScenarioRuleSetCall", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getScenarioRuleSetCall_ModelMapping(), ecorePackage.getEString(), "modelMapping", null, 0, -1, BasicScenarioRuleSetCall.class, !IS_TRANSIENT, !IS_VOLATILE, !IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getScenarioRuleSetCall_ContextMapping(), ecorePackage.getEString(), "contextMapping", null, 0, -1, BasicScenarioRuleSetCall.class, !IS_TRANSIENT, !IS_VOLATILE, !IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getScenarioRuleSetCall_Context(), this.getRuleContext(), null, "context", null, 0, 1, BasicScenarioRuleSetCall.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(metamodelsImportCacheEClass, BasicMetamodelsImportCache.class, "MetamodelsImportCache", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Unlike the other lists, this one is non-composite and resolves proxies, so the clauses
		// are only referenced here and are contained elsewhere.
		initEReference(getMetamodelsImportCache_ImportClauses(), this.getMetamodelImportClause(), null, "importClauses", null, 0, -1, BasicMetamodelsImportCache.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		EOperation op = initEOperation(getMetamodelsImportCache__GetCacheJavaQualifiedName__String(), ecorePackage.getEString(), "getCacheJavaQualifiedName", 0, 1, IS_UNIQUE, IS_ORDERED);
		// The single parameter "metaObject" is required, with lower and upper bound 1.
		addEParameter(op, ecorePackage.getEString(), "metaObject", 1, 1, IS_UNIQUE, IS_ORDERED);

		initEClass(metamodelImportClauseEClass, BasicMetamodelImportClause.class, "MetamodelImportClause", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// "importClause" is required (lower bound 1), while "relatedMetaobjects" is an unbounded
		// list with unique entries.
		initEAttribute(getMetamodelImportClause_ImportClause(), ecorePackage.getEString(), "importClause", null, 1, 1, BasicMetamodelImportClause.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getMetamodelImportClause_RelatedMetaobjects(), ecorePackage.getEString(), "relatedMetaobjects", null, 0, -1, BasicMetamodelImportClause.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Initialize data types
		initEDataType(visibilityKindEDataType, VisibilityKind.class, "VisibilityKind", IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);
		initEDataType(directionKindEDataType, DirectionKind.class, "DirectionKind", IS_SERIALIZABLE, !IS_GENERATED_INSTANCE_CLASS);

		// Create resource
		createResource("http://www.mia-software/mia-sutio/transformation/project-model/1.0");
	}

}
