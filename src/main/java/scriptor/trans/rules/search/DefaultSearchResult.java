/*
 * Serves as the requestor for its own query. startSearch clears the elements, acceptResult skips
 * an element already held as judged by equals, and endSearch sorts the elements. update reruns the
 * query into this same object and ignores the project it is given.
 */
package scriptor.trans.rules.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import scriptor.trans.rules.Project;

class DefaultSearchResult implements SearchResult, SearchRequestor {

	private AbstractQuery query;
	private List elements;
	
	public DefaultSearchResult(AbstractQuery query) {
		this.query = query;
		elements = new ArrayList();
	}
	
	public void startSearch() {
		clear();
	}
	
	public void endSearch() {
		// Sorting needs every element to be Comparable; DefaultSearchResultElement orders by
		// location ignoring case.
		Collections.sort(elements);
	}
	
	public void acceptResult(SearchResultElement element) {
		if (!elements.contains(element))
			elements.add(element);
	}
	
	public boolean isEmpty() {
		return elements.isEmpty();
	}
	
	public int size() {
		return elements.size();
	}
	
	public SearchResultElement[] getMatchingElements() {
		SearchResultElement[] result = new SearchResultElement[elements.size()];
		elements.toArray(result);
		return result;
	}
	
	public SearchResultElement getMatchingElement(int index) {
		return (SearchResultElement) elements.get(index);
	}
	
	public void clear() {
		elements.clear();
	}
	
	public boolean remove(SearchResultElement element) {
		return elements.remove(element);
	}
	
	public void update(Project project) {
		query.search(this);
	}
	
}
