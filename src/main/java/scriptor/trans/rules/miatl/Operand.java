package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import java.util.Collections;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;

/**
 * The base for operand. An operand usually return a value when
 * {@link #getValue(InterpretedContext)} is called
 */
public abstract class Operand
{

    /**
     * Evaluate the operand under a given context
     * 
     * @param context
     *            the context holding the current values of the local variables
     *            at the moment of the evaluation
     * @throws EvaluationException
     *             if an error occurs during the evaluation
     * @return the value given by this operand
     */
    public abstract Object getValue(InterpretedContext context) throws EvaluationException;

    /**
     * Resolve the direct and sub operand of this operand
     * 
     * @param context
     *            the context used to resolve names
     * @param fromOperator
     *            the operator containing this operand
     * @throws ResolveException
     *             if an error occurs during the resolve
     */
    protected abstract void resolve(BuilderContext context, Operator fromOperator)
            throws ResolveException;

    /**
     * Return the Operands contained by this Operand. Default implementation
     * return an empty list. Subclass must override if they have children
     * Operands.
     */
    public List<Operand> getOperands()
    {
        // The returned list is immutable, so callers must not add to it; subclasses with children
        // return their own list.
        return Collections.emptyList();
    }
}
