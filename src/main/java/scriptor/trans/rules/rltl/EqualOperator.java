package scriptor.trans.rules.rltl;

import com.mia.common.ResolveException;

import java.util.Arrays;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.QueryOperator;

/**
 * The operator testing equality between two sources.
 */
public final class EqualOperator extends Operator implements QueryOperator {
	/**
	 * The keyword parsed by the MIA compiler.
	 */
	public static final String EQUAL_KEYWORD = "Equal"; //$NON-NLS-1$

	private Operand firstOperand;
	private Operand secondOperand;

	/**
	 * Creates a new equal operator with the specified operands.
	 * 
	 * @param firstOperand
	 *            The first operand.
	 * @param secondOperand
	 *            The second operand.
	 */
	public EqualOperator(Operand firstOperand, Operand secondOperand) {
		this.firstOperand = firstOperand;
		this.secondOperand = secondOperand;
	}

	/**
	 * @see scriptor.trans.rules.interpreted.QueryOperator#evaluateQuery(scriptor.trans.rules.interpreted.InterpretedContext,
	 *      java.util.List, int)
	 */
	public void evaluateQuery(
			InterpretedContext context,
			List operators,
			int index) throws EvaluationException {
		// Both operands are evaluated before comparing, and either one being null aborts the whole
		// query instead of counting as unequal.
		Object source = getFirstOperand().getValue(context);
		if (source == null) {
			throw new EvaluationException(new StringBuilder()
					.append("Source object is Null in ").append(toString()) //$NON-NLS-1$
					.toString());
		}

		Object target = getSecondOperand().getValue(context);
		if (target == null) {
			throw new EvaluationException(new StringBuilder()
					.append("Target object is Null in ").append(toString()) //$NON-NLS-1$
					.toString());
		}

		// Uses the source's equals, so the result depends on the value types; for example Integer
		// 1 and Long 1 are not equal.
		boolean isEqual = source.equals(target);

		// Negation controls only whether the chain continues; nothing is returned, a failed test
		// just prunes this branch.
		if (isNotOperator()) {
			if (!isEqual)
				evaluateNextQueryOperator(context, operators, index + 1);
		} else {
			if (isEqual)
				evaluateNextQueryOperator(context, operators, index + 1);
		}
	}

	/**
	 * Gets the first operand of this operator.
	 * 
	 * @return The first operand.
	 */
	public Operand getFirstOperand() {
		return firstOperand;
	}

	/**
	 * Gets the second operand of this operator.
	 * 
	 * @return The second operand.
	 */
	public Operand getSecondOperand() {
		return secondOperand;
	}

	/**
	 * @see scriptor.trans.rules.rltl.Operator#resolve(scriptor.trans.rules.interpreted.BuilderContext)
	 */
	public void resolve(BuilderContext context) throws ResolveException {
		getFirstOperand().resolve(context, this);
		getSecondOperand().resolve(context, this);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(isNotOperator() ? "! " : "").append(EQUAL_KEYWORD) //$NON-NLS-1$ //$NON-NLS-2$
				.append("(").append(getFirstOperand()).append(", ") //$NON-NLS-1$ //$NON-NLS-2$
				.append(getSecondOperand()).append(")"); //$NON-NLS-1$
		return builder.toString();
	}

	/*
	 * @see scriptor.trans.rules.interpreted.QueryOperator#getOperands()
	 */
	public List<Operand> getOperands() {
		return Arrays.asList(new Operand[] { getFirstOperand(),
				getSecondOperand() });
	}
}
