/*
 * Declares the EMF package of the unit model. eINSTANCE is the single package object, built by
 * BasicUnitModelPackageImpl.init(). The int constants are feature IDs that the implementation
 * classes switch on in eGet, eSet, eUnset and eIsSet, and pass in change notifications, as
 * BasicImportImpl does with IMPORT__NAME. The getters return the EClass of each model class, and
 * Literals caches them.
 */
package scriptor.trans.io.model;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

import scriptor.trans.io.model.impl.BasicUnitModelPackageImpl;

/**
 * The package of the unit model: the meta objects of its classes, and the IDs of their features
 * (own features of a class follow those inherited from its supertypes, in supertype order).
 */
public interface BasicUnitModelPackage extends EPackage {
	/**
	 * Built when the interface is first initialized; Literals reads it, so any access to a literal
	 * also triggers this init.
	 */
	BasicUnitModelPackage eINSTANCE = BasicUnitModelPackageImpl.init();

	int ITEM__NAME = 0;

	int ITEM__DOCUMENTATION = 1;

	/**
	 * IDs are local to their class, so one number can name different features: 9 is
	 * SCENARIO__ELEMENTS here and RULE_SET__MULTI_PASSES below.
	 */
	int SCENARIO__ELEMENTS = 9;

	int SERVICE_SET__META_MODELS = 8;

	int RULE_SET__MULTI_PASSES = 9;

	int RULE_SET__ROOT_RULE = 10;

	int RULE__NAME = 0;

	int RULE__DOCUMENTATION = 1;

	int RULE__PARENT = 2;

	int RULE__SUB_RULES = 3;

	int RULE__ENABLED = 4;

	int RULE__CONTEXT = 5;

	/**
	 * Query and action take 6 and 7 because the rule's own features occupy 0 to 5; RULE_SET_CALL
	 * reuses 6 and 7 for its mappings.
	 */
	int QA_RULE__QUERY = 6;

	int QA_RULE__ACTION = 7;

	/**
	 * Kind comes after IDs 0 and 1, matching SERVICE_PROVIDER__IMPORTS and
	 * SERVICE_PROVIDER__SERVICES, which a QA rule part also carries.
	 */
	int QA_RULE_PART__KIND = 2;

	int RULE_SET_CALL__MODEL_MAPPING = 6;

	int RULE_SET_CALL__CONTEXT_MAPPING = 7;

	int RULE_CONTEXT__VARIABLES = 0;

	int VARIABLE__NAME = 0;

	int VARIABLE__KIND = 1;

	int VARIABLE__TYPE_NAME = 2;

	int VARIABLE__VISIBILITY = 3;

	int IMPORT__NAME = 0;

	int IMPORT__DOCUMENTATION = 1;

	int SERVICE_PROVIDER__IMPORTS = 0;

	int SERVICE_PROVIDER__SERVICES = 1;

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

	int PARAMETER__NAME = 0;

	int PARAMETER__DOCUMENTATION = 1;

	int PARAMETER__TYPE_NAME = 2;

	int PARAMETER__TYPE_KIND = 3;

	int SCENARIO_ELEMENT__SCENARIO = 0;

	/**
	 * Starts at 1 because SCENARIO_ELEMENT__SCENARIO holds 0; the rule set call below follows the
	 * same pattern.
	 */
	int SCENARIO_IO_ELEMENT__MODEL_ID = 1;

	int SCENARIO_IO_ELEMENT__LOAD = 2;

	int SCENARIO_RULE_SET_CALL__NAME = 1;

	int SCENARIO_RULE_SET_CALL__DOCUMENTATION = 2;

	int SCENARIO_RULE_SET_CALL__MODEL_MAPPING = 3;

	int SCENARIO_RULE_SET_CALL__CONTEXT_MAPPING = 4;

	int SCENARIO_RULE_SET_CALL__CONTEXT = 5;

	EClass getProjectUnit();

	EClass getModelDeclarationUnit();

	EClass getModelDeclaration();

	EClass getScenario();

	EClass getServiceSet();

	EClass getRuleSet();

	EClass getRule();

	EClass getQARule();

	EClass getQARulePart();

	EClass getRuleSetCall();

	EClass getRuleContext();

	EClass getVariable();

	EClass getImport();

	EClass getServiceProvider();

	EClass getService();

	EClass getParameter();

	EClass getScenarioElement();

	EClass getScenarioIOElement();

	EClass getScenarioRuleSetCall();

	EClass getMetamodelsImportCache();

	EClass getMetamodelImportClause();

	/**
	 * The meta objects of the package, one literal for each class.
	 */
	interface Literals {
		/**
		 * Each literal is read once, when Literals is first used, and then stays fixed.
		 */
		EClass PROJECT_UNIT = eINSTANCE.getProjectUnit();

		EClass MODEL_DECLARATION_UNIT = eINSTANCE.getModelDeclarationUnit();

		EClass MODEL_DECLARATION = eINSTANCE.getModelDeclaration();

		EClass SCENARIO = eINSTANCE.getScenario();

		EClass SERVICE_SET = eINSTANCE.getServiceSet();

		EClass RULE_SET = eINSTANCE.getRuleSet();

		EClass RULE = eINSTANCE.getRule();

		EClass QA_RULE = eINSTANCE.getQARule();

		EClass QA_RULE_PART = eINSTANCE.getQARulePart();

		EClass RULE_SET_CALL = eINSTANCE.getRuleSetCall();

		EClass RULE_CONTEXT = eINSTANCE.getRuleContext();

		EClass VARIABLE = eINSTANCE.getVariable();

		EClass IMPORT = eINSTANCE.getImport();

		EClass SERVICE_PROVIDER = eINSTANCE.getServiceProvider();

		EClass SERVICE = eINSTANCE.getService();

		EClass PARAMETER = eINSTANCE.getParameter();

		EClass SCENARIO_ELEMENT = eINSTANCE.getScenarioElement();

		EClass SCENARIO_IO_ELEMENT = eINSTANCE.getScenarioIOElement();

		EClass SCENARIO_RULE_SET_CALL = eINSTANCE.getScenarioRuleSetCall();

		EClass METAMODELS_IMPORT_CACHE = eINSTANCE.getMetamodelsImportCache();

		EClass METAMODEL_IMPORT_CLAUSE = eINSTANCE.getMetamodelImportClause();
	}

} // BasicUnitModelPackage
