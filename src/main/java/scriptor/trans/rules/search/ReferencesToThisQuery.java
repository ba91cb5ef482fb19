package scriptor.trans.rules.search;

import java.util.Collection;

import scriptor.trans.common.Traceable;

/**
 * The query to look for the places where this element is used.
 */
class ReferencesToThisQuery extends ReferencesQuery {

	public ReferencesToThisQuery(Traceable element) {
		super(element);
	}

	/**
	 * The places using this element are its potential invokers.
	 */
	protected Collection getReferences() {
		return getTraceable().getPotentialInvokers();
	}

}
