/*
 * Declares local variables by name, each starting with a null value. In a query, the variables are
 * registered, the rest of the operator chain is evaluated, and the variables are removed in a
 * finally block, so they last only for that branch. As an action or service, the variables are
 * only registered and stay in the context. resolve adds each name to the builder context before
 * resolving that variable.
 */
package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import java.util.Iterator;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.ActionOperator;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.QueryOperator;
import scriptor.trans.rules.interpreted.ServiceOperator;

/** Operator for operation ${declare v1, ..., vn}. */
public final class DeclareOperator extends Operator
		implements QueryOperator, ActionOperator, ServiceOperator
{
	public final static String KEYWORD = "declare";
	
	/** Local variables to declare. */
	private List variables;
	
	/** Constructor.
	 * @param variables <code>List</code> of declared <code>MIAVariable</code>s.
	 */
	public DeclareOperator(List variables)
	{
		this.variables = variables;
	}
	
	public void evaluateAction(InterpretedContext context)
			throws EvaluationException
	{
		evaluateService(context);
	}
	
	public void evaluateQuery(InterpretedContext context, List operators, int operatorIndex)
			throws EvaluationException
	{
		try
		{
			// Registration comes first, so the operators that follow can see these names.
			registerVariables(context);
			evaluateNextQueryOperator(context, operators, operatorIndex + 1);
		}
		finally
		{
			// Removal runs even when a later operator throws, so the names never outlive this
			// branch of the query.
			unregisterVariables(context);
		}
	}
	
	public Object evaluateService(InterpretedContext context)
			throws EvaluationException
	{
		// Nothing is removed here, so the variables remain in the context after this call.
		registerVariables(context);
		return null;
	}
	
	// PROPERTIES
	
	/** Returns the declared variables. */
	public List getVariables()
	{
		return variables;
	}
	
	/** Create local variables given by the variables */
	private void registerVariables(InterpretedContext context)
			throws EvaluationException
	{
		for( Iterator i = getVariables().iterator(); i.hasNext(); )
		{
			MIAVariable variable = (MIAVariable) i.next();
			// Each variable starts with a null value until an operator assigns it.
			context.addLocalVariable(variable.getName(), null);
		}
	}
	
	/** Remove previously created local variables. */
	private void unregisterVariables(InterpretedContext context)
			throws EvaluationException
	{
		for( Iterator i = getVariables().iterator(); i.hasNext(); )
		{
			MIAVariable variable = (MIAVariable) i.next();
			context.removeLocalVariable(variable.getName());
		}
	}
	
	public void resolve(BuilderContext context)
			throws ResolveException
	{
		// CHECKSTOP Exception
		try
		{
			for( Iterator i = getVariables().iterator(); i.hasNext(); )
			{
				MIAVariable variable = (MIAVariable) i.next();
				// Each name is added before its variable is resolved. Any IllegalArgumentException
				// raised while adding or resolving becomes a build exception for this operator and
				// keeps its message.
				context.addLocalVariable(variable.getName(), null);
				variable.resolve(context, this);
			}
		}
		catch( IllegalArgumentException e )
		{
			throw context.createBuildException(this, e.getMessage());
		}
		// CHECKSTART Exception
	}
	
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("declare ");
		for( Iterator i = getVariables().iterator(); i.hasNext(); )
		{
			MIAVariable variable = (MIAVariable) i.next();
			buffer.append(variable);
			// The separator is added only when more variables follow, so the text has no trailing
			// comma.
			if( i.hasNext() )
				buffer.append(", ");
		}
		return buffer.toString();
	}
}
