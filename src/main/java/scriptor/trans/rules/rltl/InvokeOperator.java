/*
 * Runs a ServiceCall as an action, a service or a query step. As a service it returns the call's
 * result; as an action it discards that result. In a query chain it acts as a filter: the
 * following operators run only when the result equals Boolean.TRUE, or, if the operator is
 * negated, only when it does not. Resolution and operand listing delegate to the call.
 */
package scriptor.trans.rules.rltl;

import com.mia.common.ResolveException;

import java.util.Arrays;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.ActionOperator;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.QueryOperator;
import scriptor.trans.rules.interpreted.ServiceOperator;

/**
 * The operator executing a self contained service.
 */
public final class InvokeOperator extends Operator implements QueryOperator,
		ActionOperator, ServiceOperator {
	private ServiceCall call;

	/**
	 * Creates a new invoke operator.
	 * 
	 * @param call
	 *            The service invoked.
	 */
	public InvokeOperator(ServiceCall call) {
		this.call = call;
	}

	/**
	 * @see scriptor.trans.rules.interpreted.ActionOperator#evaluateAction(scriptor.trans.rules.interpreted.InterpretedContext)
	 */
	public void evaluateAction(InterpretedContext context)
			throws EvaluationException {
		// The call runs for its side effects only; its result is dropped.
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
		Object result = getCall().evaluate(context);
		// Only Boolean.TRUE counts as true. Null, FALSE or a non-Boolean such as the string "yes"
		// all count as false, so a negated operator continues for them.
		boolean isTrue = Boolean.TRUE.equals(result);

		// When the test fails, nothing further in the chain is evaluated for this branch.
		if (isNotOperator()) {
			if (!isTrue) {
				evaluateNextQueryOperator(context, operators, index + 1);
			}
		} else {
			if (isTrue) {
				evaluateNextQueryOperator(context, operators, index + 1);
			}
		}
	}

	/**
	 * @see scriptor.trans.rules.interpreted.ServiceOperator#evaluateService(scriptor.trans.rules.interpreted.InterpretedContext)
	 */
	public Object evaluateService(InterpretedContext context)
			throws EvaluationException {
		return getCall().evaluate(context);
	}

	/**
	 * Gets the invoke call handled by this operator.
	 * 
	 * @return The service invoked.
	 */
	public ServiceCall getCall() {
		return call;
	}

	/**
	 * @see scriptor.trans.rules.rltl.Operator#resolve(scriptor.trans.rules.interpreted.BuilderContext)
	 */
	public void resolve(BuilderContext context) throws ResolveException {
		getCall().resolve(context, this);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Negated operators print with a leading "! " before the call text.
		builder.append(isNotOperator() ? "! " : "").append(getCall().toString()); //$NON-NLS-1$ //$NON-NLS-2$
		return builder.toString();
	}

	/*
	 * @see scriptor.trans.rules.interpreted.QueryOperator#getOperands()
	 */
	public List<Operand> getOperands() {
		// The operands are the call's parameters, returned as a fixed-size list view over the
		// parameter array.
		return Arrays.asList(getCall().getCallParameters());
	}
}
