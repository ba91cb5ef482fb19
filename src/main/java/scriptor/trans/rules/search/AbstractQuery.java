/*
 * Template for queries: search() fills a new DefaultSearchResult, and search(requestor) wraps
 * performSearch in startSearch and endSearch.
 */
package scriptor.trans.rules.search;

abstract class AbstractQuery implements SearchQuery {

	public SearchResult search() {
		DefaultSearchResult result = new DefaultSearchResult(this);
		search(result);
		return result;
	}
	
	public void search(SearchRequestor requestor) {
		requestor.startSearch();
		performSearch(requestor);
		requestor.endSearch();
	}
	
	protected abstract void performSearch(SearchRequestor requestor);
	
}
