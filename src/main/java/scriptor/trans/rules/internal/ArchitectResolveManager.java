/*
 * Keeps a dependency graph between rule model elements up to date. The overriding
 * addStructuralDependencies(Resolvable) picks an overload by runtime type. Each overload gathers
 * related elements into a raw list through recursive collectors over the rule tree, project units
 * or dependent projects, then registers edges with the inherited addStructuralDependencies or
 * addStructuralDependency. A call list ordered (element, suppliers) makes the element depend on
 * each supplier; an order of (clients, element) makes each client depend on the element. The class
 * also decides which objects are reference suppliers or linkers. When a call's called rule set
 * changes, it adds or removes the matching edges and then re-resolves the call's mappings.
 */
package scriptor.trans.rules.internal;

import com.mia.common.Resolvable;
import com.mia.resource.VisibilityKind;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

import scriptor.trans.Scriptor;
import scriptor.trans.rules.ContextMapping;
import scriptor.trans.rules.ModelDeclaration;
import scriptor.trans.rules.ModelDeclarationUnit;
import scriptor.trans.rules.ModelMapping;
import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectManager;
import scriptor.trans.rules.ProjectUnit;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.QARulePart;
import scriptor.trans.rules.Rule;
import scriptor.trans.rules.RuleContext;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.RuleSetCall;
import scriptor.trans.rules.Scenario;
import scriptor.trans.rules.ScenarioElement;
import scriptor.trans.rules.ScenarioRuleSetCall;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.ServiceProvider;
import scriptor.trans.rules.ServiceSet;
import scriptor.trans.rules.ServiceSetImport;
import scriptor.trans.rules.ServiceSetMetaModel;

class ArchitectResolveManager extends AbstractResolveManager {

	/**
	 * Property names that isReferenceSupplierProperty treats as reference-relevant; any other name
	 * is ignored.
	 */
	private static final List<String> REFERENCE_SUPPLIER_PROPERTIES = Arrays
			.asList(new String[] {
					"name",
					"visibility",
					"enable",
			});
	
	ArchitectResolveManager(Scriptor scriptor) {
		super(scriptor);
	}

	/**
	 * A context mapping depends on the context of its call's rule and of every ancestor rule,
	 * outermost first, and on all model declarations of the rule set holding the call.
	 */
	private void addDependencies(ContextMapping object) {
		List suppliers = new ArrayList();
		getAllParentContextsInto(object.getCall(), suppliers);
		suppliers.addAll(object.getCall().getRuleSet().getAllModelDeclarations());
		
		addStructuralDependencies(object, suppliers);
	}

	/**
	 * Here the declaration is the supplier. Inside a rule set, every context, service and
	 * query/action part in the rule tree depends on it, and so do the mappings and calls that
	 * invoke the set anywhere in the project. Inside a scenario, its elements depend on it. For
	 * any other unit, clients stays null and is passed on as null.
	 */
	private void addDependencies(ModelDeclaration object) {
		List clients = null;
		
		if(object.getUnit() instanceof RuleSet) {
			RuleSet ruleSet = (RuleSet) object.getUnit();
			
			clients = new ArrayList();
			getAllSubContextsInto(ruleSet.getRootRule(), clients);
			getAllSubServicesInto(ruleSet, clients);
			getAllSubRulePartsInto(ruleSet.getRootRule(), clients);
			getAllCallersInto(ruleSet, clients);
		} else if (object.getUnit() instanceof Scenario) {
			Scenario scenario = (Scenario) object.getUnit();
			clients = scenario.getScenarioElements();
		}
		
		addStructuralDependencies(clients, object);
	}

	/**
	 * Every service of the owning service set depends on the meta model.
	 */
	private void addDependencies(ServiceSetMetaModel object) {
		List clients = new ArrayList();
		getAllSubServicesInto(object.getServiceSet(), clients);
		
		addStructuralDependencies(clients, object);
	}

	/**
	 * A model mapping depends on every declaration of the unit its call belongs to.
	 */
	private void addDependencies(ModelMapping object) {
		List suppliers = object.getCall().getModelDeclarationUnit().getAllModelDeclarations();

		addStructuralDependencies(object, suppliers);
	}
	
	/**
	 * A query/action part depends on its rule's context and all ancestor contexts, plus the rule
	 * set's declarations.
	 */
	private void addDependencies(QARulePart object) {
		List suppliers = new ArrayList();
		getAllParentContextsInto(object.getRule(), suppliers);
		suppliers.addAll(object.getRule().getRuleSet().getAllModelDeclarations());
		
		addStructuralDependencies(object, suppliers);
	}

	/**
	 * A rule context is both client and supplier. Suppliers begin at the parent rule, so the
	 * context is never listed as its own supplier.
	 */
	private void addDependencies(RuleContext object) {
		List suppliers = new ArrayList();
		if(object.getRule().hasParent()) {
			getAllParentContextsInto(object.getRule().getParentRule(), suppliers);
		}
		suppliers.addAll(object.getRule().getRuleSet().getAllModelDeclarations());
		
		addStructuralDependencies(object, suppliers);
		
		List clients = new ArrayList();
		getAllSubContextsInto(object.getRule(), clients);
		// getAllSubContextsInto adds the rule's own context first, so it is removed to avoid a
		// self-dependency.
		clients.remove(object);
		getAllSubServicesInto(object.getRule(), clients);
		getAllSubRulePartsInto(object.getRule(), clients);

		// Only the root context gets callers, because a call's context mapping is linked to the
		// called set's root context, as in referencePropertyChanged.
		if(!object.getRule().hasParent()) {
			getAllCallersInto(object.getRule().getRuleSet(), clients);
		}
		
		addStructuralDependencies(clients, object);
	}
	
	private void addDependencies(ScenarioElement object) {
		List suppliers = object.getScenario().getAllModelDeclarations();
		addStructuralDependencies(object, suppliers);
	}
	
	/**
	 * A service depends on its provider's model declarations, on its rule contexts when a
	 * query/action part provides it, and on the meta models when a service set provides it.
	 */
	private void addDependencies(Service object) {
		List suppliers = new ArrayList();
		getModelDeclarationsInto(object.getProvider(), suppliers);
		getAllParentContextsInto(object, suppliers);
		getMetaModelsInto(object.getProvider(), suppliers);
		addStructuralDependencies(object, suppliers);
	}
	
	/**
	 * If an object passed more than one instanceof test, the first matching branch wins. Objects
	 * of any other type add no dependencies.
	 */
	@Override
	protected void addStructuralDependencies(Resolvable object) {
		if(object instanceof ContextMapping) {
			addDependencies((ContextMapping) object);
		} else if (object instanceof QARulePart) {
			addDependencies((QARulePart) object);
		} else if(object instanceof ModelMapping) {
			addDependencies((ModelMapping) object);
		} else if(object instanceof ModelDeclaration) {
			addDependencies((ModelDeclaration) object);
		} else if(object instanceof ServiceSetMetaModel) {
			addDependencies((ServiceSetMetaModel) object);
		} else if(object instanceof RuleContext) {
			addDependencies((RuleContext) object);
		} else if (object instanceof ScenarioElement) {
			addDependencies((ScenarioElement) object);
		} else if (object instanceof Service) {
			addDependencies((Service) object);
		} else if (object instanceof ServiceSet) {
			addDependencies((ServiceSet) object);
		}
	}

	/**
	 * Each unit in a project that depends on this one becomes a client when it imports the set's
	 * qualified name. A CoreException while loading gives an empty list, so no edges are added.
	 */
	private void addDependencies(ServiceSet object) {
		ProjectManager proMan = object.getProject().getManager();
		List<Project> depProjects;
		try {
			depProjects = proMan.loadDependentProject(object.getProject()
					.getBundleSymbolicName(), null, false);
		} catch (CoreException e) {
			depProjects = Collections.emptyList();
		}

		for (Project depPro : depProjects) {
			Iterator<ProjectUnit> it = depPro.getProjectUnits();
			while (it.hasNext()) {
				ProjectUnit unit = it.next();
				if (unit.getImport(object.getQualifiedName()) != null) {
					addStructuralDependency(unit, object);
				}
			}
		}
	}
	
	/**
	 * Scans each unit of the rule set's own project; only rule sets and scenarios can hold calls.
	 */
	private void getAllCallersInto(RuleSet ruleSet, List callers) {
		Iterator i = ruleSet.getProject().getProjectUnits();
		while(i.hasNext()) {
			ProjectUnit unit = (ProjectUnit) i.next();
			if(unit instanceof RuleSet) {
				getAllCallersInto(ruleSet, ((RuleSet) unit).getRootRule(), callers);
			} else if (unit instanceof Scenario) {
				getAllCallersInto(ruleSet, (Scenario) unit, callers);
			}
		}
	}

	private void getAllCallersInto(RuleSet ruleSet, Rule rule, List callers) {
		// Recursion stops at a RuleSetCall, so its sub-rules are not scanned. A call found is
		// added only when it calls the given rule set.
		if(!(rule instanceof RuleSetCall)) {
			Iterator i = rule.getSubRules().iterator();
			while(i.hasNext()) {
				getAllCallersInto(ruleSet, (Rule) i.next(), callers);
			}
			return;
		}
		
		RuleSetCall call = (RuleSetCall) rule;
		if(!ruleSet.equals(call.getCalledRuleSet())) {
			return;
		}
		// Three entries per matching call: its context mapping, its model mapping and the call
		// itself.
		callers.add(call.getContextMapping());
		callers.add(call.getModelMapping());
		callers.add(call);
	}
	
	/**
	 * Scenario calls have no context mapping, so each match adds only its model mapping and the
	 * call.
	 */
	private void getAllCallersInto(RuleSet ruleSet, Scenario scenario, List callers) {
		Iterator i = scenario.getScenarioElements().iterator();
		while(i.hasNext()) {
			ScenarioElement element = (ScenarioElement) i.next();
			if(element instanceof ScenarioRuleSetCall) {
				ScenarioRuleSetCall call = (ScenarioRuleSetCall) element;
				if(ruleSet.equals(call.getCalledRuleSet())) {
					callers.add(call.getModelMapping());
					callers.add(call);
				}
			}
		}
	}
	
	/**
	 * Recursing before adding gives root-first order: for rule C under B under A, the list gets
	 * A's, then B's, then C's context.
	 */
	private void getAllParentContextsInto(Rule rule, List contexts) {
		if(rule.hasParent()) {
			getAllParentContextsInto(rule.getParentRule(), contexts);
		}
		
		contexts.add(rule.getContext());
	}

	/**
	 * Adds contexts only for a query/action part provider; any other provider leaves the list
	 * unchanged.
	 */
	private void getAllParentContextsInto(Service service, List contexts) {
		if(service.getProvider() instanceof QARulePart) {
			getAllParentContextsInto(((QARulePart) service.getProvider()).getRule(), contexts);
		}
	}
	
	/**
	 * Pre-order walk that includes the starting rule's own context.
	 */
	private void getAllSubContextsInto(Rule rule, List contexts) {
		contexts.add(rule.getContext());
		
		Iterator i = rule.getSubRules().iterator();
		while(i.hasNext()) {
			getAllSubContextsInto((Rule) i.next(), contexts);
		}
	}
	
	/**
	 * Collects the non-null query and action parts of every QA rule in the subtree, depth-first.
	 */
	private void getAllSubRulePartsInto(Rule rule, List parts) {
		if(rule instanceof QARule) {
			QARule qaRule = (QARule) rule;
			
			if(qaRule.getQuery() != null) {
				parts.add(qaRule.getQuery());
			}
			
			if(qaRule.getAction() != null) {
				parts.add(qaRule.getAction());
			}
		}
		
		Iterator i = rule.getSubRules().iterator();
		while(i.hasNext()) {
			getAllSubRulePartsInto((Rule) i.next(), parts);
		}
	}
	
	/**
	 * Adds the system service of each non-null query and action in the subtree.
	 */
	private void getAllSubServicesInto(Rule rule, List services) {
		if(rule instanceof QARule) {
			QARule qaRule = (QARule) rule;
			
			if(qaRule.getQuery() != null) {
				services.add(qaRule.getQuery().getSystemService());
			}
			
			if(qaRule.getAction() != null) {
				services.add(qaRule.getAction().getSystemService());
			}
		}
		
		Iterator i = rule.getSubRules().iterator();
		while(i.hasNext()) {
			getAllSubServicesInto((Rule) i.next(), services);
		}
	}

	/**
	 * The rule set's own services come first, then the system services from its rule tree.
	 */
	private void getAllSubServicesInto(RuleSet ruleSet, List services) {
		services.addAll(ruleSet.getServices());
		getAllSubServicesInto(ruleSet.getRootRule(), services);
	}
	
	private void getAllSubServicesInto(ServiceSet serviceSet, List services) {
		services.addAll(serviceSet.getServices());
	}

	private void getMetaModelsInto(ServiceProvider provider, List metamodels) {
		if (provider instanceof ServiceSet) {
			metamodels.addAll(((ServiceSet) provider).getMetaModels());
		}
	}

	/**
	 * A query/action part provider is replaced by its rule's rule set, so the declarations come
	 * from that set.
	 */
	private void getModelDeclarationsInto(ServiceProvider provider,
			List declarations) {
		if (provider instanceof QARulePart) {
			provider = ((QARulePart) provider).getRule().getRuleSet();
		}

		if (provider instanceof ModelDeclarationUnit) {
			declarations.addAll(((ModelDeclarationUnit) provider)
					.getAllModelDeclarations());
		}
	}
	
	/**
	 * Matches isReferenceLinker: only a service set import links to a supplier, its imported
	 * service set.
	 */
	@Override
	protected Resolvable getReferenceLinkerSupplier(Resolvable object) {
		if(object instanceof ServiceSetImport) {
			return ((ServiceSetImport) object).getImportedServiceSet();
		}
		
		return null;
	}

	@Override
	protected boolean isReferenceLinker(Resolvable object) {
		return object instanceof ServiceSetImport;
	}

	/**
	 * Rule sets and service sets always qualify; a service qualifies unless its visibility is
	 * SYSTEM.
	 */
	@Override
	protected boolean isReferenceSupplier(Resolvable object) {
		if(object instanceof RuleSet || object instanceof ServiceSet) {
			return true;
		}
		
		if (object instanceof Service) {
			return !((Service) object).getVisibility().equals(VisibilityKind.SYSTEM);
		}
		
		return false;
	}

	@Override
	protected boolean isReferenceSupplierProperty(String propertyName) {
		return REFERENCE_SUPPLIER_PROPERTIES.contains(propertyName);
	}

	/**
	 * Only changes raised by rule-set calls from rules or scenarios are handled; events from other
	 * sources are ignored.
	 */
	@Override
	protected void referencePropertyChanged(PropertyChangeEvent event) {
		if(event.getSource() instanceof RuleSetCall) {
			RuleSetCall call = (RuleSetCall) event.getSource();
			referencePropertyChanged(event, call);
		} else if (event.getSource() instanceof ScenarioRuleSetCall) {
			ScenarioRuleSetCall call = (ScenarioRuleSetCall) event.getSource();
			referencePropertyChanged(event, call);
		}
	}

	/**
	 * With a new called set, the model mapping is linked to all of its declarations and the
	 * context mapping to its root context. If the called set is now null, the event's old value
	 * supplies the set whose edges are removed. Both mappings are then resolved in either case.
	 */
	private void referencePropertyChanged(PropertyChangeEvent event, RuleSetCall call) {
		if (call.getCalledRuleSet() != null) {
			addStructuralDependencies(call.getModelMapping(), call.getCalledRuleSet().getAllModelDeclarations());
			addStructuralDependency(call.getContextMapping(), call.getCalledRuleSet().getRootRule().getContext());
		} else {
			RuleSet oldCalledRuleSet = (RuleSet) event.getOldValue();
			if(oldCalledRuleSet != null) {
				removeStructuralDependencies(call.getModelMapping(), oldCalledRuleSet.getAllModelDeclarations());
				removeStructuralDependency(call.getContextMapping(), oldCalledRuleSet.getRootRule().getContext());
			}
		}
		
		resolve(call.getModelMapping());
		resolve(call.getContextMapping());
	}
	
	/**
	 * Same as the rule-call case, except that the call itself, not a context mapping, is linked to
	 * the root context, and only the model mapping is resolved.
	 */
	private void referencePropertyChanged(PropertyChangeEvent event, ScenarioRuleSetCall call) {
		if (call.getCalledRuleSet() != null) {
			addStructuralDependencies(call.getModelMapping(), call.getCalledRuleSet().getAllModelDeclarations());
			addStructuralDependency(call, call.getCalledRuleSet().getRootRule().getContext());
		} else {
			RuleSet oldCalledRuleSet = (RuleSet) event.getOldValue();
			if(oldCalledRuleSet != null) {
				removeStructuralDependencies(call.getModelMapping(), oldCalledRuleSet.getAllModelDeclarations());
				removeStructuralDependency(call, oldCalledRuleSet.getRootRule().getContext());
			}
		}
		
		resolve(call.getModelMapping());
	}

	/**
	 * These listener methods and close have empty bodies, so listeners passed in are not kept.
	 */
	public void addPropertyChangeListener(Resolvable source,
			PropertyChangeListener listener) {
	}

	public void removePropertyChangeListener(Resolvable source,
			PropertyChangeListener listener) {
	}

	public void addPropertyChangeListener(String kind,
			PropertyChangeListener listener) {
	}

	public void removePropertyChangeListener(String kind,
			PropertyChangeListener listener) {
	}

	public void close() {
	}

}
