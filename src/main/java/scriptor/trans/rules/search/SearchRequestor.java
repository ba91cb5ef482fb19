package scriptor.trans.rules.search;

/**
 * An object that requests the result of a search, as an Eclipse Search. It is
 * possible to know when a search starts and when it ends.
 */
public interface SearchRequestor {

	/**
	 * Sent when a search starts.
	 */
	void startSearch();

	/**
	 * Sent when a search ends.
	 */
	void endSearch();

	/**
	 * When a new result occurs, this method is called.
	 */
	void acceptResult(SearchResultElement element);
}
