/*
 * Reports each project element whose last resolve error has that element as its source. Each
 * result carries the first line of the error message and a line number taken from "line N" in that
 * message. Warnings are reported only when errorKind is non-zero, and errors are always reported.
 */
package scriptor.trans.rules.search;

import com.mia.common.Resolvable;
import com.mia.common.ResolveException;

import scriptor.trans.rules.Project;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.RuleSetCall;
import scriptor.trans.rules.Scenario;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.ServiceSet;
import scriptor.trans.rules.ServiceSetImport;

class ErrorQuery extends ProjectScopeQuery {

	private static final String LINE = "line ";
	
	private int errorKind;

	public ErrorQuery(Project project, int errorKind) {
		super(project);
		this.errorKind = errorKind;
	}

	/**
	 * Keeps the message only up to its first newline.
	 */
	private static String getShortMessage(ResolveException e) {
		String message = e.getMessage();
		int index = message.indexOf('\n');
		if (index < 0)
			return message;
		return message.substring(0, index);
	}

	private static int getLineNumber(ResolveException error) {
		String message = error.getMessage();
		int index = message.indexOf(LINE);
		if (index < 0)
			return -1;
		index += LINE.length();
		int end = index;
		while (end < message.length() && Character.isDigit(message.charAt(end)))
			end++;
		try {
			return Integer.parseInt(message.substring(index, end));
		}
		catch (NumberFormatException e) {
			return -1;
		}
	}
	
	private void acceptIfMatchesError(Resolvable element, SearchRequestor requestor) {
		if (element.hasError()) {
			ResolveException error = element.getLastError();
			// An error whose source is not this element is not reported for it.
			if (!error.isSource(element))
				return;
			if (error.isWarning()) {
				if (errorKind != 0)
					requestor.acceptResult(new DefaultSearchResultElement(element, getShortMessage(error), getLineNumber(error)));
			}
			else {
				requestor.acceptResult(new DefaultSearchResultElement(element, getShortMessage(error), getLineNumber(error)));
			}
		}
	}
	
	protected boolean traverse(Project project, SearchRequestor requestor) {
		acceptIfMatchesError(project, requestor);
		return true;
	}

	protected boolean traverse(RuleSet ruleSet, SearchRequestor requestor) {
		acceptIfMatchesError(ruleSet, requestor);
		return true;
	}

	protected boolean traverse(ServiceSet serviceSet, SearchRequestor requestor) {
		acceptIfMatchesError(serviceSet, requestor);
		return true;
	}

	protected boolean traverse(ServiceSetImport _import, SearchRequestor requestor) {
		acceptIfMatchesError(_import, requestor);
		return true;
	}
	
	protected boolean traverse(Scenario scenario, SearchRequestor requestor) {
		acceptIfMatchesError(scenario, requestor);
		return true;
	}

	protected boolean traverse(QARule rule, SearchRequestor requestor) {
		acceptIfMatchesError(rule, requestor);
		return true;
	}

	protected boolean traverse(RuleSetCall call, SearchRequestor requestor) {
		acceptIfMatchesError(call, requestor);
		return true;
	}

	protected boolean traverse(Service service, SearchRequestor requestor) {
		acceptIfMatchesError(service, requestor);
		return true;
	}
	
}
