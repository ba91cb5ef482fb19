/*
 * Builds an in-memory project unit (a scenario, rule set or service set) from the SAX events of a
 * unit XML file. startElement and endElement map each tag name to a UnitElementType, skip tags
 * that are not allowed, and dispatch to the handleStart_ and handleEnd_ methods. Those methods
 * share cursor fields (current unit, rule, provider, service and item) and a stack of model
 * declarations, so each nested element attaches to the object its enclosing element opened, and
 * the end handlers move the cursor back to the parent. Service body text is gathered by characters
 * between the Body start and end tags, and callers read the finished tree through getCurrentUnit.
 */
package scriptor.trans.io;

import com.mia.common.io.XMLDefaultHandler;
import com.mia.core.util.XMLEncoder;
import com.mia.resource.VisibilityKind;
import com.mia.studio.common.core.internal.utils.StringUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.eclipse.emf.ecore.EClass;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import scriptor.trans.Scriptor;
import scriptor.trans.common.DirectionKind;
import scriptor.trans.io.model.BasicImport;
import scriptor.trans.io.model.BasicItem;
import scriptor.trans.io.model.BasicMetamodelImportClause;
import scriptor.trans.io.model.BasicModelDeclaration;
import scriptor.trans.io.model.BasicModelDeclarationUnit;
import scriptor.trans.io.model.BasicParameter;
import scriptor.trans.io.model.BasicProjectUnit;
import scriptor.trans.io.model.BasicQARule;
import scriptor.trans.io.model.BasicQARulePart;
import scriptor.trans.io.model.BasicRule;
import scriptor.trans.io.model.BasicRuleSet;
import scriptor.trans.io.model.BasicRuleSetCall;
import scriptor.trans.io.model.BasicScenario;
import scriptor.trans.io.model.BasicScenarioIOElement;
import scriptor.trans.io.model.BasicScenarioRuleSetCall;
import scriptor.trans.io.model.BasicService;
import scriptor.trans.io.model.BasicServiceProvider;
import scriptor.trans.io.model.BasicServiceSet;
import scriptor.trans.io.model.BasicUnitModelFactory;
import scriptor.trans.io.model.BasicUnitModelPackage;
import scriptor.trans.io.model.BasicVariable;

public class XMLBasicContentHandler extends XMLDefaultHandler implements UnitIOConstants {

	/**
	 * Unit created by the last Scenario, RuleSet or ServiceSet start tag; the query, action, rule
	 * and call end handlers reset the provider back to it.
	 */
	private BasicProjectUnit fCurrentUnit;
	/**
	 * Innermost open rule or call; nested Rule and Call elements record it as their parent, and
	 * closing them restores that parent, so this walks up and down the rule tree.
	 */
	private BasicRule fCurrentRule;
	/**
	 * Owner that receives Import elements and finished services: the unit by default, or a query
	 * or action part while that element is open.
	 */
	private BasicServiceProvider fCurrentProvider;
	/**
	 * Service between its start and end tags; it is added to the provider only at the end tag.
	 */
	private BasicService fCurrentService;
	/**
	 * Last object opened among unit, rule, service and scenario rule-set call; ModelMap falls back
	 * to it when the current rule is not a call.
	 */
	private BasicItem fCurrentItem;
	/**
	 * An empty list means every known element type is handled.
	 */
	private final List<UnitElementType> fAllowedElements;
	private final Scriptor fScriptor;
	/**
	 * Nesting of Model and InternalModel elements; the top is the declaration that receives the
	 * next internal declaration.
	 */
	private Stack<BasicModelDeclaration> fInternalModelDeclarationStack;
	/**
	 * Non-null only between a Body start and end tag, which is when characters appends to it.
	 */
	private StringBuilder fCurrentText;
		
	/**
	 * With no allowedTypes given, the list is empty and every known element is parsed.
	 */
	public XMLBasicContentHandler(Scriptor scriptor, UnitElementType...allowedTypes) {
		fScriptor = scriptor;
		fAllowedElements = Arrays.asList(allowedTypes);
		fInternalModelDeclarationStack = new Stack<BasicModelDeclaration>();
	}

	public Scriptor getScriptor() {
		return fScriptor;
	}

	/**
	 * Also makes the unit the current item and provider, so top-level Import and Service elements
	 * attach to it.
	 */
	private void setCurrentUnit(BasicProjectUnit unit) {
		fCurrentUnit = unit;
		setCurrentItem(unit);
		setCurrentProvider(unit);
	}

	private void setCurrentProvider(BasicServiceProvider provider) {
		fCurrentProvider = provider;
	}

	private BasicServiceProvider getCurrentProvider() {
		return fCurrentProvider;
	}

	/**
	 * The unchecked cast lets the caller choose the subtype; a wrong choice fails with
	 * ClassCastException at the caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	public <T extends BasicProjectUnit> T getCurrentUnit() {
		return (T) fCurrentUnit;
	}

	private BasicRule getCurrentRule() {
		return fCurrentRule;
	}

	/**
	 * Also makes the rule the current item; passing null, as the root rule's parent may be, clears
	 * both.
	 */
	private void setCurrentRule(BasicRule parentRule) {
		fCurrentRule = parentRule;
		setCurrentItem(parentRule);
	}

	private BasicService getCurrentService() {
		return fCurrentService;
	}

	/**
	 * Passing null when a service closes also clears the current item.
	 */
	private void setCurrentService(BasicService service) {
		fCurrentService = service;
		setCurrentItem(service);
	}

	@SuppressWarnings("unchecked")
	private <T extends BasicItem> T getCurrentItem() {
		return (T) fCurrentItem;
	}

	private void setCurrentItem(BasicItem item) {
		fCurrentItem = item;
	}

	private BasicModelDeclaration popInternalModelDeclaration() {
		return fInternalModelDeclarationStack.pop();
	}

	private void pushInternalModelDeclaration(BasicModelDeclaration modelInfos) {
		fInternalModelDeclarationStack.push(modelInfos);
	}

	private BasicModelDeclaration peekInternalModelDeclaration() {
		return fInternalModelDeclarationStack.peek();
	}

	/**
	 * True when fromString yields null or a non-empty allowed list lacks the type. Example:
	 * allowed {Scenario, Model} and a Rule tag gives true, so both its start and end are ignored.
	 */
	private boolean isNotAllowed(UnitElementType eltType) {
		if (eltType == null || !(fAllowedElements.isEmpty()
				|| fAllowedElements.contains(eltType))) {
			return true;
		}
		return false;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		// The qualified name is matched, so a prefixed tag must still map through fromString.
		UnitElementType eltType = UnitElementType.fromString(qName);
		if (isNotAllowed(eltType)) {
			return;
		}
		// Each unit kind passes 4 as the highest version accepted and a label for checkVersion.
		switch (eltType) {
		case Scenario:
			handleStart_ProjectUnit(BasicUnitModelPackage.Literals.SCENARIO,
					4, "Scenario", atts);

			break;
		case RuleSet:
			handleStart_ProjectUnit(BasicUnitModelPackage.Literals.RULE_SET,
					4, "Ruleset", atts);
			break;
		case ServiceSet:
			handleStart_ProjectUnit(BasicUnitModelPackage.Literals.SERVICE_SET,
					4, "Serviceset", atts);
			break;
		case Option:
			handleStart_Option(atts);
			break;
		case Model:
			handleStart_ModelDeclaration(atts);
			break;
		case RootRule:
			handleStart_RootRule(atts);
			break;
		case Rule:
			handleStart_Rule(atts);
			break;
		case Query:
			handleStart_RuleQuery(atts);
			break;
		case Action:
			handleStart_RuleAction(atts);
			break;
		case Variable:
			handleStart_Variable(atts);
			break;
		case Service:
			handleStart_Service(atts);
			break;
		case Parameter:
			handleStart_ServiceParameter(atts);
			break;
		case Call:
			handleStart_Call(atts);
			break;
		case ScenarioRuleSetCall:
			handleStart_ScenarioRuleSetCall(atts);
			break;
		case ContextMap:
			handleStart_ContextMapper(atts);
			break;
		case ModelMap:
			handleStart_ModelMapper(atts);
			break;
		case Import:
			handleStart_Import(atts);
			break;
		case MetaModel:
			handleStart_MetaModel(atts);
			break;
		case LoadModel:
			handleStart_ScenarioLoadModel(atts);
			break;
		case WriteModel:
			handleStart_ScenarioWriteModel(atts);
			break;
		case InternalModel:
			handleStart_InternalModelDeclaration(atts);
			break;
		case Body:
			handleStart_ServiceBody(atts);
			break;
		case Metamodels_imports_cache:
			handleStart_MetamodelsImportsCache(atts);
			break;
		case Metamodel_import:
			handleStart_MetamodelImport(atts);
			break;
		// Remaining types start nothing here.
		default:
			break;
		}
	}

	/**
	 * Only elements that open a cursor, stack entry or text buffer need end handling; Option,
	 * Variable, Import and similar leave nothing to undo.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		UnitElementType eltType = UnitElementType.fromString(qName);
		if (isNotAllowed(eltType)) {
			return;
		}
		switch (eltType) {
		case Model:
			handleEnd_ModelDeclaration();
			break;
		case Rule:
			handleEnd_Rule();
			break;
		case Query:
			handleEnd_RuleQuery();
			break;
		case Action:
			handleEnd_RuleAction();
			break;
		case Service:
			handleEnd_Service();
			break;
		case Call:
			handleEnd_Call();
			break;
		case InternalModel:
			handleEnd_InternalModelDeclaration();
			break;
		case Body:
			handleEnd_ServiceBody();
			break;
		default:
			break;
		}
	}

	/**
	 * Assumes the current rule is the call opened by the matching start tag; its parent becomes
	 * current again and the provider returns to the unit.
	 */
	private void handleEnd_Call() {
		BasicRuleSetCall call = (BasicRuleSetCall)getCurrentRule();
		setCurrentRule(call.getParent());
		setCurrentProvider(getCurrentUnit());
	}

	/**
	 * Matches the push in handleStart_ModelDeclaration, keeping the stack balanced.
	 */
	private void handleEnd_ModelDeclaration() {
		popInternalModelDeclaration();
	}

	/**
	 * Matches the push in handleStart_InternalModelDeclaration.
	 */
	private void handleEnd_InternalModelDeclaration() {
		popInternalModelDeclaration();
	}

	/**
	 * Restores the parent rule; after the last first-level Rule closes, the root rule is current
	 * again.
	 */
	private void handleEnd_Rule() {
		BasicQARule rule = (BasicQARule)getCurrentRule();
		setCurrentRule(rule.getParent());
		setCurrentProvider(getCurrentUnit());
	}

	/**
	 * The action part stops receiving imports and services once its element closes.
	 */
	private void handleEnd_RuleAction() {
		setCurrentProvider(getCurrentUnit());
	}

	private void handleEnd_RuleQuery() {
		setCurrentProvider(getCurrentUnit());
	}

	/**
	 * Adding the service only at its end tag means parameters and body read from child elements
	 * are already set; a null provider, for instance before any unit tag, raises SAXException.
	 */
	private void handleEnd_Service() throws SAXException {
		if (getCurrentProvider() == null) {
			throw new SAXException(
					"A service should not be define outside its provider");
		}
		getCurrentProvider().getServices().add(getCurrentService());
		setCurrentService(null);
	}

	/**
	 * A fresh builder per body discards any earlier text.
	 */
	private void handleStart_ServiceBody(Attributes atts) {
		fCurrentText = new StringBuilder();
	}

	/**
	 * A missing enabled attribute means enabled; otherwise Boolean.valueOf is true only for "true"
	 * ignoring case, so enabled="yes" gives false. The call becomes the current rule so ContextMap
	 * and ModelMap children attach to it.
	 */
	private void handleStart_Call(Attributes atts) {
		BasicRuleSetCall call = BasicUnitModelFactory.eINSTANCE
				.createRuleSetCall();
		call.setName(atts.getValue("name"));
		call.setParent(getCurrentRule());
		String documentation = atts.getValue("documentation");
		if(documentation != null) {
			call.setDocumentation(UnitIOHelper.decode(documentation));
		}
		String enabled = atts.getValue("enabled");
		call.setEnabled(enabled == null || Boolean.valueOf(enabled) );
		setCurrentRule(call);
	}

	/**
	 * Missing or empty names are skipped; the current rule must be a rule-set call.
	 */
	private void handleStart_ContextMapper(Attributes atts) {
		String name = atts.getValue("name");
		if (!StringUtils.isEmpty(name)) {
			((BasicRuleSetCall)getCurrentRule()).getContextMapping().add(name);
		}
	}

	/**
	 * Without a provider the import is dropped.
	 */
	private void handleStart_Import(Attributes atts) {
		if (getCurrentProvider() != null) {
			BasicImport importElement = BasicUnitModelFactory.eINSTANCE
					.createImport();
			importElement.setName(atts.getValue("name"));
			String documentation = atts.getValue("documentation");
			if(documentation != null) {
				importElement.setDocumentation(UnitIOHelper.decode(documentation));
			}
			getCurrentProvider().getImports().add(importElement);
		}
	}

	/**
	 * The current unit must be a service set.
	 */
	private void handleStart_MetaModel(Attributes atts) {
		String metamodelId = atts.getValue("name");
		metamodelId = UnitIOHelper.convertOldMetamodelIds(getScriptor(),
				metamodelId);
		((BasicServiceSet)getCurrentUnit()).getMetaModels().add(metamodelId);
	}

	/**
	 * Replaces any existing cache with a new one, which the following Metamodel_import elements
	 * fill.
	 */
	private void handleStart_MetamodelsImportsCache(Attributes atts) {
		getCurrentUnit().setCacheImportsToMetaObjectNamesMap(BasicUnitModelFactory.eINSTANCE.createMetamodelsImportCache());
	}

	/**
	 * Elements without a clause are ignored.
	 */
	private void handleStart_MetamodelImport(Attributes atts) {
		String importClause = atts.getValue("clause");
		if(importClause != null){
			// A set drops repeats: related_metas "A,B,A" yields {A, B}; parts are not trimmed, so
			// "A, B" yields "A" and " B".
			Set<String> relatedMetaSet = new HashSet<String>();
			String relatedMetas = atts.getValue("related_metas");
			if(relatedMetas != null){
				for(String meta : relatedMetas.split(",")){
					relatedMetaSet.add(meta);
				}
			}
			
			BasicMetamodelImportClause basicImportClause = BasicUnitModelFactory.eINSTANCE.createMetamodelImportClause();
			basicImportClause.setImportClause(importClause);
			basicImportClause.getRelatedMetaobjects().addAll(relatedMetaSet);
			getCurrentUnit().getCacheImportsToMetaObjectNamesMap().getImportClauses()
			.add(basicImportClause);
		}
	}
	
	/**
	 * The declaration is added to the unit and pushed, so InternalModel children nest under it
	 * until the Model end tag.
	 */
	private void handleStart_ModelDeclaration(Attributes atts) {
		String currentMetaModelID = atts.getValue("metamodel");
		currentMetaModelID = UnitIOHelper.convertOldMetamodelIds(getScriptor(),
				currentMetaModelID);
		BasicModelDeclaration modelDecl = BasicUnitModelFactory.eINSTANCE
				.createModelDeclaration();
		modelDecl.setDirection(DirectionKind.parse(atts.getValue("direction")));
		modelDecl.setModelID(atts.getValue("modelID"));
		modelDecl.setMetaModel(currentMetaModelID);
		((BasicModelDeclarationUnit)getCurrentUnit())
		.getModelDeclarations().add(modelDecl);
		pushInternalModelDeclaration(modelDecl);
	}

	/**
	 * Needs an enclosing Model or InternalModel; with an empty stack peek throws
	 * EmptyStackException.
	 */
	private void handleStart_InternalModelDeclaration(Attributes atts) {
		String currentMetaModelID = atts.getValue("metamodel");
		currentMetaModelID = UnitIOHelper.convertOldMetamodelIds(getScriptor(),
				currentMetaModelID);
		BasicModelDeclaration modelDecl = BasicUnitModelFactory.eINSTANCE
				.createModelDeclaration();
		modelDecl.setDirection(DirectionKind.parse(atts.getValue("direction")));
		modelDecl.setModelID(atts.getValue("modelID"));
		modelDecl.setMetaModel(currentMetaModelID);
		peekInternalModelDeclaration().getInternalModelDeclarations().add(
				modelDecl);
		pushInternalModelDeclaration(modelDecl);
	}

	/**
	 * Empty or missing IDs are ignored. An open rule-set call takes priority; otherwise the
	 * mapping goes to a scenario rule-set call held as the current item, and if neither applies
	 * nothing is recorded.
	 */
	private void handleStart_ModelMapper(Attributes atts) {
		String modelID = atts.getValue("modelID");
		if (!StringUtils.isEmpty(modelID)) {
			if (getCurrentRule() instanceof BasicRuleSetCall) {
				BasicRuleSetCall call = (BasicRuleSetCall)getCurrentRule();
				call.getModelMapping().add(modelID);
			} else if(getCurrentItem() instanceof BasicScenarioRuleSetCall) {
				BasicScenarioRuleSetCall call = (BasicScenarioRuleSetCall)getCurrentItem();
				call.getModelMapping().add(modelID);
			}
		}
	}

	/**
	 * Only the multiplePasses option is read; other names are ignored.
	 */
	private void handleStart_Option(Attributes atts) {
		String name = atts.getValue("name");
		String value = atts.getValue("value");
		if (name.equals("multiplePasses")) {
			((BasicRuleSet)getCurrentUnit()).setMultiPasses(Boolean.valueOf(value));
		}
	}

	/**
	 * The root rule has no name or parent; making it current gives first-level Rule elements it as
	 * their parent.
	 */
	private void handleStart_RootRule(Attributes atts) {
		BasicRule rootRule = BasicUnitModelFactory.eINSTANCE.createRule();
		setCurrentRule(rootRule);
		((BasicRuleSet)getCurrentUnit()).setRootRule(rootRule);
	}

	/**
	 * The parent is recorded before the new rule becomes current, which is what lets
	 * handleEnd_Rule climb back.
	 */
	private void handleStart_Rule(Attributes atts) {
		BasicQARule rule = BasicUnitModelFactory.eINSTANCE
				.createQARule();
		rule.setName(atts.getValue("name"));
		String documentation = atts.getValue("documentation");
		if(documentation != null) {
			rule.setDocumentation(UnitIOHelper.decode(documentation));
		}
		String enabled = atts.getValue("enabled");
		rule.setEnabled(enabled == null || Boolean.valueOf(enabled) );
		rule.setParent(getCurrentRule());
		setCurrentRule(rule);
	}

	/**
	 * The action part becomes the provider, so imports until the Action end tag attach to it.
	 */
	private void handleStart_RuleAction(Attributes atts) {
		String kind = atts.getValue("kind");
		BasicQARulePart action = BasicUnitModelFactory.eINSTANCE
				.createQARulePart();
		action.setKind(kind);
		((BasicQARule)getCurrentRule()).setAction(action);
		setCurrentProvider(action);
	}

	/**
	 * Same as the action case, but the part is stored as the rule's query.
	 */
	private void handleStart_RuleQuery(Attributes atts) {
		String kind = atts.getValue("kind");
		BasicQARulePart query = BasicUnitModelFactory.eINSTANCE
				.createQARulePart();
		query.setKind(kind);
		((BasicQARule)getCurrentRule()).setQuery(query);
		setCurrentProvider(query);
	}

	/**
	 * The version check runs before any unit is created; the EMF factory builds whichever class is
	 * passed.
	 */
	private void handleStart_ProjectUnit(EClass unitClass, int maxVersion,
			String kind, Attributes atts) {
		UnitIOHelper.checkVersion(getScriptor(), atts, kind, maxVersion);
		BasicProjectUnit unit = (BasicProjectUnit)BasicUnitModelFactory.eINSTANCE
				.create(unitClass);
		unit.setName(atts.getValue("name"));
		String documentation = atts.getValue("documentation");
		if(documentation != null) {
			unit.setDocumentation(UnitIOHelper.decode(documentation));
		}
		setCurrentUnit(unit);
	}

	/**
	 * Marked as a load; it is linked only through setScenario and does not become current.
	 */
	private void handleStart_ScenarioLoadModel(Attributes atts) {
		BasicScenarioIOElement ioElement = BasicUnitModelFactory.eINSTANCE
				.createScenarioIOElement();
		ioElement.setLoad(true);
		ioElement.setModelID(atts.getValue("modelID"));
		ioElement.setScenario((BasicScenario)getCurrentUnit());
	}

	/**
	 * Only the current item changes, so a later ModelMap reaches this call when the current rule
	 * is not a rule-set call.
	 */
	private void handleStart_ScenarioRuleSetCall(Attributes atts) {
		BasicScenarioRuleSetCall call = BasicUnitModelFactory.eINSTANCE.createScenarioRuleSetCall();
		call.setName(atts.getValue("name"));
		String documentation = atts.getValue("documentation");
		if(documentation != null) {
			call.setDocumentation(UnitIOHelper.decode(documentation));
		}
		call.setScenario((BasicScenario)getCurrentUnit());
		setCurrentItem(call);
	}
	/**
	 * Same as the load case with the load flag false.
	 */
	private void handleStart_ScenarioWriteModel(Attributes atts) {
		BasicScenarioIOElement ioElement = BasicUnitModelFactory.eINSTANCE
				.createScenarioIOElement();
		ioElement.setLoad(false);
		ioElement.setModelID(atts.getValue("modelID"));
		ioElement.setScenario((BasicScenario)getCurrentUnit());
	}

	/**
	 * A body attribute sets the body now; a later Body element replaces it. The return type name
	 * is converted using the return type kind.
	 */
	private void handleStart_Service(Attributes atts) {
		BasicService service = BasicUnitModelFactory.eINSTANCE
				.createService();
		service.setName(atts.getValue("name"));
		service.setKind(atts.getValue("kind"));
		service.setVisibility(VisibilityKind.parse(atts.getValue("visibility")));
		String returnTypeKind = atts.getValue("returnTypeKind");
		String returnTypeName = atts.getValue("returnTypeName");
		returnTypeName = UnitIOHelper.convertOldMetamodelIds(getScriptor(),
				returnTypeKind, returnTypeName);
		service.setReturnTypeName(returnTypeName);
		service.setReturnTypeKind(returnTypeKind);
		String enabled = atts.getValue("enabled");
		service.setEnabled(enabled == null || Boolean.valueOf(enabled) );
		String doc = atts.getValue("documentation");
		if (doc != null) {
			service.setDocumentation(UnitIOHelper.decode(doc));
		}
		String body = atts.getValue("body");
		if (body != null) {
			service.setBody(UnitIOHelper.decode(body));
		}

		setCurrentService(service);
	}

	/**
	 * Needs an enclosing Service, since the parameter goes to the current service.
	 */
	private void handleStart_ServiceParameter( Attributes atts) {
		String typeKind = atts.getValue("typeKind");
		String typeName = atts.getValue("typeName");
		typeName = UnitIOHelper.convertOldMetamodelIds(getScriptor(),
				typeKind, typeName);
		BasicParameter parameter = BasicUnitModelFactory.eINSTANCE.createParameter();
		parameter.setName(atts.getValue("name"));
		parameter.setTypeKind(typeKind);
		parameter.setTypeName(typeName);
		getCurrentService().getParameters().add(parameter);
	}

	/**
	 * The kind attribute is stored as the variable's kind and the variable joins the current
	 * rule's context.
	 */
	private void handleStart_Variable( Attributes atts) {
		String name = atts.getValue("name");
		String visibility = atts.getValue("visibility");
		String typeKind = atts.getValue("kind");
		String typeName = atts.getValue("typeName");
		BasicVariable variable = BasicUnitModelFactory.eINSTANCE.createVariable();
		variable.setName(name);
		variable.setKind(typeKind);
		variable.setTypeName(typeName);
		variable.setVisibility(VisibilityKind.parse(visibility));
		getCurrentRule().getContext().getVariables().add(variable);
	}
	
	/**
	 * Collected text is trimmed and then CDATA-decoded; no text gives "". A Body outside a service
	 * is discarded, and clearing the buffer stops further collection.
	 */
	private void handleEnd_ServiceBody() {
		BasicService service = getCurrentService();
		if (service != null) {
			String body;
			if (fCurrentText != null && fCurrentText.length() > 0) {
				body = XMLEncoder.decodeCData(fCurrentText
						.toString().trim());
			} else {
				body = "";
			}
			service.setBody(body);
		}
		fCurrentText = null;
	}

	/**
	 * SAX may split one text node over several calls, so text is appended rather than replaced.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text is only collected while inside a service body element
		if (fCurrentText != null) {
			fCurrentText.append(ch, start, length);
		}
	}

}
