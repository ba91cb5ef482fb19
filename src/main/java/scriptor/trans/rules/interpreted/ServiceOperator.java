/*
 * Operator whose evaluation yields a value.
 */
package scriptor.trans.rules.interpreted;

import scriptor.trans.rules.EvaluationException;

public interface ServiceOperator extends InterpretedOperator {
	public Object evaluateService( InterpretedContext context )
		throws EvaluationException;
}
