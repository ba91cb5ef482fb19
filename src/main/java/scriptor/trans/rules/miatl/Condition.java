package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;

/** Base representation of a condition. */
public abstract class Condition
{
	/** Returns <code>true</code> if the condition is true.
	 * @param context Current interpretation context.
	 * @return <code>True</code> if the condition is true.
	 * @throws EvaluationException Thrown to report an evaluation error
	 */
	public abstract boolean isTrue(InterpretedContext context)
			throws EvaluationException;
	
	/** Checks conditions semantic.
	 * @param context The current building context
	 * @param fromOperator The operator that contains the condition
	 * @throws ResolveException If a resolution error occurs
	 */
	protected abstract void resolve(BuilderContext context, Operator fromOperator)
			throws ResolveException;
	
	/**
	 * Returns the operands used by this condition.
	 */
	public abstract List<Operand> getOperands();
}
