/*
 * Reference query whose references are the traced element's synonym objects from
 * getSynonymObjects.
 */
package scriptor.trans.rules.search;

import java.util.Collection;

import scriptor.trans.common.Traceable;

class DeclarationsOfThisQuery extends ReferencesQuery {

	public DeclarationsOfThisQuery(Traceable element) {
		super(element);
	}
	
	protected Collection getReferences() {
		return getTraceable().getSynonymObjects();
	}

}
