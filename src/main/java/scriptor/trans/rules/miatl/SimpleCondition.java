/*
 * Turns one operand's value into a truth value. Null is false, and a Boolean is used directly. Any
 * other value is viewed as a sequence that is true only when it is non-empty and every element
 * equals Boolean.TRUE.
 */
package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;

/**
 * A simple condition is just and operand that is evaluated to a boolean value
 */
public final class SimpleCondition extends Condition
{
    private Operand operand;

    public SimpleCondition(Operand operand)
    {
        this.operand = operand;
    }

    /**
     * Retrun the operand
     * 
     * @return the operand
     */
    public Operand getOperand()
    {
        return operand;
    }

    /**
     * Recurses one element per call and returns true once the iterator is exhausted, so the caller
     * must reject an empty sequence first. For [TRUE, TRUE] it returns true; for [TRUE, "x"] the
     * second element stops it with false.
     */
    private boolean isTrue(Iterator i)
    {
        if (!i.hasNext())
        {
            return true;
        }
        else
        {
            if (i.next().equals(Boolean.TRUE))
            {
                if (isTrue(i))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isTrue(InterpretedContext context) throws EvaluationException
    {
        Object value = getOperand().getValue(context);
        if (value == null)
        {
            return false;
        }
        else if (value instanceof Boolean)
        {
            return value.equals(Boolean.TRUE);
        }
        else
        {
            // A single non-Boolean value such as a string becomes a one-element sequence and so
            // evaluates to false.
            Iterator values = Operator.asIterator(value);

            if (values.hasNext())
            {
                return isTrue(values);
            }
            return false;
        }

    }

    protected void resolve(BuilderContext context, Operator fromOperator) throws ResolveException
    {
        getOperand().resolve(context, fromOperator);
    }

    public String toString()
    {
        return getOperand().toString();
    }

    /**
     * Override default implementation
     */
    public List<Operand> getOperands()
    {
        return Collections.singletonList(getOperand());
    }

}
