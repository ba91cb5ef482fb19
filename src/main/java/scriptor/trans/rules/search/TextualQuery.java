package scriptor.trans.rules.search;

import com.mia.core.regex.RegexAnalyser;

import scriptor.trans.rules.Project;

/**
 * A query searching text.
 */
abstract class TextualQuery extends ProjectScopeQuery {

	private String searchedText;

	private boolean isCaseSensitive;

	private boolean isRegex;

	/**
	 * Constructor for a textual query.
	 * 
	 * @param project
	 *            the project to search within.
	 * @param searchedText
	 *            the text to search for.
	 * @param isCaseSensitive
	 *            if the search took case into account or not.
	 * @param isRegex
	 *            <code>true</code> if the search is a regular expression, or
	 *            <code>false</code> otherwise.
	 */
	TextualQuery(Project project, String searchedText,
			boolean isCaseSensitive, boolean isRegex) {
		super(project);
		this.searchedText = searchedText;
		this.isCaseSensitive = isCaseSensitive;
		this.isRegex = isRegex;
	}

	public String getSearchedText() {
		return searchedText;
	}

	/**
	 * The method name is spelled this way and is the one that matches calls.
	 */
	public boolean isCaseSentive() {
		return isCaseSensitive;
	}

	public boolean isRegex() {
		return isRegex;
	}

	/**
	 * Without a regex, the whole text must be equal to the searched text, either exactly or
	 * ignoring case. For example, "Rule" matches "rule" only when the search is not case
	 * sensitive. With a regex, case sensitivity is passed to RegexAnalyser.
	 */
	protected final boolean matches(String text) {
		if (!isRegex())
			if (isCaseSentive())
				return getSearchedText().equals(text);
			else
				return getSearchedText().equalsIgnoreCase(text);
		else
			return RegexAnalyser.isMatching(getSearchedText(), text, isCaseSentive());
	}

}
