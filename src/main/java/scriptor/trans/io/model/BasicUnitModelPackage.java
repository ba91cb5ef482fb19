package scriptor.trans.io.model;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

import scriptor.trans.io.model.impl.BasicUnitModelPackageImpl;

/**
 * The package of the unit model: the meta objects of its classes, features and data types, with
 * their IDs (own features of a class follow those inherited from its supertypes, in supertype
 * order).
 */
public interface BasicUnitModelPackage extends EPackage {
	String eNAME = "model";

	String eNS_URI = "http://www.mia-software/mia-sutio/transformation/project-model/1.0";

	String eNS_PREFIX = "model";

	BasicUnitModelPackage eINSTANCE = BasicUnitModelPackageImpl.init();

	int ITEM = 0;

	int ITEM__NAME = 0;

	int ITEM__DOCUMENTATION = 1;

	int ITEM_FEATURE_COUNT = 2;

	int ITEM_OPERATION_COUNT = 0;

	int PROJECT_UNIT = 1;

	int PROJECT_UNIT__IMPORTS = 0;

	int PROJECT_UNIT__SERVICES = 1;

	int PROJECT_UNIT__NAME = 2;

	int PROJECT_UNIT__DOCUMENTATION = 3;

	int PROJECT_UNIT__VERSION = 4;

	int PROJECT_UNIT__LOCK_ID = 5;

	int PROJECT_UNIT__COUNT = 6;

	int PROJECT_UNIT__CACHE_IMPORTS_TO_META_OBJECT_NAMES_MAP = 7;

	int PROJECT_UNIT_FEATURE_COUNT = 8;

	int PROJECT_UNIT_OPERATION_COUNT = 0;

	int MODEL_DECLARATION_UNIT = 2;

	int MODEL_DECLARATION_UNIT__IMPORTS = 0;

	int MODEL_DECLARATION_UNIT__SERVICES = 1;

	int MODEL_DECLARATION_UNIT__NAME = 2;

	int MODEL_DECLARATION_UNIT__DOCUMENTATION = 3;

	int MODEL_DECLARATION_UNIT__VERSION = 4;

	int MODEL_DECLARATION_UNIT__LOCK_ID = 5;

	int MODEL_DECLARATION_UNIT__COUNT = 6;

	int MODEL_DECLARATION_UNIT__CACHE_IMPORTS_TO_META_OBJECT_NAMES_MAP = 7;

	int MODEL_DECLARATION_UNIT__MODEL_DECLARATIONS = 8;

	int MODEL_DECLARATION_UNIT_FEATURE_COUNT = 9;

	int MODEL_DECLARATION_UNIT_OPERATION_COUNT = 0;

	int MODEL_DECLARATION = 3;

	int MODEL_DECLARATION__META_MODEL = 0;

	int MODEL_DECLARATION__MODEL_ID = 1;

	int MODEL_DECLARATION__DIRECTION = 2;

	int MODEL_DECLARATION__INTERNAL_MODEL_DECLARATIONS = 3;

	int MODEL_DECLARATION_FEATURE_COUNT = 4;

	int MODEL_DECLARATION_OPERATION_COUNT = 0;

	int SCENARIO = 4;

	int SCENARIO__IMPORTS = 0;

	int SCENARIO__SERVICES = 1;

	int SCENARIO__NAME = 2;

	int SCENARIO__DOCUMENTATION = 3;

	int SCENARIO__VERSION = 4;

	int SCENARIO__LOCK_ID = 5;

	int SCENARIO__COUNT = 6;

	int SCENARIO__CACHE_IMPORTS_TO_META_OBJECT_NAMES_MAP = 7;

	int SCENARIO__MODEL_DECLARATIONS = 8;

	int SCENARIO__ELEMENTS = 9;

	int SCENARIO_FEATURE_COUNT = 10;

	int SCENARIO_OPERATION_COUNT = 0;

	int SERVICE_SET = 5;

	int SERVICE_SET__IMPORTS = 0;

	int SERVICE_SET__SERVICES = 1;

	int SERVICE_SET__NAME = 2;

	int SERVICE_SET__DOCUMENTATION = 3;

	int SERVICE_SET__VERSION = 4;

	int SERVICE_SET__LOCK_ID = 5;

	int SERVICE_SET__COUNT = 6;

	int SERVICE_SET__CACHE_IMPORTS_TO_META_OBJECT_NAMES_MAP = 7;

	int SERVICE_SET__META_MODELS = 8;

	int SERVICE_SET_FEATURE_COUNT = 9;

	int SERVICE_SET_OPERATION_COUNT = 0;

	int RULE_SET = 6;

	int RULE_SET__IMPORTS = 0;

	int RULE_SET__SERVICES = 1;

	int RULE_SET__NAME = 2;

	int RULE_SET__DOCUMENTATION = 3;

	int RULE_SET__VERSION = 4;

	int RULE_SET__LOCK_ID = 5;

	int RULE_SET__COUNT = 6;

	int RULE_SET__CACHE_IMPORTS_TO_META_OBJECT_NAMES_MAP = 7;

	int RULE_SET__MODEL_DECLARATIONS = 8;

	int RULE_SET__MULTI_PASSES = 9;

	int RULE_SET__ROOT_RULE = 10;

	int RULE_SET_FEATURE_COUNT = 11;

	int RULE_SET_OPERATION_COUNT = 0;

	int RULE = 7;

	int RULE__NAME = 0;

	int RULE__DOCUMENTATION = 1;

	int RULE__PARENT = 2;

	int RULE__SUB_RULES = 3;

	int RULE__ENABLED = 4;

	int RULE__CONTEXT = 5;

	int RULE_FEATURE_COUNT = 6;

	int RULE_OPERATION_COUNT = 0;

	int QA_RULE = 8;

	int QA_RULE__NAME = 0;

	int QA_RULE__DOCUMENTATION = 1;

	int QA_RULE__PARENT = 2;

	int QA_RULE__SUB_RULES = 3;

	int QA_RULE__ENABLED = 4;

	int QA_RULE__CONTEXT = 5;

	int QA_RULE__QUERY = 6;

	int QA_RULE__ACTION = 7;

	int QA_RULE_FEATURE_COUNT = 8;

	int QA_RULE_OPERATION_COUNT = 0;

	int QA_RULE_PART = 9;

	int QA_RULE_PART__IMPORTS = 0;

	int QA_RULE_PART__SERVICES = 1;

	int QA_RULE_PART__KIND = 2;

	int QA_RULE_PART_FEATURE_COUNT = 3;

	int QA_RULE_PART_OPERATION_COUNT = 0;

	int RULE_SET_CALL = 10;

	int RULE_SET_CALL__NAME = 0;

	int RULE_SET_CALL__DOCUMENTATION = 1;

	int RULE_SET_CALL__PARENT = 2;

	int RULE_SET_CALL__SUB_RULES = 3;

	int RULE_SET_CALL__ENABLED = 4;

	int RULE_SET_CALL__CONTEXT = 5;

	int RULE_SET_CALL__MODEL_MAPPING = 6;

	int RULE_SET_CALL__CONTEXT_MAPPING = 7;

	int RULE_SET_CALL_FEATURE_COUNT = 8;

	int RULE_SET_CALL_OPERATION_COUNT = 0;

	int RULE_CONTEXT = 11;

	int RULE_CONTEXT__VARIABLES = 0;

	int RULE_CONTEXT_FEATURE_COUNT = 1;

	int RULE_CONTEXT_OPERATION_COUNT = 0;

	int VARIABLE = 12;

	int VARIABLE__NAME = 0;

	int VARIABLE__KIND = 1;

	int VARIABLE__TYPE_NAME = 2;

	int VARIABLE__VISIBILITY = 3;

	int VARIABLE_FEATURE_COUNT = 4;

	int VARIABLE_OPERATION_COUNT = 0;

	int IMPORT = 13;

	int IMPORT__NAME = 0;

	int IMPORT__DOCUMENTATION = 1;

	int IMPORT_FEATURE_COUNT = 2;

	int IMPORT_OPERATION_COUNT = 0;

	int SERVICE_PROVIDER = 14;

	int SERVICE_PROVIDER__IMPORTS = 0;

	int SERVICE_PROVIDER__SERVICES = 1;

	int SERVICE_PROVIDER_FEATURE_COUNT = 2;

	int SERVICE_PROVIDER_OPERATION_COUNT = 0;

	int SERVICE = 15;

	int SERVICE__NAME = 0;

	int SERVICE__DOCUMENTATION = 1;

	int SERVICE__BODY = 2;

	int SERVICE__RETURN_TYPE_KIND = 3;

	int SERVICE__RETURN_TYPE_NAME = 4;

	int SERVICE__VISIBILITY = 5;

	int SERVICE__PARAMETERS = 6;

	int SERVICE__PROVIDER = 7;

	int SERVICE__ENABLED = 8;

	int SERVICE__KIND = 9;

	int SERVICE_FEATURE_COUNT = 10;

	int SERVICE_OPERATION_COUNT = 0;

	int PARAMETER = 16;

	int PARAMETER__NAME = 0;

	int PARAMETER__DOCUMENTATION = 1;

	int PARAMETER__TYPE_NAME = 2;

	int PARAMETER__TYPE_KIND = 3;

	int PARAMETER_FEATURE_COUNT = 4;

	int PARAMETER_OPERATION_COUNT = 0;

	int SCENARIO_ELEMENT = 17;

	int SCENARIO_ELEMENT__SCENARIO = 0;

	int SCENARIO_ELEMENT_FEATURE_COUNT = 1;

	int SCENARIO_ELEMENT_OPERATION_COUNT = 0;

	int SCENARIO_IO_ELEMENT = 18;

	int SCENARIO_IO_ELEMENT__SCENARIO = 0;

	int SCENARIO_IO_ELEMENT__MODEL_ID = 1;

	int SCENARIO_IO_ELEMENT__LOAD = 2;

	int SCENARIO_IO_ELEMENT_FEATURE_COUNT = 3;

	int SCENARIO_IO_ELEMENT_OPERATION_COUNT = 0;

	int SCENARIO_RULE_SET_CALL = 19;

	int SCENARIO_RULE_SET_CALL__SCENARIO = 0;

	int SCENARIO_RULE_SET_CALL__NAME = 1;

	int SCENARIO_RULE_SET_CALL__DOCUMENTATION = 2;

	int SCENARIO_RULE_SET_CALL__MODEL_MAPPING = 3;

	int SCENARIO_RULE_SET_CALL__CONTEXT_MAPPING = 4;

	int SCENARIO_RULE_SET_CALL__CONTEXT = 5;

	int SCENARIO_RULE_SET_CALL_FEATURE_COUNT = 6;

	int SCENARIO_RULE_SET_CALL_OPERATION_COUNT = 0;

	int METAMODELS_IMPORT_CACHE = 20;

	int METAMODELS_IMPORT_CACHE__IMPORT_CLAUSES = 0;

	int METAMODELS_IMPORT_CACHE_FEATURE_COUNT = 1;

	int METAMODELS_IMPORT_CACHE___GET_CACHE_JAVA_QUALIFIED_NAME__STRING = 0;

	int METAMODELS_IMPORT_CACHE_OPERATION_COUNT = 1;

	int METAMODEL_IMPORT_CLAUSE = 21;

	int METAMODEL_IMPORT_CLAUSE__IMPORT_CLAUSE = 0;

	int METAMODEL_IMPORT_CLAUSE__RELATED_METAOBJECTS = 1;

	int METAMODEL_IMPORT_CLAUSE_FEATURE_COUNT = 2;

	int METAMODEL_IMPORT_CLAUSE_OPERATION_COUNT = 0;

	int VISIBILITY_KIND = 22;

	int DIRECTION_KIND = 23;

	EClass getItem();

	EAttribute getItem_Name();

	EAttribute getItem_Documentation();

	EClass getProjectUnit();

	EAttribute getProjectUnit_Version();

	EAttribute getProjectUnit_LockID();

	EAttribute getProjectUnit_Count();

	EReference getProjectUnit_CacheImportsToMetaObjectNamesMap();

	EClass getModelDeclarationUnit();

	EReference getModelDeclarationUnit_ModelDeclarations();

	EClass getModelDeclaration();

	EAttribute getModelDeclaration_MetaModel();

	EAttribute getModelDeclaration_ModelID();

	EAttribute getModelDeclaration_Direction();

	EReference getModelDeclaration_InternalModelDeclarations();

	EClass getScenario();

	EReference getScenario_Elements();

	EClass getServiceSet();

	EAttribute getServiceSet_MetaModels();

	EClass getRuleSet();

	EAttribute getRuleSet_MultiPasses();

	EReference getRuleSet_RootRule();

	EClass getRule();

	EReference getRule_Parent();

	EReference getRule_SubRules();

	EAttribute getRule_Enabled();

	EReference getRule_Context();

	EClass getQARule();

	EReference getQARule_Query();

	EReference getQARule_Action();

	EClass getQARulePart();

	EAttribute getQARulePart_Kind();

	EClass getRuleSetCall();

	EAttribute getRuleSetCall_ModelMapping();

	EAttribute getRuleSetCall_ContextMapping();

	EClass getRuleContext();

	EReference getRuleContext_Variables();

	EClass getVariable();

	EAttribute getVariable_Name();

	EAttribute getVariable_Kind();

	EAttribute getVariable_TypeName();

	EAttribute getVariable_Visibility();

	EClass getImport();

	EClass getServiceProvider();

	EReference getServiceProvider_Imports();

	EReference getServiceProvider_Services();

	EClass getService();

	EAttribute getService_Body();

	EAttribute getService_ReturnTypeKind();

	EAttribute getService_ReturnTypeName();

	EAttribute getService_Visibility();

	EReference getService_Parameters();

	EReference getService_Provider();

	EAttribute getService_Enabled();

	EAttribute getService_Kind();

	EClass getParameter();

	EAttribute getParameter_TypeName();

	EAttribute getParameter_TypeKind();

	EClass getScenarioElement();

	EReference getScenarioElement_Scenario();

	EClass getScenarioIOElement();

	EAttribute getScenarioIOElement_ModelID();

	EAttribute getScenarioIOElement_Load();

	EClass getScenarioRuleSetCall();

	EAttribute getScenarioRuleSetCall_ModelMapping();

	EAttribute getScenarioRuleSetCall_ContextMapping();

	EReference getScenarioRuleSetCall_Context();

	EClass getMetamodelsImportCache();

	EReference getMetamodelsImportCache_ImportClauses();

	EOperation getMetamodelsImportCache__GetCacheJavaQualifiedName__String();

	EClass getMetamodelImportClause();

	EAttribute getMetamodelImportClause_ImportClause();

	EAttribute getMetamodelImportClause_RelatedMetaobjects();

	EDataType getVisibilityKind();

	EDataType getDirectionKind();

	BasicUnitModelFactory getUnitModelFactory();

	/**
	 * The meta objects of the package, one literal for each class, feature, operation and data type.
	 */
	interface Literals {
		EClass ITEM = eINSTANCE.getItem();

		EAttribute ITEM__NAME = eINSTANCE.getItem_Name();

		EAttribute ITEM__DOCUMENTATION = eINSTANCE.getItem_Documentation();

		EClass PROJECT_UNIT = eINSTANCE.getProjectUnit();

		EAttribute PROJECT_UNIT__VERSION = eINSTANCE.getProjectUnit_Version();

		EAttribute PROJECT_UNIT__LOCK_ID = eINSTANCE.getProjectUnit_LockID();

		EAttribute PROJECT_UNIT__COUNT = eINSTANCE.getProjectUnit_Count();

		EReference PROJECT_UNIT__CACHE_IMPORTS_TO_META_OBJECT_NAMES_MAP = eINSTANCE.getProjectUnit_CacheImportsToMetaObjectNamesMap();

		EClass MODEL_DECLARATION_UNIT = eINSTANCE.getModelDeclarationUnit();

		EReference MODEL_DECLARATION_UNIT__MODEL_DECLARATIONS = eINSTANCE.getModelDeclarationUnit_ModelDeclarations();

		EClass MODEL_DECLARATION = eINSTANCE.getModelDeclaration();

		EAttribute MODEL_DECLARATION__META_MODEL = eINSTANCE.getModelDeclaration_MetaModel();

		EAttribute MODEL_DECLARATION__MODEL_ID = eINSTANCE.getModelDeclaration_ModelID();

		EAttribute MODEL_DECLARATION__DIRECTION = eINSTANCE.getModelDeclaration_Direction();

		EReference MODEL_DECLARATION__INTERNAL_MODEL_DECLARATIONS = eINSTANCE.getModelDeclaration_InternalModelDeclarations();

		EClass SCENARIO = eINSTANCE.getScenario();

		EReference SCENARIO__ELEMENTS = eINSTANCE.getScenario_Elements();

		EClass SERVICE_SET = eINSTANCE.getServiceSet();

		EAttribute SERVICE_SET__META_MODELS = eINSTANCE.getServiceSet_MetaModels();

		EClass RULE_SET = eINSTANCE.getRuleSet();

		EAttribute RULE_SET__MULTI_PASSES = eINSTANCE.getRuleSet_MultiPasses();

		EReference RULE_SET__ROOT_RULE = eINSTANCE.getRuleSet_RootRule();

		EClass RULE = eINSTANCE.getRule();

		EReference RULE__PARENT = eINSTANCE.getRule_Parent();

		EReference RULE__SUB_RULES = eINSTANCE.getRule_SubRules();

		EAttribute RULE__ENABLED = eINSTANCE.getRule_Enabled();

		EReference RULE__CONTEXT = eINSTANCE.getRule_Context();

		EClass QA_RULE = eINSTANCE.getQARule();

		EReference QA_RULE__QUERY = eINSTANCE.getQARule_Query();

		EReference QA_RULE__ACTION = eINSTANCE.getQARule_Action();

		EClass QA_RULE_PART = eINSTANCE.getQARulePart();

		EAttribute QA_RULE_PART__KIND = eINSTANCE.getQARulePart_Kind();

		EClass RULE_SET_CALL = eINSTANCE.getRuleSetCall();

		EAttribute RULE_SET_CALL__MODEL_MAPPING = eINSTANCE.getRuleSetCall_ModelMapping();

		EAttribute RULE_SET_CALL__CONTEXT_MAPPING = eINSTANCE.getRuleSetCall_ContextMapping();

		EClass RULE_CONTEXT = eINSTANCE.getRuleContext();

		EReference RULE_CONTEXT__VARIABLES = eINSTANCE.getRuleContext_Variables();

		EClass VARIABLE = eINSTANCE.getVariable();

		EAttribute VARIABLE__NAME = eINSTANCE.getVariable_Name();

		EAttribute VARIABLE__KIND = eINSTANCE.getVariable_Kind();

		EAttribute VARIABLE__TYPE_NAME = eINSTANCE.getVariable_TypeName();

		EAttribute VARIABLE__VISIBILITY = eINSTANCE.getVariable_Visibility();

		EClass IMPORT = eINSTANCE.getImport();

		EClass SERVICE_PROVIDER = eINSTANCE.getServiceProvider();

		EReference SERVICE_PROVIDER__IMPORTS = eINSTANCE.getServiceProvider_Imports();

		EReference SERVICE_PROVIDER__SERVICES = eINSTANCE.getServiceProvider_Services();

		EClass SERVICE = eINSTANCE.getService();

		EAttribute SERVICE__BODY = eINSTANCE.getService_Body();

		EAttribute SERVICE__RETURN_TYPE_KIND = eINSTANCE.getService_ReturnTypeKind();

		EAttribute SERVICE__RETURN_TYPE_NAME = eINSTANCE.getService_ReturnTypeName();

		EAttribute SERVICE__VISIBILITY = eINSTANCE.getService_Visibility();

		EReference SERVICE__PARAMETERS = eINSTANCE.getService_Parameters();

		EReference SERVICE__PROVIDER = eINSTANCE.getService_Provider();

		EAttribute SERVICE__ENABLED = eINSTANCE.getService_Enabled();

		EAttribute SERVICE__KIND = eINSTANCE.getService_Kind();

		EClass PARAMETER = eINSTANCE.getParameter();

		EAttribute PARAMETER__TYPE_NAME = eINSTANCE.getParameter_TypeName();

		EAttribute PARAMETER__TYPE_KIND = eINSTANCE.getParameter_TypeKind();

		EClass SCENARIO_ELEMENT = eINSTANCE.getScenarioElement();

		EReference SCENARIO_ELEMENT__SCENARIO = eINSTANCE.getScenarioElement_Scenario();

		EClass SCENARIO_IO_ELEMENT = eINSTANCE.getScenarioIOElement();

		EAttribute SCENARIO_IO_ELEMENT__MODEL_ID = eINSTANCE.getScenarioIOElement_ModelID();

		EAttribute SCENARIO_IO_ELEMENT__LOAD = eINSTANCE.getScenarioIOElement_Load();

		EClass SCENARIO_RULE_SET_CALL = eINSTANCE.getScenarioRuleSetCall();

		EAttribute SCENARIO_RULE_SET_CALL__MODEL_MAPPING = eINSTANCE.getScenarioRuleSetCall_ModelMapping();

		EAttribute SCENARIO_RULE_SET_CALL__CONTEXT_MAPPING = eINSTANCE.getScenarioRuleSetCall_ContextMapping();

		EReference SCENARIO_RULE_SET_CALL__CONTEXT = eINSTANCE.getScenarioRuleSetCall_Context();

		EClass METAMODELS_IMPORT_CACHE = eINSTANCE.getMetamodelsImportCache();

		EReference METAMODELS_IMPORT_CACHE__IMPORT_CLAUSES = eINSTANCE.getMetamodelsImportCache_ImportClauses();

		EOperation METAMODELS_IMPORT_CACHE___GET_CACHE_JAVA_QUALIFIED_NAME__STRING = eINSTANCE.getMetamodelsImportCache__GetCacheJavaQualifiedName__String();

		EClass METAMODEL_IMPORT_CLAUSE = eINSTANCE.getMetamodelImportClause();

		EAttribute METAMODEL_IMPORT_CLAUSE__IMPORT_CLAUSE = eINSTANCE.getMetamodelImportClause_ImportClause();

		EAttribute METAMODEL_IMPORT_CLAUSE__RELATED_METAOBJECTS = eINSTANCE.getMetamodelImportClause_RelatedMetaobjects();

		EDataType VISIBILITY_KIND = eINSTANCE.getVisibilityKind();

		EDataType DIRECTION_KIND = eINSTANCE.getDirectionKind();
	}

} // BasicUnitModelPackage
