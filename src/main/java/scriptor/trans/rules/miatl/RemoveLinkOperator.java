/*
 * Removes a named link between the start and end operand values through the transformation
 * manager, either as an action or as a service that returns null.
 */
package scriptor.trans.rules.miatl;

import org.eclipse.emf.ecore.EObject;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.ActionOperator;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.ServiceOperator;

/**
 * Transformation operator to remove a MOF link
 */
public final class RemoveLinkOperator extends LinkOperator implements ActionOperator, ServiceOperator
{

    public static final String KEYWORD = "removeLink";

    public RemoveLinkOperator(String linkName, Operand beg, Operand end)
    {
        super(linkName, beg, end);
    }

    public void evaluateAction(InterpretedContext context) throws EvaluationException
    {
        evaluateService(context);
    }

    public Object evaluateService(InterpretedContext context) throws EvaluationException
    {
        // Start is evaluated and checked before end is evaluated, so a failed start check stops
        // the call before the end operand runs. The start is then cast to EObject for removeLink,
        // while the target is passed as an Object.
        Object source = getStart().getValue(context);
        checkSource(source);
        checkSourceMOFObject(source);
        Object target = getEnd().getValue(context);
        checkTarget(target);
        context.getTransformationManager().removeLink(getLinkName(), (EObject) source, target);
        return null;
    }

    String getKeyword()
    {
        return KEYWORD;
    }

}
