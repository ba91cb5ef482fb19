/*
 * Operator that is run for its effect on the context and yields no value.
 */
package scriptor.trans.rules.interpreted;

import scriptor.trans.rules.EvaluationException;

public interface ActionOperator extends InterpretedOperator {
	public void evaluateAction( InterpretedContext context )
		throws EvaluationException;
}
