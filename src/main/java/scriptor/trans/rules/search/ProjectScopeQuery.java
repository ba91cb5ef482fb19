package scriptor.trans.rules.search;

import java.util.Iterator;

import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectUnit;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.Rule;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.RuleSetCall;
import scriptor.trans.rules.Scenario;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.ServiceProvider;
import scriptor.trans.rules.ServiceSet;
import scriptor.trans.rules.ServiceSetImport;

/**
 * A query using the traverse method.
 */
abstract class ProjectScopeQuery extends AbstractQuery {

	private Project project;

	/**
	 * Constructor for project scope query.
	 * 
	 * @param project
	 *            the project to search within. It will be traversed starting
	 *            from the given project.
	 */
	ProjectScopeQuery(Project project) {
		this.project = project;
	}

	/**
	 * Traversal always starts from the project given to the constructor.
	 */
	protected void performSearch(SearchRequestor requestor) {
		searchInProject(project, requestor);
	}

	/*
	 * traversers
	 */

	private boolean searchInProject(Project project, SearchRequestor requestor) {
		if (!traverse(project, requestor))
			return false;
		// Each unit is checked against RuleSet or ServiceSet and, separately, against Scenario, so
		// a unit that is both a RuleSet or ServiceSet and a Scenario is searched both ways.
		for (Iterator i = project.getProjectUnits(); i.hasNext();) {
			ProjectUnit unit = (ProjectUnit) i.next();
			if (unit instanceof RuleSet) {
				searchInRuleSet((RuleSet) unit, requestor);
			} else if (unit instanceof ServiceSet) {
				searchInServiceSet((ServiceSet) unit, requestor);
			}
			if (unit instanceof Scenario)
				searchInScenario((Scenario) unit, requestor);
		}
		return true;
	}

	/**
	 * When traverse refuses the rule set, neither its rule tree nor its imports and services are
	 * visited.
	 */
	private boolean searchInRuleSet(RuleSet ruleSet, SearchRequestor requestor) {
		if (!traverse(ruleSet, requestor))
			return false;
		// The rule tree is searched before the imports and services, so results come in that
		// order.
		searchInRule(ruleSet.getRootRule(), requestor);
		searchInProvider(ruleSet, requestor);
		return true;
	}

	private boolean searchInServiceSet(ServiceSet serviceSet,
			SearchRequestor requestor) {
		if (!traverse(serviceSet, requestor))
			return false;
		searchInProvider(serviceSet, requestor);
		return true;
	}

	/**
	 * The values returned by traverse for imports and services are ignored, because these elements
	 * have no children to skip.
	 */
	private boolean searchInProvider(ServiceProvider provider,
			SearchRequestor requestor) {
		for (Iterator i = provider.getImports().iterator(); i.hasNext();) {
			ServiceSetImport _import = (ServiceSetImport) i.next();
			traverse(_import, requestor);
		}
		for (Iterator i = provider.getServices().iterator(); i.hasNext();) {
			Service service = (Service) i.next();
			traverse(service, requestor);
		}
		return true;
	}

	/**
	 * A scenario has no children here, so the result of traverse only decides the returned value.
	 */
	private boolean searchInScenario(Scenario scenario, SearchRequestor requestor) {
		if (!traverse(scenario, requestor))
			return false;
		return true;
	}

	/**
	 * The root rule, which has no parent, is never passed to traverse itself; only its sub-rules
	 * are. A false result for a QA rule or a rule set call prunes that rule's sub-rules. Other
	 * rule kinds are always descended into.
	 */
	private boolean searchInRule(Rule rule, SearchRequestor requestor) {
		boolean traverse = true;
		if (rule.hasParent()) {
			if (rule instanceof QARule)
				traverse = searchInRule((QARule) rule, requestor);
			else if (rule instanceof RuleSetCall)
				traverse = traverse((RuleSetCall) rule, requestor);
		}
		if (!traverse)
			return false;
		for (Iterator i = rule.getSubRules().iterator(); i.hasNext();) {
			Rule subRule = (Rule) i.next();
			searchInRule(subRule, requestor);
		}
		return true;
	}

	/**
	 * The system services of the rule's query and action are visited only after the rule itself is
	 * accepted; their traverse results are ignored.
	 */
	private boolean searchInRule(QARule rule, SearchRequestor requestor) {
		if (!traverse(rule, requestor))
			return false;
		traverse(rule.getQuery().getSystemService(), requestor);
		traverse(rule.getAction().getSystemService(), requestor);
		return true;
	}

	/**
	 * traversing method.
	 * 
	 * @param project
	 *            the element being traversed.
	 * @param requestor
	 *            the search requestor that collects search results
	 * @return the traversing behaviour : <code>true</code> so that the children
	 *         of the visited element will be traversed, <code>false</code> so
	 *         that children will not be traversed.
	 */
	protected abstract boolean traverse(Project project,
			SearchRequestor requestor);

	/**
	 * traversing method.
	 * 
	 * @param ruleSet
	 *            the element being traversed.
	 * @param requestor
	 *            the search requestor that collects search results
	 * @return the traversing behaviour : <code>true</code> so that the children
	 *         of the visited element will be traversed, <code>false</code> so
	 *         that children will not be traversed.
	 */
	protected abstract boolean traverse(RuleSet ruleSet,
			SearchRequestor requestor);

	/**
	 * traversing method.
	 * 
	 * @param serviceSet
	 *            the element being traversed.
	 * @param requestor
	 *            the search requestor that collects search results
	 * @return the traversing behaviour : <code>true</code> so that the children
	 *         of the visited element will be traversed, <code>false</code> so
	 *         that children will not be traversed.
	 */
	protected abstract boolean traverse(ServiceSet serviceSet,
			SearchRequestor requestor);

	/**
	 * traversing method.
	 * 
	 * @param scenario
	 *            the element being traversed.
	 * @param requestor
	 *            the search requestor that collects search results
	 * @return the traversing behaviour : <code>true</code> so that the children
	 *         of the visited element will be traversed, <code>false</code> otherwise.
	 */
	protected abstract boolean traverse(Scenario scenario,
			SearchRequestor requestor);

	/**
	 * traversing method.
	 * 
	 * @param rule
	 *            the element being traversed.
	 * @param requestor
	 *            the search requestor that collects search results.
	 * @return the traversing behaviour : <code>true</code> so that the children
	 *         of the visited element will be traversed, <code>false</code> so
	 *         that children will not be traversed.
	 */
	protected abstract boolean traverse(QARule rule, SearchRequestor requestor);

	/**
	 * traversing method.
	 * 
	 * @param call
	 *            the element being traversed.
	 * @param requestor
	 *            the search requestor that collects search results.
	 * @return the traversing behaviour : <code>true</code> so that the children
	 *         of the visited element will be traversed, <code>false</code> so
	 *         that children will not be traversed.
	 */
	protected abstract boolean traverse(RuleSetCall call,
			SearchRequestor requestor);

	/**
	 * traversing method.
	 * 
	 * @param _import
	 *            the element being traversed.
	 * @param requestor
	 *            the search requestor that collects search results.
	 * @return the traversing behaviour : <code>true</code> so that the children
	 *         of the visited element will be traversed, <code>false</code> so
	 *         that children will not be traversed.
	 */
	protected abstract boolean traverse(ServiceSetImport _import,
			SearchRequestor requestor);

	/**
	 * traversing method.
	 * 
	 * @param service
	 *            the element being traversed.
	 * @param requestor
	 *            the search requestor that collects search results.
	 * @return the traversing behaviour : <code>true</code> so that the children
	 *         of the visited element will be traversed, <code>false</code> so
	 *         that children will not be traversed.
	 */
	protected abstract boolean traverse(Service service,
			SearchRequestor requestor);
}
