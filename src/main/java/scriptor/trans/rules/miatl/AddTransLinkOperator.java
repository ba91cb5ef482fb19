/*
 * Implements the interpreted addTransLink operation, used both as an action and as a service. The
 * start operand is evaluated and checked, then the end operand, and the transformation manager's
 * addTransLink receives the link name, source and target. Unlike addLink, the source gets no
 * MOF-object check and is passed as a plain Object.
 */
package scriptor.trans.rules.miatl;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.ActionOperator;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.ServiceOperator;

/** Operator for operation ${addTransLink(linkName,from,to)}. */
public final class AddTransLinkOperator extends LinkOperator
		implements ActionOperator, ServiceOperator
{
	public final static String KEYWORD = "addTransLink";
	
	/** Constructor. */
	public AddTransLinkOperator(String linkName, Operand start, Operand end)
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
		// The start is evaluated and checked before the end is evaluated, so a rejected source
		// stops the operation before the end operand is read.
		Object source = getStart().getValue(context);
		checkSource(source);
		Object target = getEnd().getValue(context);
		checkTarget(target);
		context.getTransformationManager().addTransLink(getLinkName(), source, target);
		// The operation yields no value, so service callers always receive null.
		return null;
	}
	
	String getKeyword()
	{
		return KEYWORD;
	}
}
