package scriptor.trans.rules.search;

/**
 * A query that can either return its result as a whole or report it to a
 * {@link SearchRequestor} with {@link #search(SearchRequestor)}.
 */
public interface SearchQuery {

	/**
	 * The search method. Used for retrieving the result of the search.
	 * 
	 * @return the search result.
	 */
	SearchResult search();

	/**
	 * Search reporting to a requestor. A result requestor collects the results
	 * as they come.
	 * 
	 * @param requestor
	 *            a requestor to collect the results as they are found.
	 */
	void search(SearchRequestor requestor);
}
