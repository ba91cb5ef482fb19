/*
 * Declares local variables in an interpreted context, holding a list of RLVariable. In a query
 * chain it registers the variables, evaluates the remaining operators and then removes the
 * variables in a finally block, so the variables are visible only to downstream operators of that
 * branch. As an action or a service it registers them without removing them. resolve registers
 * each name in the builder context before resolving the variable, and toString renders the form
 * "declare a, b".
 */
package scriptor.trans.rules.rltl;

import com.mia.common.ResolveException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.ActionOperator;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.QueryOperator;
import scriptor.trans.rules.interpreted.ServiceOperator;

/**
 * The operator defining a set of {@link RLVariable}.
 */
public final class DeclareOperator extends Operator implements QueryOperator,
		ActionOperator, ServiceOperator {
	/**
	 * The keyword associated with the MIA declare operator.
	 */
	public final static String KEYWORD = "declare"; //$NON-NLS-1$

	/**
	 * Expected to hold only RLVariable elements, since every loop casts to that type. The list
	 * passed in is stored as given.
	 */
	private List variables;

	/**
	 * Creates a new MIA declare operator.
	 * 
	 * @param variables
	 *            The variables defined by this operator.
	 */
	public DeclareOperator(List variables) {
		this.variables = variables;
	}

	/**
	 * @see scriptor.trans.rules.interpreted.ActionOperator#evaluateAction(scriptor.trans.rules.interpreted.InterpretedContext)
	 */
	public void evaluateAction(InterpretedContext context)
			throws EvaluationException {
		// Action evaluation registers the variables exactly as service evaluation does and
		// discards the null result.
		evaluateService(context);
	}

	/**
	 * @see scriptor.trans.rules.interpreted.QueryOperator#evaluateQuery(scriptor.trans.rules.interpreted.InterpretedContext,
	 *      java.util.List, int)
	 */
	public void evaluateQuery(
			InterpretedContext context,
			List operators,
			int index) throws EvaluationException {
		// The finally block removes the variables even when a downstream operator throws, so a
		// failed branch leaves no declared names behind.
		try {
			registerVariables(context);
			evaluateNextQueryOperator(context, operators, index + 1);
		} finally {
			unregisterVariables(context);
		}
	}

	/**
	 * @see scriptor.trans.rules.interpreted.ServiceOperator#evaluateService(scriptor.trans.rules.interpreted.InterpretedContext)
	 */
	public Object evaluateService(InterpretedContext context)
			throws EvaluationException {
		// The variables stay in the context afterwards, and the method always returns null.
		registerVariables(context);
		return null;
	}

	/**
	 * Gets the variables defined and used by this operator.
	 * 
	 * @return The variables.
	 */
	public List getVariables() {
		return variables;
	}

	private void registerVariables(InterpretedContext context)
			throws EvaluationException {
		for (Iterator i = getVariables().iterator(); i.hasNext();) {
			RLVariable variable = (RLVariable) i.next();
			// Each variable starts with a null value; later operators are expected to assign it.
			context.addLocalVariable(variable.getName(), null);
		}
	}

	private void unregisterVariables(InterpretedContext context)
			throws EvaluationException {
		for (Iterator i = getVariables().iterator(); i.hasNext();) {
			RLVariable variable = (RLVariable) i.next();
			context.removeLocalVariable(variable.getName());
		}
	}

	/**
	 * @see scriptor.trans.rules.rltl.Operator#resolve(scriptor.trans.rules.interpreted.BuilderContext)
	 */
	public void resolve(BuilderContext context) throws ResolveException {
		try {
			for (Iterator i = getVariables().iterator(); i.hasNext();) {
				RLVariable variable = (RLVariable) i.next();
				// The name is registered before the variable is resolved, so resolution can find
				// it. An IllegalArgumentException from either step becomes a build exception
				// naming this operator.
				context.addLocalVariable(variable.getName(), null);
				variable.resolve(context, this);
			}
		} catch (IllegalArgumentException e) {
			throw context.createBuildException(this, e.getMessage());
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("declare "); //$NON-NLS-1$
		// A separator is added only between elements: two variables a and b give "declare a, b",
		// and an empty list gives "declare ".
		for (Iterator i = getVariables().iterator(); i.hasNext();) {
			RLVariable variable = (RLVariable) i.next();
			buffer.append(variable);
			if (i.hasNext()) {
				buffer.append(", "); //$NON-NLS-1$
			}
		}
		return buffer.toString();
	}

	/**
	 * @see scriptor.trans.rules.interpreted.QueryOperator#getOperands()
	 */
	public List<Operand> getOperands() {
		return Collections.emptyList();
	}
}
