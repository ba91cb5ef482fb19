package scriptor.trans.rules.search;

import scriptor.trans.common.Traceable;
import scriptor.trans.rules.Project;

/**
 * A manager for search. It allows to retrieve one particular search query.
 */
public class SearchManager {

	/**
	 * Only static factory methods are offered, so instances are never created.
	 */
	private SearchManager() {
	}

	/**
	 * Creates a name query. The name query will look for objects with a
	 * given name.
	 * 
	 * @param project
	 *            the project within which to search. The project will be
	 *            traversed starting from this parameter.
	 * @param name
	 *            the searched name.
	 * @param isCaseSensitive
	 *            if the search is case sensitive or not
	 * @param isRegex
	 *            is the name a regular expression?
	 */
	public static SearchQuery createNameQuery(Project project, String name,
			boolean isCaseSensitive, boolean isRegex) {
		// The query matches whole names, not substrings, unless isRegex is set.
		return new NameQuery(project, name, isCaseSensitive, isRegex);
	}

	/**
	 * Creates a content query. The content query will look for text
	 * within the project.
	 * 
	 * @param project
	 *            the project within which to search. The project will be
	 *            traversed starting from this parameter.
	 * @param text
	 *            the searched text.
	 * @param isCaseSensitive
	 *            if the search is case sensitive or not
	 * @param isRegex
	 *            is the name a regular expression?
	 * @param isWholeWord
	 *            if plain text, if only whole words are searched or not
	 */
	public static SearchQuery createContentQuery(Project project, String text,
			boolean isCaseSensitive, boolean isRegex, boolean isWholeWord) {
		// isWholeWord is handed to ContentQuery together with the other flags.
		return new ContentQuery(project, text, isCaseSensitive, isRegex,
				isWholeWord);
	}

	/**
	 * Creates an error query. The error query will look for errors.
	 * 
	 * @param project
	 *            the project within which to search. The project will be
	 *            traversed starting from this parameter.
	 * @param errorKind
	 *            the kind of errors to search for
	 */
	public static SearchQuery createErrorQuery(Project project, int errorKind) {
		// The meaning of errorKind is left to ErrorQuery.
		return new ErrorQuery(project, errorKind);
	}

	/**
	 * Creates a query for the declarations of the selected element.
	 * 
	 * @param element
	 *            the element for which to search
	 * @see Traceable
	 */
	public static SearchQuery createDeclarationsOfThisQuery(Traceable element) {
		// Builds a query that finds the declarations of the given element.
		return new DeclarationsOfThisQuery(element);
	}

	/**
	 * Creates a query for the declaration of the element referenced by the
	 * selected element.
	 * 
	 * @param element
	 *            the element for which and from which to search
	 * @see Traceable
	 */
	public static SearchQuery createDeclarationsOfCalledQuery(
			Traceable element) {
		// Unlike the declarations-of-this query, this one follows what the element calls.
		return new DeclarationsOfCalledQuery(element);
	}

	/**
	 * Creates a references query. The references query will look for
	 * every element calling the selected element
	 * 
	 * @param element
	 *            the element for which to search
	 * @see Traceable
	 */
	public static SearchQuery createReferencesToThisQuery(Traceable element) {
		// The results come from the element's potential invokers.
		return new ReferencesToThisQuery(element);
	}
}
