/*
 * Operator evaluated as a query, given the list of dimensions and the index of the current one.
 */
package scriptor.trans.rules.interpreted;

import java.util.List;

import scriptor.trans.rules.EvaluationException;

public interface QueryOperator extends InterpretedOperator {
	public void evaluateQuery(
		InterpretedContext context,
		List dimensions,
		int currentDimension ) throws EvaluationException;
}
