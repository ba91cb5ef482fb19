/*
 * Converts in-memory project units (scenarios, service sets and rule sets) into flat descriptor
 * objects that are built through BasicUnitModelFactory.eINSTANCE. convert picks a converter from
 * the unit's runtime type. Each unit converter copies the name, documentation and optional lock
 * ID, then walks the unit's services, imports, model declarations and elements, passing each child
 * to a dedicated converter. Rules and model declarations are converted recursively. For service
 * sets and rule sets, each metamodel in use is also scanned through CompilationHelper, and its
 * import clauses are appended to a cache that is created on the result only when first needed. The
 * class holds no state, so each result depends only on the argument passed in.
 */
package scriptor.trans.io;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.studio.transformation.compilation.internal.exported.CompilationHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import scriptor.trans.io.model.BasicImport;
import scriptor.trans.io.model.BasicMetamodelImportClause;
import scriptor.trans.io.model.BasicModelDeclaration;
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
import scriptor.trans.io.model.BasicServiceSet;
import scriptor.trans.io.model.BasicUnitModelFactory;
import scriptor.trans.io.model.BasicVariable;
import scriptor.trans.rules.ModelDeclaration;
import scriptor.trans.rules.ModelID;
import scriptor.trans.rules.ProjectUnit;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.Rule;
import scriptor.trans.rules.RuleContext;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.RuleSetCall;
import scriptor.trans.rules.Scenario;
import scriptor.trans.rules.ScenarioElement;
import scriptor.trans.rules.ScenarioIOElement;
import scriptor.trans.rules.ScenarioLoadModel;
import scriptor.trans.rules.ScenarioRuleSetCall;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.ServiceSet;
import scriptor.trans.rules.ServiceSetImport;
import scriptor.trans.rules.ServiceSetMetaModel;
import scriptor.trans.rules.Variable;

/**
 * Utility class that converts scriptor objects used for the main model (contained in Scriptor
 * objects) to basic descriptor objects.
 */
public final class BasicUnitConverter
{
    /**
     * Creates a new converter.
     */
    private BasicUnitConverter()
    {
        // Void.
    }

    /**
     * Converts a project unit to a basic project unit.
     * 
     * @param unit the unit to convert.
     * @return the conversion result, or <code>null</code> when the unit
     * is of an unknown type.
     */
    public static BasicProjectUnit convert(ProjectUnit unit)
    {
        // Stays null when the unit is none of the three handled kinds. That includes a null unit,
        // because instanceof is false for null, so convert returns null instead of throwing.
        BasicProjectUnit basicUnit = null;
        
        if (unit instanceof Scenario)
        {
            basicUnit = convertScenario((Scenario)unit);
        }
        else if (unit instanceof ServiceSet)
        {
            basicUnit = convertServiceSet((ServiceSet)unit);
        }
        else if (unit instanceof RuleSet)
        {
            basicUnit = convertRuleSet((RuleSet)unit);
        }
        
        // The count is set only when a converter produced a result, which avoids calling setCount
        // on null and getAllSubElementsCount on an unhandled or null unit.
        if (basicUnit != null)
        {
            // The count comes from the source unit's own sub-element total, not from counting the
            // converted children, so it reflects whatever that method counts.
            basicUnit.setCount(unit.getAllSubElementsCount());
        }
        
        return basicUnit;
    }

    
    /**
     * Converts a scenario to a basic scenario.
     * @param scenario the scenario to convert
     * @return the converted result
     */
    public static BasicScenario convertScenario(Scenario scenario)
    {
        // The result is a new factory object, and the scalar fields are copied as is.
        BasicScenario result = BasicUnitModelFactory.eINSTANCE.createScenario();
        result.setName(scenario.getName());
        result.setDocumentation(scenario.getDocumentation());
        
        // The lock is optional. When it is absent, the result's lock ID is left untouched instead
        // of being set to null.
        if (scenario.getLock() != null){
        	result.setLockID(scenario.getLock().getID());
        }
        
        // The collection is untyped, so each element is cast to Service. An element of any other
        // type would raise ClassCastException.
        for (Object serviceObject: scenario.getServices())
        {
            result.getServices().add(convertService((Service)serviceObject));
        }
        for (Object importObject: scenario.getImports())
        {
            result.getImports().add(convertImport((ServiceSetImport)importObject));
        }
        // Only the top-level declarations are walked here, because convertModelDeclaration
        // descends into the nested ones itself.
        for (Object declarationObject: scenario.getTopModelDeclarations())
        {
            result.getModelDeclarations().add(convertModelDeclaration((ModelDeclaration)declarationObject));
        }
        // Elements are appended in iteration order, so the converted list keeps the scenario's
        // element order.
        for (ScenarioElement element: scenario.getScenarioElements())
        {
            result.getElements().add(convertScenarioElement(element));
        }
        
        return result;
    }
    
    
    /**
     * Converts a service set to a basic service set.
     * @param serviceSet the service set to convert
     * @return the converted result
     */
    public static BasicServiceSet convertServiceSet(ServiceSet serviceSet)
    {
        // Built like a scenario, except that there are no model declarations or scenario elements,
        // and the metamodels are converted instead.
        BasicServiceSet result = BasicUnitModelFactory.eINSTANCE.createServiceSet();
        result.setName(serviceSet.getName());
        result.setDocumentation(serviceSet.getDocumentation());
        
        if (serviceSet.getLock() != null){
        	result.setLockID(serviceSet.getLock().getID());
        }
        
        for (Object serviceObject: serviceSet.getServices())
        {
            result.getServices().add(convertService((Service)serviceObject));
        }
        
        for (Object importObject: serviceSet.getImports())
        {
            result.getImports().add(convertImport((ServiceSetImport)importObject));
        }
        // Each metamodel contributes its name to the result's metamodel list and its import
        // clauses to the shared cache.
        for (Object metamodelObject: serviceSet.getMetaModels())
        {
            ServiceSetMetaModel ssMetamodel = (ServiceSetMetaModel)metamodelObject;
            // Only the metamodel's name is stored. The definition itself is used just to derive
            // the import clauses below.
            result.getMetaModels().add(ssMetamodel.getName());
        	// A null metamodel yields an empty list, so this call never returns null.
        	List<BasicMetamodelImportClause> importClauses = convertMetamodelUsed(ssMetamodel.getMetaModel());
        	// Creates cache if not already created
            if (result.getCacheImportsToMetaObjectNamesMap() == null) {
          	  // The cache is created on the first metamodel entry, even when that entry's clause
          	  // list is empty. A service set with no metamodels keeps a null cache.
          	  result.setCacheImportsToMetaObjectNamesMap(BasicUnitModelFactory.eINSTANCE.createMetamodelsImportCache());
            }
            
            // The clauses are appended, not merged. If two metamodels each yield the same clause
            // text, the cache holds two entries for it.
            result.getCacheImportsToMetaObjectNamesMap().getImportClauses().addAll(importClauses);
        }
        
        return result;
    }
    
    
    /**
     * Converts a rule set to a basic rule set.
     * @param ruleSet the rule set to convert
     * @return the converted result
     */
    public static BasicRuleSet convertRuleSet(RuleSet ruleSet)
    {
        // Same pattern as the other units, plus the multiple-passes flag and the rule tree.
        BasicRuleSet result = BasicUnitModelFactory.eINSTANCE.createRuleSet();
        result.setName(ruleSet.getName());
        result.setDocumentation(ruleSet.getDocumentation());
        result.setMultiPasses(ruleSet.getMultiplePasses());
        
        if (ruleSet.getLock() != null){
        	result.setLockID(ruleSet.getLock().getID());
        }
        
        // The root rule is optional. When it is present, the whole rule tree under it is converted
        // recursively by convertRule.
        if (ruleSet.getRootRule() != null)
        {
            result.setRootRule(convertRule(ruleSet.getRootRule()));
        }
        
        for (Object serviceObject: ruleSet.getServices())
        {
            result.getServices().add(convertService((Service)serviceObject));
        }
        for (Object importObject: ruleSet.getImports())
        {
            result.getImports().add(convertImport((ServiceSetImport)importObject));
        }
        // Each top declaration is both converted and used as the source of a metamodel for the
        // import-clause cache.
        for (Object declarationObject: ruleSet.getTopModelDeclarations())
        {
            ModelDeclaration modelDeclaration = (ModelDeclaration)declarationObject;
            result.getModelDeclarations().add(convertModelDeclaration(modelDeclaration));
            
            // Scan the meta-model of each model declaration to collect its import clauses and metaobject names
            List<BasicMetamodelImportClause> importClauses = convertMetamodelUsed(modelDeclaration.getMetaModel());
            
            // Creates cache if not already created
            if (result.getCacheImportsToMetaObjectNamesMap() == null) {
          	  // As for service sets, the cache appears once there is at least one top declaration,
          	  // even one with a null metamodel. Without any declaration it stays null.
          	  result.setCacheImportsToMetaObjectNamesMap(BasicUnitModelFactory.eINSTANCE.createMetamodelsImportCache());
            }
            
            result.getCacheImportsToMetaObjectNamesMap().getImportClauses().addAll(importClauses);
        }
        
        return result;
    }
    
    
    /**
     * Converts a service to a basic service.
     * @param service the service to convert
     * @return the converted result
     */
    public static BasicService convertService(Service service)
    {
        // The factory and the return type are dereferenced without checks, so a service must have
        // both.
        BasicService result = BasicUnitModelFactory.eINSTANCE.createService();
        result.setName(service.getName());
        result.setBody(service.getBody());
        result.setDocumentation(service.getDocumentation());
        result.setEnabled(service.isEnabled());
        result.setKind(service.getFactory().getKind());
        result.setReturnTypeKind(service.getReturnType().getKind());
        result.setReturnTypeName(service.getReturnType().getTypeName());
        result.setVisibility(service.getVisibility());
        
        
        // Parameters are converted in declared order, and each one is split into name, type kind
        // and type name.
        for (Service.Parameter parameter: service.getParameters())
        {
            result.getParameters().add(convertParameter(parameter));
        }
        
        return result;
    }
    

    
    
    //-- CONVERSIONS ---------------------------------------------------------
    
    
    /**
     * @param parameter the parameter to convert.
     * @return the basic model parameter.
     */
    private static BasicParameter convertParameter(Service.Parameter parameter)
    {
        // The parameter's type is flattened into two fields, kind and type name, and the type
        // object itself is not kept.
        BasicParameter result = BasicUnitModelFactory.eINSTANCE.createParameter();
        result.setName(parameter.getName());
        result.setTypeKind(parameter.getType().getKind());
        result.setTypeName(parameter.getType().getTypeName());
        return result;
    }
    
    /**
     * Converts an import to a basic Import.
     * @param anImport the import to convert
     * @return the converted result
     */
    public static BasicImport convertImport(ServiceSetImport anImport)
    {
        // Only the documentation and name are carried over.
        BasicImport result = BasicUnitModelFactory.eINSTANCE.createImport();
        result.setDocumentation(anImport.getDocumentation());
        result.setName(anImport.getName());
        
        return result;
    }
    
    /**
     * Converts a model declaration to a basic ModelDeclaration.
     * @param modelDeclaration the model declaration to convert
     * @return the converted result
     */
    public static BasicModelDeclaration convertModelDeclaration(ModelDeclaration modelDeclaration)
    {
        // The metamodel ID and the model ID's string are stored. getModelID must not be null here.
        BasicModelDeclaration result = BasicUnitModelFactory.eINSTANCE.createModelDeclaration();
        result.setDirection(modelDeclaration.getDirection());
        result.setMetaModel(modelDeclaration.getMetaModelID());
        result.setModelID(modelDeclaration.getModelID().getID());
        
        // The recursion mirrors the source nesting, so each nested declaration becomes a nested
        // basic declaration at the same depth.
        for (ModelDeclaration internalModelDeclaration: modelDeclaration.getInternalModelDeclarations())
        {
            result.getInternalModelDeclarations().add(convertModelDeclaration(internalModelDeclaration));
        }
        
        return result;
    }
    
    
    /**
     * Converts a scenario element to a basic ScenarioElement.
     * @param element the element to convert
     * @return the converted result
     */
    public static BasicScenarioElement convertScenarioElement(ScenarioElement element)
    {
        // Anything that is not a ScenarioIOElement is treated as a ScenarioRuleSetCall.
        BasicScenarioElement result = null;
        
        if ( !(element instanceof ScenarioIOElement))
        {
            // Any other ScenarioElement subtype would fail this cast with ClassCastException.
            ScenarioRuleSetCall rstCall = (ScenarioRuleSetCall)element;
            BasicScenarioRuleSetCall call = BasicUnitModelFactory.eINSTANCE.createScenarioRuleSetCall();
            call.setName(rstCall.getName());
            call.setDocumentation(rstCall.getDocumentation());
            
            // The context is optional here. When it is absent, the call's context stays as the
            // factory created it.
            if (rstCall.getContext() != null)
            {
                copyContext(call.getContext(), rstCall.getContext());
            }
            
            // Each model ID is converted to its string form, in mapping order.
            Iterator modelIDIterator = rstCall.getModelMapping().getModelIDs();
            
            while (modelIDIterator.hasNext()){
            	String idStr = null;
            	ModelID modelID = (ModelID)modelIDIterator.next();
            	// A null entry is kept as a null string instead of being skipped, so the list
            	// keeps the source's length and order. A source mapping [A, null, C] becomes ["A",
            	// null, "C"].
            	if (modelID != null){
            		idStr = modelID.getID();
            	}
            	call.getModelMapping().add(idStr);
            }
            
            Iterator contextIterator = rstCall.getContextMapping().getVariableNames();
            
            while (contextIterator.hasNext())
            {
                // String.valueOf accepts any object, and a null name becomes the text "null".
                // convertRule instead casts to String and keeps null as null.
                call.getContextMapping().add(String.valueOf(contextIterator.next()));
            }

           
            result = call;
        }
        else
        {
            // For I/O elements only the direction flag and the model ID are kept.
            BasicScenarioIOElement ioElement = BasicUnitModelFactory.eINSTANCE.createScenarioIOElement();
            // The flag is true for ScenarioLoadModel and false for every other ScenarioIOElement
            // subtype.
            ioElement.setLoad(element instanceof ScenarioLoadModel);
            // Unlike the call mapping above, the model ID here is dereferenced without a null
            // check.
            ioElement.setModelID(((ScenarioIOElement)element).getModelID().getID());
            result = ioElement;
        }
        
        return result;
    }
    
    
    /**
     * Copies variables from the source context and into the target context.
     * @param target the target context where to copy the variables.
     * @param source the source context from where the variable should be taken.
     */
    private static void copyContext(BasicRuleContext target, RuleContext source)
    {
        // The source list is untyped and cast per element. The variables are appended, so any
        // already in the target are kept.
        for (Object variableObject: source.getVariables())
        {
            Variable variable = (Variable)variableObject;
            target.getVariables().add(convertVariable(variable));
        }
    }
    
    
    /**
     * Converts a variable to a basic variable.
     * @param variable the variable to convert
     * @return the converted variable
     */
    private static BasicVariable convertVariable(Variable variable)
    {
        // The type is flattened into kind and type name, as for service parameters.
        BasicVariable result = BasicUnitModelFactory.eINSTANCE.createVariable();
        result.setKind(variable.getType().getKind());
        result.setTypeName(variable.getType().getTypeName());
        result.setName(variable.getName());
        result.setVisibility(variable.getVisibility());
        return result;
    }
    
    
    /**
     * Converts a rule to a basic rule.
     * @param rule the rule to convert
     * @return the converted result
     */
    public static BasicRule convertRule(Rule rule)
    {
        // There are three cases: rule set call, QA rule, and a plain rule for any other Rule. The
        // common part after the branches applies to all three.
        BasicRule result = null;
        
        if (rule instanceof RuleSetCall)
        {
            RuleSetCall call = (RuleSetCall)rule;
            // result is declared as BasicRule, so the call-specific mappings below need casts to
            // BasicRuleSetCall.
            result = BasicUnitModelFactory.eINSTANCE.createRuleSetCall();
            
            // Add mapped models:
            Iterator iterator = call.getModelMapping().getModelIDs();
            // Null model IDs are added as null entries to keep positions, the same as for scenario
            // calls.
            while (iterator.hasNext()){
            	ModelID modelID = (ModelID)iterator.next();
            	if (modelID == null){
            		((BasicRuleSetCall)result).getModelMapping().add(null);
            	}
            	else{
            		((BasicRuleSetCall)result).getModelMapping().add(modelID.getID());
            	}
            }
            
            // Add mapped context arguments:
            iterator = call.getContextMapping().getVariableNames();
            // The names are cast to String, so a null name stays null, and a non-String name would
            // raise ClassCastException.
            while (iterator.hasNext()){
            	((BasicRuleSetCall)result).getContextMapping().add((String)iterator.next());
            }
        }
        else if (rule instanceof QARule)
        {
            // A QA rule is split into a query part and an action part. Each part keeps its factory
            // kind and its converted services.
            QARule qaRule = (QARule)rule;
            BasicQARule qaResult = BasicUnitModelFactory.eINSTANCE.createQARule();
            
            BasicQARulePart query = BasicUnitModelFactory.eINSTANCE.createQARulePart();
            // The query's factory is dereferenced without a check.
            query.setKind(qaRule.getQuery().getFactory().getKind());
            for (Iterator iterator = qaRule.getQuery().getServices().iterator(); iterator.hasNext();)
            {
                Service service = (Service)iterator.next();
                query.getServices().add(convertService(service));
            }
            qaResult.setQuery(query);
            
            // The action part has the same shape as the query part and is built the same way.
            BasicQARulePart action = BasicUnitModelFactory.eINSTANCE.createQARulePart();
            action.setKind(qaRule.getAction().getFactory().getKind());
            for (Iterator iterator = qaRule.getAction().getServices().iterator(); iterator.hasNext();)
            {
                Service service = (Service)iterator.next();
                action.getServices().add(convertService(service));
            }
            qaResult.setAction(action);
            
            result = qaResult;
            
        }
        else
        {
            // A plain rule carries no extra data beyond the common fields set below.
            result = BasicUnitModelFactory.eINSTANCE.createRule();
        }
        
        // Copy local context
        copyContext(result.getContext(), rule.getContext());
        
        // Copy sub rules
        for (Rule subRule: rule.getSubRules())
        {
            // The sub-rules are converted depth-first in their original order. The context copy
            // just above has no null check, so every rule in the tree needs a context.
            result.getSubRules().add(convertRule(subRule));
        }
        
        // The common fields are set after the subtree is built. Their order relative to the
        // recursion does not affect the result.
        result.setName(rule.getName());
        result.setDocumentation(rule.getDocumentation());
        result.setEnabled(rule.isEnabled());
        
        return result;
    }
    
    /**
     * Builds one import-clause descriptor per map entry from CompilationHelper. The key becomes
     * the clause text and the set becomes its related metaobject names. For example, an entry with
     * key K and values {X, Y} gives one clause K listing X and Y. The list order follows the map's
     * iteration order.
     */
    private static List<BasicMetamodelImportClause> convertMetamodelUsed(MetamodelDefinition metamodel){
       	List<BasicMetamodelImportClause> basicImportClauses = new ArrayList<>();
       	// a plain text rule set names no metamodel
       	if (metamodel == null) {
       		// Callers still add this empty list and create the cache, so a declaration without a
       		// metamodel leaves a cache with no clauses.
       		return basicImportClauses;
       	}
       	Map<String, Set<String>> importClauses = CompilationHelper.getImportClausesByMetaobjectName(metamodel);
    	for (Map.Entry<String, Set<String>> entry : importClauses.entrySet()){
    		// A fresh descriptor is created for each entry, so no clause object is shared between
    		// results.
    		BasicMetamodelImportClause basicImportClause = BasicUnitModelFactory.eINSTANCE.createMetamodelImportClause();
    		basicImportClause.setImportClause(entry.getKey());
    		// All metaobject names of the entry are copied, in the set's iteration order.
    		basicImportClause.getRelatedMetaobjects().addAll(entry.getValue());
    		basicImportClauses.add(basicImportClause);
    	}
    	// A new list is returned on every call, and the caller appends its contents to the cache.
    	return basicImportClauses;
    }
}
