package scriptor.trans.io;

import com.mia.resource.VisibilityKind;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

import scriptor.trans.Scriptor;
import scriptor.trans.io.model.BasicImport;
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
import scriptor.trans.io.model.BasicVariable;
import scriptor.trans.rules.ModelDeclarationUnit;
import scriptor.trans.rules.ModelDeclarationUnit.InternalModelBasicInfos;
import scriptor.trans.rules.ModelID;
import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectUnit;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.Rule;
import scriptor.trans.rules.RuleAction;
import scriptor.trans.rules.RuleActionFactory;
import scriptor.trans.rules.RuleContext;
import scriptor.trans.rules.RuleQuery;
import scriptor.trans.rules.RuleQueryFactory;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.RuleSetCall;
import scriptor.trans.rules.Scenario;
import scriptor.trans.rules.ScenarioRuleSetCall;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.ServiceFactory;
import scriptor.trans.rules.ServiceProvider;
import scriptor.trans.rules.ServiceSet;
import scriptor.trans.rules.ServiceSetImport;
import scriptor.trans.rules.TypeKind;

/**
 * Converter from Basic to Model unit
 */
public final  class UnitBasicConverter
{	
	/**
	 * The project to which are added the units
	 */
	private final Project fProject;
	
	/**
	 * Class constructor
	 * 
	 * @param project The project (used to load the unit)
	 */
	public UnitBasicConverter(final Project project)
	{
		super();
		fProject = project;
	}
	
	/**
	 * Adds a unit (scenario, rule set or service set) previously constructed with the basic model to the project
	 * 
	 * @param basicUnit the basic unit
	 * 
	 * @return a new unit added to the project and built with the basic model, or null for an unknown kind of unit
	 * 
	 * @throws CoreException If an error occurred when adding the unit
	 */
	public ProjectUnit addUnit(final BasicProjectUnit basicUnit) throws CoreException
	{
		ProjectUnit unit = null;
		try
		{
			// Dispatch is by the basic model's runtime type; any other subtype falls through and
			// the method returns null without touching the project.
			if (basicUnit instanceof BasicScenario)
			{
				unit = buildScenario((BasicScenario)basicUnit);
			}
			else if (basicUnit instanceof BasicRuleSet)
			{
				unit = buildRuleSet((BasicRuleSet)basicUnit);
			}
			else if (basicUnit instanceof BasicServiceSet)
			{
				unit = buildServiceSet((BasicServiceSet)basicUnit);
			}
			return unit;
		}
		catch (Exception ex)
		{
			throw new CoreException(new Status(IStatus.ERROR, "com.mia.studio.transformation", 
					MessageFormat.format("An error occured while trying to load : {0}\n\t- {1}", basicUnit.getName(), ex.getMessage()), ex));
		}
	}
	
	/**
	 * Appends a basic scenario over a scenario
	 * 
	 * @param basicScenario the basic scenario
	 * @param scenario the scenario
	 */
	public void addInto(final BasicScenario basicScenario, final Scenario scenario)
	{
		buildScenario(basicScenario, scenario);
	}
	
	/**
	 * Appends a basic service set over a service set
	 * 
	 * @param basicServiceSet the basic service set
	 * @param serviceSet the service set
	 */
	public void addInto(final BasicServiceSet basicServiceSet, final ServiceSet serviceSet)
	{
		buildServiceSet(basicServiceSet, serviceSet);
	}
	
	/**
	 * Appends a basic rule set over a rule set
	 * 
	 * @param basicRuleSet the basic rule set
	 * @param ruleSet the rule set
	 */
	public void addInto(final BasicRuleSet basicRuleSet, final RuleSet ruleSet)
	{
		buildRuleSet(basicRuleSet, ruleSet);
	}
	
	/**
	 * (internal API)
	 * @return the scriptor associated to the project
	 */
	private Scriptor getScriptor()
	{
		return fProject.getManager().getScriptor();
	}
	
	/**
	 * @return the project to which are added the units
	 */
	private Project getProject()
	{
		return fProject;
	}

	/**
	 * Builds a rule set from a basic rule set model
	 * 
	 * @param basicUnit the basic rule set unit
	 * 
	 * @return a rule set built from the specified model
	 */
	private RuleSet buildRuleSet(final BasicRuleSet basicUnit)
	{
		// All three unit kinds are checked against the supported scenario version, so rule sets
		// and service sets share the scenario limit.
		int maxVersion = getScriptor().getProperties().getSupportedScenarioVersion();
		UnitIOHelper.checkVersion(getScriptor(), basicUnit.getVersion(), "Ruleset", maxVersion); //$NON-NLS-1$
		
		// The unit is added to the project before it is filled in, so a failure while filling
		// leaves a partly built unit in the project.
		RuleSet ruleSet = getProject().addRuleSet(basicUnit.getName());
		buildRuleSet(basicUnit, ruleSet);
		
		return ruleSet;
	}
	
	/**
	 * Adds a rule set unit over another
	 * 
	 * @param basicUnit the basic unit
	 * @param ruleSet the rule set
	 */
	private void buildRuleSet(final BasicRuleSet basicUnit, final RuleSet ruleSet)
	{
		// Loading mode is switched on for the whole fill and always reset in the finally block,
		// even when a step throws.
		ruleSet.setLoading(true);
		try
		{
			final String documentation = basicUnit.getDocumentation();
			if (documentation != null)
			{
				ruleSet.setDocumentation(documentation);
			}
			ruleSet.setMultiplePasses(basicUnit.isMultiPasses());
			buildModelDeclarationUnit(ruleSet, basicUnit);
			buildServiceProvider(ruleSet, basicUnit);
			
			// A missing root rule is allowed; the rule set then keeps only its declarations and
			// services.
			if (basicUnit.getRootRule() != null)
			{
				// The root rule of the target already exists; only its context and sub-rules are
				// copied from the basic model.
				buildRuleContext(ruleSet.getRootRule().getContext(), basicUnit.getRootRule().getContext());
				for (BasicRule rule : basicUnit.getRootRule().getSubRules())
				{
					buildRule(ruleSet.getRootRule(), rule);
				}
			}
		}
		finally
		{
			ruleSet.setLoading(false);
		}
	}
	
	/**
	 * Adds a service set unit from a basic unit
	 * 
	 * @param basicUnit the service set basic unit
	 * @return the Service Set created from the basic unit
	 */
	private ServiceSet buildServiceSet(final BasicServiceSet basicUnit)
	{
		int maxVersion = getScriptor().getProperties().getSupportedScenarioVersion();
		UnitIOHelper.checkVersion(getScriptor(), basicUnit.getVersion(), "ServiceSet", maxVersion); //$NON-NLS-1$
		
		ServiceSet serviceSet = getProject().addServiceSet(basicUnit.getName());
		buildServiceSet(basicUnit, serviceSet);
		return serviceSet;
	}
	
	/**
	 * Adds a service set unit from a basic unit
	 * 
	 * @param basicUnit the basic Service Set unit
	 * @param serviceSet the service set in which the data is added
	 */
	private void buildServiceSet(final BasicServiceSet basicUnit, final ServiceSet serviceSet)
	{
		serviceSet.setLoading(true);
		try
		{
			final String documentation = basicUnit.getDocumentation();
			if (documentation != null)
			{
				serviceSet.setDocumentation(documentation);
			}
			for (String metaModelID : basicUnit.getMetaModels())
			{
				serviceSet.addMetaModel(metaModelID);
			}
			buildServiceProvider(serviceSet, basicUnit);
		}
		finally
		{
			serviceSet.setLoading(false);
		}
	}
	
	/**
	 * Adds a scenario using a scenario basic model
	 * @param basicUnit the basic scenario
	 * @return The scenario
	 */
	private Scenario buildScenario(final BasicScenario basicUnit)
	{
		int maxVersion = getScriptor().getProperties().getSupportedScenarioVersion();
		UnitIOHelper.checkVersion(getScriptor(), basicUnit.getVersion(), "Scenario", maxVersion); //$NON-NLS-1$
		
		Scenario scenario = getProject().addScenario(basicUnit.getName());
		
		buildScenario(basicUnit, scenario);
		return scenario;
	}
	
	/**
	 * Adds a basic scenario over a scenario
	 * 
	 * @param basicUnit the basic scenario
	 * @param scenario the scenario
	 */
	private void buildScenario(final BasicScenario basicUnit, final Scenario scenario)
	{
		scenario.setLoading(true);
		try
		{
			// Unlike rule and service sets, the documentation is set even when it is null.
			scenario.setDocumentation(basicUnit.getDocumentation());
			buildModelDeclarationUnit(scenario, basicUnit);
			
			// Elements are applied in file order, so load, write and call entries keep their
			// relative order.
			for (BasicScenarioElement element : basicUnit.getElements())
			{
				if (element instanceof BasicScenarioIOElement)
				{
					BasicScenarioIOElement ioElement = (BasicScenarioIOElement)element;
					if (ioElement.isLoad())
					{
						scenario.addLoadModel(ModelID.parse(ioElement.getModelID()));
					}
					else
					{
						scenario.addWriteModel(ModelID.parse(ioElement.getModelID()));
					}
				}
				else
				{
					BasicScenarioRuleSetCall call = (BasicScenarioRuleSetCall) element;
					ScenarioRuleSetCall rstCall = scenario.addCall(call.getName());
					rstCall.setDocumentation(call.getDocumentation());
					buildRuleContext(rstCall.getContext(), call.getContext());
					// Mapping entries are set by position, starting at zero, in the order the
					// basic call lists them.
					int index = 0;
					for (String variableName : call.getContextMapping())
					{
						rstCall.getContextMapping().setVariableName(index++, variableName);
					}
					index = 0;
					for (String modelID : call.getModelMapping())
					{
						rstCall.getModelMapping().setModelID(index++, ModelID.parse(modelID));
					}
				}
			}
		}
		finally
		{
			scenario.setLoading(false);
		}
	}
	
	/**
	 * Build models declaration unit from a basic declaration unit.
	 * 
	 * @param target the model declaration unit in which data is appended
	 * @param source the source basic model declaration unit
	 */
	private void buildModelDeclarationUnit(final ModelDeclarationUnit target, final BasicModelDeclarationUnit source)
	{
		for (BasicModelDeclaration basicDecl : source.getModelDeclarations())
		{
			target.addModelDeclaration(basicDecl.getMetaModel(), ModelID.parse(basicDecl.getModelID())
					, basicDecl.getDirection(), buildInternalModelBasicInfos(basicDecl));			
		}
	}
	
	/**
	 * recursively build the list of the internal models basic infos of a given basic model declaration
	 * 
	 * @param declaration a model declaration
	 * @return the {@link InternalModelBasicInfos}s representing the internal models declarated for the given model declaration
	 */
	private List<ModelDeclarationUnit.InternalModelBasicInfos> buildInternalModelBasicInfos(final BasicModelDeclaration declaration){
		// Only the direct internal declarations go on the stack; deeper levels are nested inside
		// each info by the recursive helper, not flattened into this list.
		List<InternalModelBasicInfos> internalModelsInfos = new ArrayList<InternalModelBasicInfos>();
		Stack<BasicModelDeclaration> stack = new Stack<BasicModelDeclaration>();
		stack.addAll(declaration.getInternalModelDeclarations());
		while (!stack.isEmpty()) {
			// Stack pop is last in, first out, so top-level internal models end up in reverse of
			// their declared order.
			BasicModelDeclaration current = stack.pop();
			InternalModelBasicInfos infos = new InternalModelBasicInfos(current.getMetaModel(), ModelID.parse(current.getModelID()), new ArrayList<InternalModelBasicInfos>());
			internalModelsInfos.add(infos);
			buildInternalModelBasicInfos(infos, current);
		}
		// The returned list is read only, while the nested child lists stay mutable ArrayLists.
		return Collections.unmodifiableList(internalModelsInfos);
	}
	
	/**
	 * Recursively attaches each internal declaration as a child of the given info, in declared
	 * order, to any depth.
	 */
	private void buildInternalModelBasicInfos(final InternalModelBasicInfos infos, final BasicModelDeclaration declaration)
	{
		for (BasicModelDeclaration internal : declaration.getInternalModelDeclarations()) {
			InternalModelBasicInfos internalInfos = new InternalModelBasicInfos(internal.getMetaModel(), ModelID.parse(internal.getModelID()), new ArrayList<InternalModelBasicInfos>());
			infos.internalModelsInfos.add(internalInfos);
			buildInternalModelBasicInfos(internalInfos, internal);
		}
	}
	
	/**
	 * Appends a basic service provider over another
	 * 
	 * @param target a service provider to complete
	 * @param source the basic provider to add
	 */
	private void buildServiceProvider(final ServiceProvider target, final BasicServiceProvider source)
	{
		// Imports are added before services, in source order.
		for (BasicImport basicImport : source.getImports())
		{
			ServiceSetImport sstImport = target.addImport(basicImport.getName());
			sstImport.setDocumentation(basicImport.getDocumentation());
		}
		
		for (BasicService service : source.getServices())
		{
			buildService(target, service);
		}
	}
	
	/**
	 * Adds a basic service into a service provider
	 * 
	 * @param target the service provider to complete
	 * @param basicService the basic service to add
	 */
	private void buildService(final ServiceProvider target, final BasicService basicService)
	{
		List<BasicParameter> paramList = basicService.getParameters();
		Service.Parameter[] parameters = new Service.Parameter[paramList.size()];
		// Parameters are converted in declared order, because their position defines the service
		// signature.
		for (int i = 0;i < parameters.length; i++)
		{
			parameters[i] = buildParameter(paramList.get(i));
		}
		
		// An unknown service kind stops the load with a RuntimeException; the caller wraps it in a
		// CoreException.
		ServiceFactory factory = ServiceFactory.getFactory(basicService.getKind());
		if (factory == null)
		{
			throw new RuntimeException(getUnknowFactoryMessage(Service.kind(), basicService.getKind()));
		}
		
		String name = basicService.getName();
		String returnTypeKind = basicService.getReturnTypeKind();
		// Return type kind and name are required, while a missing body is replaced by an empty
		// string.
		if (returnTypeKind == null)
		{
			throw new IllegalArgumentException(MessageFormat.format("Unable to load the service {0}: The return type kind is missing", name)); //$NON-NLS-1$
		}
		String returnTypeName = basicService.getReturnTypeName();
		if (returnTypeName == null)
		{
			throw new IllegalArgumentException(MessageFormat.format("Unable to load the service {0}: The return type name is missing", name)); //$NON-NLS-1$
		}
		
		String body = basicService.getBody();
		if (body == null)
		{
			body = ""; //$NON-NLS-1$
		}

        VisibilityKind visibility = basicService.getVisibility();
		
		Service service = target.addService(factory, 
				name,
				parameters,
				TypeKind.parse(returnTypeKind, returnTypeName),
				body, 
                visibility
        );
		// The enabled flag and documentation can only be set after the service object has been
		// created by addService.
		service.setEnabled(basicService.isEnabled());
		if (basicService.getDocumentation() != null)
		{
			service.setDocumentation(basicService.getDocumentation());
		}
	}
	
	/**
	 * Adds a basic parameter into a service
	 * 
	 * @param basicParameter the parameter to add
	 * @return the adapted parameter from the basic service
	 */
	private Service.Parameter buildParameter(final BasicParameter basicParameter)
	{
		Service.Parameter param = new Service.Parameter(
				basicParameter.getName()
				, TypeKind.parse(basicParameter.getTypeKind(), basicParameter.getTypeName())
				);
		return param;
	}
	
	/**
	 * Adds a basic rule into a rule of the project
	 * 
	 * @param parent the parent rule of the imported rule
	 * @param rule the basic rule to import
	 */
	private void buildRule(final Rule parent, final BasicRule rule)
	{
		if (rule instanceof BasicQARule)
		{
			buildQARule(parent, (BasicQARule)rule);
		}
		else if (rule instanceof BasicRuleSetCall)
		{
			buildRuleSetCall(parent, (BasicRuleSetCall)rule);
		}
	}
	
	/**
	 * Adds a basic rule set call into a rule of the project
	 * 
	 * @param parent the parent rule of the imported ruleset call
	 * @param call the ruleset call to import 
	 */
	private void buildRuleSetCall(final Rule parent, final BasicRuleSetCall call)
	{
		RuleSetCall rstCall = parent.addCall(call.getName());
		rstCall.setDocumentation(call.getDocumentation());
		rstCall.setEnabled(call.isEnabled());
		buildRuleContext(rstCall.getContext(), call.getContext());
		int index = 0;
		for (String variableName : call.getContextMapping())
		{
			rstCall.getContextMapping().setVariableName(index++, variableName);
		}
		index = 0;
		for (String modelID : call.getModelMapping())
		{
			rstCall.getModelMapping().setModelID(index++, ModelID.parse(modelID));
		}
		for (BasicRule subRule : call.getSubRules())
		{
			buildRule(rstCall, subRule);
		}
	}
	
	/**
	 * Adds a basic QARule into the parent <code>Rule</code>
	 * 
	 * @param parent the parent rule of the Q&A rule
	 * @param rule the basic rule to add
	 */
	private void buildQARule(final Rule parent, final BasicQARule rule)
	{
		QARule qaRule = parent.addRule(rule.getName());
		qaRule.setDocumentation(rule.getDocumentation());
		qaRule.setEnabled(rule.isEnabled());
		
		// The query and the action are built before the context, and sub-rules are built last.
		buildRuleQuery(qaRule, rule.getQuery());
		buildRuleAction(qaRule, rule.getAction());
		buildRuleContext(qaRule.getContext(), rule.getContext());
		
		for (BasicRule subRule : rule.getSubRules())
		{
			buildRule(qaRule, subRule);
		}
	}
	
	/**
	 * Adds a basic <code>QARulePart</code> (either query or action) into a <code>QARule</code>
	 * 
	 * @param rule the rule parent of the action using the specified <code>QARulePart</code>
	 * @param part the rule part to add
	 * @return the created rule action
	 */
	private RuleAction buildRuleAction(final QARule rule, final BasicQARulePart part)
	{
		RuleActionFactory factory = RuleActionFactory.getFactory(part.getKind());
		if (factory == null)
		{
			throw new RuntimeException(getUnknowFactoryMessage(RuleAction.kind(), part.getKind()));
		}
		// The action is created for this rule and then set on it, and its services are filled in
		// afterwards.
		RuleAction action = factory.createAction(rule);
		rule.setAction(action);
		buildServiceProvider(action, part);
		return action;
	}
	
	/**
	 * Adds a basic <code>QARulePart</code> (either query or action) into a <code>QARule</code>
	 * 
	 * @param rule the rule parent of the query using the specified <code>QARulePart</code>
	 * @param part the rule part to add
	 * @return the created rule query
	 */
	private RuleQuery buildRuleQuery(final QARule rule, final BasicQARulePart part)
	{
		RuleQueryFactory factory = RuleQueryFactory.getFactory(part.getKind());
		if (factory == null)
		{
			throw new RuntimeException(getUnknowFactoryMessage(RuleQuery.kind(), part.getKind()));
		}
		// The query follows the same order as the action: create it, attach it to the rule, then
		// add its services.
		RuleQuery query = factory.createQuery(rule);
		rule.setQuery(query);
		buildServiceProvider(query, part);
		return query;
	}
	
	/**
	 * Adds a basic rule context into a rule context
	 * 
	 * @param target the rule context to complete
	 * @param source the basic source to add
	 */
	private void buildRuleContext(final RuleContext target, final BasicRuleContext source)
	{
		for (BasicVariable basicVar : source.getVariables())
		{
			// Variables are added in source order with the visibility and type parsed from the
			// basic model.
			target.addVariable(basicVar.getName(), basicVar.getVisibility(), TypeKind.parse(basicVar.getKind(), basicVar.getTypeName()));
		}
	}
	
	/**
	 * (internal API) Generates a message for problem on a factory retrieval
	 * 
	 * @param kind the kind of factory 
	 * @param factory the factory kind
	 * 
	 * @return the message to display
	 */
	private static String getUnknowFactoryMessage(final String kind, final String factory)
	{
		return MessageFormat.format("Unknown kind of {0} : \"{1}\"", kind, factory); //$NON-NLS-1$
	}

}
