/*
 * Implements the interpreted addLink operation, used both as an action and as a service. It
 * evaluates the start operand and checks it as a source, including a MOF-object check, then
 * evaluates and checks the end operand. It then asks the transformation manager to add the named
 * link from the source, cast to EObject, to the target. The result is always null.
 */
package scriptor.trans.rules.miatl;

import org.eclipse.emf.ecore.EObject;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.ActionOperator;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.ServiceOperator;

/** Operator for operation ${addLink(linkName,from,to)}. */
public final class AddLinkOperator extends LinkOperator
		implements ActionOperator, ServiceOperator
{
	public final static String KEYWORD = "addLink";
	
	/** Constructor. */
	public AddLinkOperator(String linkName, Operand start, Operand end)
	{
		super(linkName, start, end);
	}
	
	public void evaluateAction(InterpretedContext context)
			throws EvaluationException
	{
		evaluateService(context);
	}
	
	public Object evaluateService(InterpretedContext context)
			throws EvaluationException
	{
		Object source = getStart().getValue(context);
		checkSource(source);
		// This extra check runs before the cast to EObject that addLink needs for its source.
		checkSourceMOFObject(source);
		Object target = getEnd().getValue(context);
		checkTarget(target);
		context.getTransformationManager().addLink(getLinkName(), (EObject) source, target);
		// The operation yields no value, so service callers always receive null.
		return null;
	}
	
	String getKeyword()
	{
		return KEYWORD;
	}
}
