package scriptor.trans.rules.search;

import com.mia.common.Manageable;

import java.util.Collection;
import java.util.Iterator;

import scriptor.trans.common.Traceable;

/**
 * The query to look for references of a given element. Each reference is
 * reported as a search result.
 */
abstract class ReferencesQuery extends AbstractQuery {

	private Traceable element;

	public ReferencesQuery(Traceable element) {
		this.element = element;
	}

	public Traceable getTraceable() {
		return element;
	}

	/**
	 * Every reference is reported with an empty message, in the order of the collection's
	 * iterator; each element must be a Manageable, otherwise the cast fails.
	 */
	protected void performSearch(SearchRequestor requestor) {
		for (Iterator i = getReferences().iterator(); i.hasNext();) {
			Manageable element = (Manageable) i.next();
			requestor.acceptResult(new DefaultSearchResultElement(element, ""));
		}

	}

	protected abstract Collection getReferences();

}
