/*
 * Looks for text or a regular expression in project elements. The traverse callbacks check each
 * element's documentation, and a service's body as well. For each text checked, the first accepted
 * match is handed to the requestor as a result element. That element holds the matching line, its
 * 1-based line number and a location such as "name (source)". Case sensitivity, regex mode and
 * whole-word matching decide what counts as a match.
 */
package scriptor.trans.rules.search;

import com.mia.common.Manageable;
import com.mia.core.regex.RegexAnalyser;
import com.mia.core.regex.RegexMatch;
import com.mia.studio.common.core.internal.utils.StringUtils;

import java.util.Iterator;
import java.util.List;

import scriptor.trans.common.Documentable;
import scriptor.trans.rules.Project;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.RuleSetCall;
import scriptor.trans.rules.Scenario;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.ServiceSet;
import scriptor.trans.rules.ServiceSetImport;

class ContentQuery extends TextualQuery {

	private static final String DOCUMENTATION = "documentation";
	private static final String SOURCE = "source";
	
	/**
	 * When true, a match counts only if the characters just before and just after it are not
	 * letters or digits.
	 */
	private boolean isWholeWord;
	
	public ContentQuery(Project project, String searchedText, boolean isCaseSensitive, boolean isRegex, boolean isWholeWord) {
		super(project, searchedText, isCaseSensitive, isRegex);
		this.isWholeWord = isWholeWord;
	}
	
	/**
	 * Returns the offset of the first accepted match in text, or -1. Earlier matches that fail
	 * the whole-word check are skipped and the search moves on to the next one.
	 */
	protected final int findIn(String text) {
		if (!isRegex()) {
			// Lowercasing both sides makes the plain indexOf search case-insensitive.
			String searchedIn = isCaseSentive() ? text : text.toLowerCase();
			String searched = isCaseSentive() ? getSearchedText() : getSearchedText().toLowerCase();
			int index = searchedIn.indexOf(searched);
			while (index >= 0 && !isWholeWordValid(text, index, getSearchedText()))
				index = searchedIn.indexOf(searched, index + 1);
			return index;
		}
		List matches = RegexAnalyser.search(getSearchedText(), text, isCaseSentive(), false);
		for (Iterator iterator = matches.iterator(); iterator.hasNext();) {
			RegexMatch match = (RegexMatch) iterator.next();
			int foundIndex = match.getBeginOffset();
			// The whole-word check uses the matched text's own length, since a regex match can
			// differ in length from the pattern.
			if (foundIndex >= 0 && !isWholeWordValid(text, foundIndex, match.getText()))
				foundIndex = -1;
			if (foundIndex >= 0)
				return foundIndex;
		}
		return -1;
	}
	
	/**
	 * The start and the end of the text count as boundaries, and an underscore is not a letter or
	 * digit. So "abc" is accepted in "_abc d", but in "xabc" it is rejected because 'x' comes just
	 * before it.
	 */
	private boolean isWholeWordValid(String text, int foundIndex, String textFound) {
		if (!isWholeWord)
			return true;
		if (foundIndex > 0 && Character.isLetterOrDigit(text.charAt(foundIndex - 1)))
			return false;
		if (foundIndex + textFound.length() < text.length() && Character.isLetterOrDigit(text.charAt(foundIndex + textFound.length())))
			return false;
		return true;
	}

	private static int getLineNumber(String text, int index) {
		return StringUtils.countMatches(text.substring(0, index), '\n') + 1;
	}
	
	/**
	 * Returns the line that holds index, without its newlines. For "ab\ncd" at index 3, lastEOL is
	 * 2 and nextEOL is -1, which gives "cd".
	 */
	private static String getLineMessage(String text, int index) {
		int lastEOL = text.lastIndexOf('\n', index - 1);
		int nextEOL = text.indexOf('\n', index);
		if (lastEOL < 0) {
			if (nextEOL < 0)
				return text;
			else
				return text.substring(0, nextEOL);
		}
		else if (nextEOL < 0)
			return text.substring(lastEOL + 1, text.length());
		else
			return text.substring(lastEOL + 1, nextEOL);
	}
	
	/**
	 * Only the first accepted match in each text is reported.
	 */
	private void acceptIfMatchesContent(Manageable element, String content, String location, SearchRequestor requestor) {
		int index = findIn(content);
		if (index >= 0) {
			String lineMessage = getLineMessage(content, index);
			int lineNumber = getLineNumber(content, index);
			requestor.acceptResult(new DefaultSearchResultElement(element, new StringBuilder(String.valueOf(element.getQualifiedName())).append(" (").append(location).append(")").toString(), lineMessage, lineNumber));
		}
	}
	
	private void acceptItMatchesDocumentation(Manageable element, SearchRequestor requestor) {
		if (element instanceof Documentable)
			acceptIfMatchesContent(element, ((Documentable) element).getDocumentation(), ContentQuery.DOCUMENTATION, requestor);
	}
	
	protected boolean traverse(Project project, SearchRequestor requestor) {
		acceptItMatchesDocumentation(project, requestor);
		return true;
	}

	protected boolean traverse(RuleSet ruleSet, SearchRequestor requestor) {
		acceptItMatchesDocumentation(ruleSet, requestor);
		return true;
	}

	protected boolean traverse(ServiceSet serviceSet, SearchRequestor requestor) {
		acceptItMatchesDocumentation(serviceSet, requestor);
		return true;
	}

	protected boolean traverse(ServiceSetImport _import, SearchRequestor requestor) {
		acceptItMatchesDocumentation(_import, requestor);
		return true;
	}
	
	protected boolean traverse(Scenario scenario, SearchRequestor requestor) {
		acceptItMatchesDocumentation(scenario, requestor);
		return true;
	}

	protected boolean traverse(QARule rule, SearchRequestor requestor) {
		acceptItMatchesDocumentation(rule, requestor);
		return true;
	}

	protected boolean traverse(RuleSetCall call, SearchRequestor requestor) {
		acceptItMatchesDocumentation(call, requestor);
		return true;
	}

	/**
	 * A service is checked twice, so it can give two results, one for its documentation and one
	 * for its source.
	 */
	protected boolean traverse(Service service, SearchRequestor requestor) {
		acceptItMatchesDocumentation(service, requestor);
		acceptIfMatchesContent(service, service.getBody(), ContentQuery.SOURCE, requestor);
		return true;
	}
	
}
