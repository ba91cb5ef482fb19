/*
 * Writes the evaluation progress of scenarios, rule sets, rules and model loads and writes to a
 * console as one-line messages. A stack of the elements being evaluated drives the indentation,
 * and each element on the stack adds two spaces to later messages. The stack is changed only when
 * details are shown, so pushes and pops stay paired in that mode. Without details, only scenario
 * and model messages are written.
 */
package scriptor.trans.rules.internal;

import com.mia.common.Manageable;
import com.mia.core.console.Console;
import com.mia.openapi.trans.LocalContext;
import com.mia.resource.MiaResource;

import java.io.File;
import java.util.Stack;

import org.eclipse.emf.common.util.URI;

import scriptor.trans.rules.EvaluationAdapter;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.Scenario;
import scriptor.trans.rules.ScenarioLoadModel;
import scriptor.trans.rules.ScenarioWriteModel;

class ConsoleEvaluationListener extends EvaluationAdapter {

	@Override
	public void modelAboutToLoad(ScenarioLoadModel element, MiaResource model, String format, File file) {
		// The File and URI variants reduce to the location text; a null location leaves the quoted
		// part out.
		modelAboutToLoad(element, model, format, file != null ? file.toString() : null);
	}

	@Override
	public void modelAboutToLoad(ScenarioLoadModel element, MiaResource model, String format, URI uri) {
		modelAboutToLoad(element, model, format, uri != null ? uri.toString() : null);
	}

	public void modelAboutToLoad(ScenarioLoadModel element, MiaResource model, String format, String modelLocation) {
		// With format F and location L the tail reads from F "L"...; with neither it is just
		// "...", after the space that follows the model id.
		String from = "";
		if (format != null && format.length() > 0) {
			from += "from " + format;
		}
		if (modelLocation != null) {
			from += " \"" + modelLocation + "\"";
		}
		from += "...";
		getConsole().submitRequest(getOffset() + "Loading model \"" + element.getModelID() + "\" " + from);
	}

	@Override
	public void modelAboutToWrite(ScenarioWriteModel element, MiaResource model, String format, File file) {
		modelAboutToWrite(element, model, format, file != null ? file.toString() : null);
	}

	@Override
	public void modelAboutToWrite(ScenarioWriteModel element, MiaResource model, String format, URI uri) {
		modelAboutToWrite(element, model, format, uri != null ? uri.toString() : null);
	}

	public void modelAboutToWrite(ScenarioWriteModel element, MiaResource model, String format, String modelLocation) {
		String to = "";
		if (format != null && format.length() > 0) {
			to += "to " + format;
		}
		if (modelLocation != null) {
			to += " \"" + modelLocation + "\"";
		}
		to += "...";
		getConsole().submitRequest(getOffset() + "Writing model \"" + element.getModelID() + "\" " + to);
	}

	@Override
	public void ruleSetPassAboutToEvaluate(RuleSet ruleSet, int passCount) {
		if (isShowDetails()) {
			String complements = "";
			// The context appears only when it defines at least one variable, and the pass number
			// only for rule sets that run several passes.
			LocalContext context = ruleSet.getLocalContext();
			if (context != null && context.getVariableNames().size() > 0) {
				complements = complements + "[" + context.toString() + "]";
			}
			if (ruleSet.getMultiplePasses()) {
				complements += " [pass " + passCount + "]";
			}
			// This message has no indentation prefix, unlike the others; the rule set is pushed
			// after logging, so its rules are indented one level deeper.
			getConsole()
					.submitRequest(
							"Evaluating " + ruleSet.getKind() + " \"" + ruleSet + "\" " + complements + "...");
			push(ruleSet);
		}
	}

	@Override
	public void scenarioAboutToEvaluate(Scenario scenario) {
		getConsole().submitRequest(
				getOffset() + "Evaluating " + scenario.getKind() + " \"" + scenario + "\"...");
		// Pushed after the message, so the scenario's own line uses the outer indentation and
		// nested lines use one more level.
		push(scenario);
	}

	@Override
	public void ruleAboutToEvaluate(QARule rule) {
		// A rule already on the stack is not logged again, but it is still pushed, so the pop in
		// ruleEvaluated() stays balanced.
		if (isShowDetails() && !getEvaluatedElements().contains(rule)) {
			getConsole().submitRequest(
					getOffset() + "Evaluating " + rule.getKind() + " \"" + rule.getName() + "\"...");
		}
		push(rule);
	}

	public ConsoleEvaluationListener(Console console, boolean showDetails) {
		this.console = console;
		this.showDetails = showDetails;
	}

	/**
	 * Empties the stack, which resets the indentation to none.
	 */
	public void clear() {
		getEvaluatedElements().clear();
	}

	private Console getConsole() {
		if (console == null) {
			// A missing console falls back to Console.NULL_CONSOLE, so callers never need a null
			// check.
			console = Console.NULL_CONSOLE;
		}
		return console;
	}

	private Stack getEvaluatedElements() {
		if (evaluatedElements == null) {
			evaluatedElements = new Stack();
		}
		return evaluatedElements;
	}

	private String getOffset() {
		// Two spaces per stacked element: with a scenario and a rule set on the stack, the prefix
		// is four spaces.
		StringBuffer buffer = new StringBuffer();
		int count = getEvaluatedElements().size();
		while (count > 0) {
			buffer.append("  ");
			--count;
		}
		return buffer.toString();
	}

	protected boolean isShowDetails() {
		return showDetails;
	}

	/**
	 * Mirrors push: both act only when details are shown, so the stack stays balanced under either
	 * setting.
	 */
	private void pop() {
		if (isShowDetails()) {
			getEvaluatedElements().pop();
		}
	}

	private void push(Manageable element) {
		if (isShowDetails()) {
			getEvaluatedElements().push(element);
		}
	}

	@Override
	public void ruleEvaluated(QARule rule) {
		pop();
	}

	@Override
	public void ruleSetPassEvaluated(RuleSet ruleSet, int passCount) {
		pop();
	}

	private boolean showDetails;

	private Console console;

	private Stack evaluatedElements;

}
