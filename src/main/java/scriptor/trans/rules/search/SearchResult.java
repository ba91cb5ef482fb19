package scriptor.trans.rules.search;

import scriptor.trans.rules.Project;

/**
 * The elements found by a {@link SearchQuery}, sorted by location.
 */
public interface SearchResult {

	boolean isEmpty();

	int size();

	SearchResultElement[] getMatchingElements();

	SearchResultElement getMatchingElement(int index);

	void clear();

	boolean remove(SearchResultElement element);

	/**
	 * Runs the query again on the given project, replacing the elements.
	 */
	void update(Project project);
}
