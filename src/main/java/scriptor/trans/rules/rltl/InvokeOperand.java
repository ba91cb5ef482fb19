package scriptor.trans.rules.rltl;

import com.mia.common.ResolveException;

import java.util.Arrays;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;

/**
 * A MIA TL operand executing a service and passing as value the result of the operation.
 */
public final class InvokeOperand extends Operand {
	private ServiceCall call;

	/**
	 * Creates a new invoke operand.
	 * 
	 * @param call
	 *            The service invoked.
	 */
	public InvokeOperand(ServiceCall call) {
		this.call = call;
	}

	/**
	 * Gets the service invoked by this operand.
	 * 
	 * @return The service invoked.
	 */
	public ServiceCall getCall() {
		return call;
	}

	/**
	 * @see scriptor.trans.rules.rltl.Operand#getValue(scriptor.trans.rules.interpreted.InterpretedContext)
	 */
	public Object getValue(InterpretedContext context)
			throws EvaluationException {
		// The service runs again on every getValue call, so side effects repeat each time the
		// operand is read.
		return getCall().evaluate(context);
	}

	/**
	 * @see scriptor.trans.rules.rltl.Operand#resolve(scriptor.trans.rules.interpreted.BuilderContext,
	 *      scriptor.trans.rules.rltl.Operator)
	 */
	protected void resolve(BuilderContext context, Operator fromOperator)
			throws ResolveException {
		getCall().resolve(context, fromOperator);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getCall().toString();
	}

	/*
	 * @see scriptor.trans.rules.rltl.Operand#getOperands()
	 */
	public List<Operand> getOperands() {
		// Exposes the call's parameters as this operand's children.
		return Arrays.asList(getCall().getCallParameters());
	}
}
