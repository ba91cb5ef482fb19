/*
 * Removes a named trans link between the values of the start and end operands through the
 * transformation manager; evaluateAction reuses evaluateService and discards its null result.
 */
package scriptor.trans.rules.miatl;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.ActionOperator;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.ServiceOperator;

/**
 * Transformation operator to remove a trans links
 */
public final class RemoveTransLinkOperator extends LinkOperator implements
        ActionOperator, ServiceOperator
{

    public static final String KEYWORD = "removeTransLink";

    public RemoveTransLinkOperator(String linkName, Operand beg, Operand end)
    {
        super(linkName, beg, end);
    }

    public void evaluateAction(InterpretedContext context) throws EvaluationException
    {
        evaluateService(context);
    }

    public Object evaluateService(InterpretedContext context) throws EvaluationException
    {
        // Unlike link removal, the start gets no model-object check and is passed as a plain
        // Object. As there, it is checked before the end operand is evaluated.
        Object start = getStart().getValue(context);
        checkSource(start);
        Object end = getEnd().getValue(context);
        checkTarget(end);
        context.getTransformationManager().removeTransLink(getLinkName(), start, end);
        return null;
    }

    String getKeyword()
    {
        return KEYWORD;
    }
}
