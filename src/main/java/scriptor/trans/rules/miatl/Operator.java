package scriptor.trans.rules.miatl;

import com.mia.core.util.Iterators;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.InterpretedOperator;
import scriptor.trans.rules.interpreted.QueryOperator;

/**
 * The base for all operators. The evaluation of an operator returns no
 * information in general but change the state of the
 * {@link InterpretedContext}, i,e its local variable values.
 * <p>
 * Operators can encapsulate other operators, effectively building a tree of
 * operator to evaluate.
 */
public abstract class Operator implements InterpretedOperator
{

    /**
     * Normalises any operand value to an iterator: null gives an empty iterator, an Iterator is
     * returned as is and so shares its position with the caller, a Collection or Object[] yields
     * its elements, and any other value becomes a single element.
     */
    static Iterator asIterator(Object object)
    {
        Iterator values;

        if (object == null)
        {
            values = Iterators.EMPTY_ITERATOR;
        }
        else if (object instanceof Iterator)
        {
            values = (Iterator) object;
        }
        else if (object instanceof Collection)
        {
            values = ((Collection) object).iterator();
        }
        else if (object instanceof Object[])
        {
            values = Iterators.asIterator((Object[]) object);
        }
        else
        {
            values = Iterators.singleton(object);
        }

        return values;
    }

    private int lineNumber;

    public int getLineNumber()
    {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber)
    {
        this.lineNumber = lineNumber;
    }

    /**
     * Evaluate the next query operator of this rule. If there is no further
     * query operator, a copy of the rule is added to the query results.
     * 
     * @param context
     *            The context containing the values for the local variables
     *            during the evaluation
     * @param operators
     *            A list of {@link Operator}, containing all the operators of
     *            the current rule
     * @param operatorIndex
     *            index of the operator to evaluate next
     */
    final void evaluateNextQueryOperator(InterpretedContext context, List operators, int operatorIndex)
            throws EvaluationException
    {
        // Past the last operator every query has bound its variable, so the rule with its current
        // bindings is copied into the results. The copy keeps later rebinding from changing a
        // stored result.
        if (operatorIndex >= operators.size())
        {
            context.addQueryResult(context.getRule().copy());
        }
        else
        {
            // Every operator from operatorIndex on must be a QueryOperator, otherwise the cast
            // fails with ClassCastException.
            QueryOperator operator = (QueryOperator) operators.get(operatorIndex);
            // The line is set before evaluation so that errors raised inside the query report this
            // operator's line.
            context.setCurrentLineNumber(operator.getLineNumber());
            operator.evaluateQuery(context, operators, operatorIndex);
        }
    }

    /**
     * Return the Operands contained by this Operator. Default implementation
     * return an empty list. Subclass must override if they have children
     * Operands.
     */
    public List<Operand> getOperands()
    {
        return Collections.emptyList();
    }
}
