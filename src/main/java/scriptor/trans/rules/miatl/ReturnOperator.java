/*
 * Supplies a service's value by evaluating its single operand in the current context; it changes
 * no state and exposes that operand as its only child.
 */
package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import java.util.Collections;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.ServiceOperator;

/**
 * Return of the value of a service operator.
 */
public final class ReturnOperator extends Operator implements ServiceOperator
{

    /**
     * Statement name
     */
    public static final String KEYWORD = "return";

    /**
     * Returned operand
     */
    private Operand operand;

    /**
     * Constructor
     * 
     * @param operand
     *            the operand returned by this operator
     */
    public ReturnOperator(Operand operand)
    {
        this.operand = operand;
    }

    /**
     * The operand's value is passed through as is, so it may be null, one object, or a list such
     * as a multi-valued PathOperand result.
     */
    public Object evaluateService(InterpretedContext context)
            throws EvaluationException
    {
        return getOperand().getValue(context);
    }

    public Operand getOperand()
    {
        return operand;
    }

    public void resolve(BuilderContext context)
            throws ResolveException
    {
        // Passing this operator as the origin lets resolve errors in the operand point at the
        // return statement.
        getOperand().resolve(context, this);
    }

    public String toString()
    {
        return new StringBuilder("return ").append(getOperand()).toString();
    }

    /**
     * @see scriptor.trans.rules.miatl.Operator#getOperands()
     */
    public List<Operand> getOperands()
    {
        return Collections.singletonList(getOperand());
    }
}
