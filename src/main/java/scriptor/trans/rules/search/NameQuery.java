package scriptor.trans.rules.search;

import com.mia.common.Manageable;

import scriptor.trans.rules.Project;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.QARulePart;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.RuleSetCall;
import scriptor.trans.rules.Scenario;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.ServiceSet;
import scriptor.trans.rules.ServiceSetImport;

/**
 * The query to look for occurrences by their name. The occurrences we consider
 * are
 * <ul>
 * <li>for projects: the name of the project</li>
 * <li>for rule sets: the name of the rule set</li>
 * <li>for rule set calls: the name of the call</li>
 * <li>for QA rules: the name of the rule</li>
 * <li>for scenarios: the name of the scenario</li>
 * <li>for service sets: the name of the service set</li>
 * <li>for services: the name of the service, unless provided by a QA rule
 * part</li>
 * <li>for service set imports: the name of the import</li>
 * </ul>
 */
class NameQuery extends TextualQuery {

	public NameQuery(Project project, String name, boolean isCaseSensitive,
			boolean isRegex) {
		super(project, name, isCaseSensitive, isRegex);
	}

	/**
	 * Reports the element with an empty message when its name matches the searched text; a null
	 * name is passed to matches as it stands.
	 */
	private void acceptItMatchesName(Manageable element,
			SearchRequestor requestor) {
		if (matches(element.getName())) {
			requestor.acceptResult(new DefaultSearchResultElement(element, ""));
		}
	}

	/**
	 * Returning true lets the traversal go on into the project's units.
	 */
	protected boolean traverse(Project project, SearchRequestor requestor) {
		acceptItMatchesName(project, requestor);
		return true;
	}

	protected boolean traverse(QARule rule, SearchRequestor requestor) {
		acceptItMatchesName(rule, requestor);
		return true;
	}

	protected boolean traverse(RuleSet ruleSet, SearchRequestor requestor) {
		acceptItMatchesName(ruleSet, requestor);
		return true;
	}

	protected boolean traverse(RuleSetCall call, SearchRequestor requestor) {
		acceptItMatchesName(call, requestor);
		return true;
	}

	protected boolean traverse(Scenario scenario, SearchRequestor requestor) {
		acceptItMatchesName(scenario, requestor);
		return true;
	}

	protected boolean traverse(ServiceSet serviceSet, SearchRequestor requestor) {
		acceptItMatchesName(serviceSet, requestor);
		return true;
	}

	protected boolean traverse(ServiceSetImport _import,
			SearchRequestor requestor) {
		acceptItMatchesName(_import, requestor);
		return true;
	}

	/**
	 * A service provided by a QA rule part is neither reported nor descended into, so that such
	 * services are left out of a name search.
	 */
	protected boolean traverse(Service service, SearchRequestor requestor) {
		if (service.getProvider() instanceof QARulePart)
			return false;
		acceptItMatchesName(service, requestor);
		return true;
	}

}
