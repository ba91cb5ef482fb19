/*
 * Reference query whose references are the traced element's potential called objects from
 * getPotentialCalledObjects.
 */
package scriptor.trans.rules.search;

import java.util.Collection;

import scriptor.trans.common.Traceable;

class DeclarationsOfCalledQuery extends ReferencesQuery {

	public DeclarationsOfCalledQuery(Traceable element) {
		super(element);
	}

	protected Collection getReferences() {
		return getTraceable().getPotentialCalledObjects();
	}

}
