package scriptor.trans.rules.rltl;

import com.mia.common.ResolveException;

import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;

/**
 * A link operator using a default value when the end operand does not provide any core value.
 */
public final class DefaultLinkOperator extends LinkOperator {
	private Operand defaultValue;

	/**
	 * Creates a new default link operator.
	 * 
	 * @param linkName
	 *            The name of the link for this operator.
	 * @param start
	 *            The start operand.
	 * @param end
	 *            The end operand.
	 * @param defaultValue
	 *            The default value to use when the end operand does not provide any core
	 *            value.
	 */
	public DefaultLinkOperator(
			String linkName,
			Operand start,
			Operand end,
			Operand defaultValue) {
		super(linkName, start, end);
		this.defaultValue = defaultValue;
	}

	/**
	 * @see scriptor.trans.rules.rltl.LinkOperator#getAvailableTargets(scriptor.trans.rules.interpreted.InterpretedContext,
	 *      java.lang.String, java.lang.Object)
	 */
	List getAvailableTargets(
			InterpretedContext context,
			String linkName,
			Object source) throws EvaluationException {
		// The returned list gets a default added when empty, so it must be a mutable list.
		List targets = super.getAvailableTargets(context, linkName, source);

		if (targets.isEmpty()) {
			// The default is evaluated only when no target exists, and at most once per source.
			Object defaultValue = getDefaultValue().getValue(context);
			if (defaultValue == null) {
				throw new EvaluationException(new StringBuilder()
						.append("Default value is Null in ") //$NON-NLS-1$
						.append(toString()).toString());
			}
			targets.add(defaultValue);
		}

		return targets;
	}

	/**
	 * Gets the default value of this operator.
	 * 
	 * @return The default value of this operator.
	 */
	public Operand getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @see scriptor.trans.rules.rltl.Operator#resolve(scriptor.trans.rules.interpreted.BuilderContext)
	 */
	public void resolve(BuilderContext context) throws ResolveException {
		super.resolve(context);

		// Resolves the default value too, since getAvailableTargets may evaluate it.
		getDefaultValue().resolve(context, this);
		// This compares the end operand with the predefined NONE constant; whether it ever matches
		// depends on how Operand implements equals.
		if (Constant.NONE.equals(getEnd()))
			throw context.createBuildException(this, new StringBuilder()
					.append("Can't use ") //$NON-NLS-1$
					.append(getEnd()).append(" as target").toString()); //$NON-NLS-1$
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(isNotOperator() ? "! " : "").append(getLinkName()) //$NON-NLS-1$ //$NON-NLS-2$
				.append("(").append(getStart()).append(", ").append(getEnd()) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(", ").append(getDefaultValue()).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
		return builder.toString();
	}
}
