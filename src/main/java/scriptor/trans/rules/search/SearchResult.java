package scriptor.trans.rules.search;

/**
 * The elements found by a {@link SearchQuery}, sorted by location.
 */
public interface SearchResult {

	/**
	 * Already sorted by location, so callers can show them in this order.
	 */
	SearchResultElement[] getMatchingElements();
}
