package scriptor.trans.rules.rltl;

import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.InterpretedContext;

/**
 * Link operator for links whose written name began with "_"; the parser strips that prefix before
 * constructing it.
 */
public final class TransLinkOperator extends LinkOperator {
	/**
	 * Constructor
	 */
	public TransLinkOperator(String linkName, Operand start, Operand end) {
		super(linkName, start, end);
	}

	/**
	 * Check if source is not null
	 * @throws EvaluationException
	 */
	void checkSource(Object source) throws EvaluationException {
		if (source == null)
			throw new EvaluationException("Source object is Null in "
					+ toString());
	}

	/**
	 * @param context
	 * @return null
	 * @throws EvaluationException
	 */
	public Object evaluateService(InterpretedContext context)
			throws EvaluationException {
		// Source is evaluated and checked before the target, so a null source is reported even
		// when the target is null too.
		Object source = getStart().getValue(context);
		checkSource(source);
		
		Object target = getEnd().getValue(context);
		if (target == null)
			throw new EvaluationException("Target object is Null in "
					+ toString());
		// Both ends must be non-null before the link is recorded; the action itself yields no
		// value.
		context.getTransformationManager().addTransLink(getLinkName(), source, target);
		return null;
	}

	/**
	 * @param context
	 * @param linkName
	 * @param source
	 * @return linked targets 
	 * @throws EvaluationException
	 */
	List getAvailableTargets(InterpretedContext context, String linkName,
			Object source) throws EvaluationException {
		return context.getTransformationManager().queryTargetsForTransLink(
				linkName, source);
	}
	
	/**
	 * @param context
	 * @return true if a link exists from source
	 */
	boolean linkExists(InterpretedContext context, String linkName, Object source){
		// The linkName argument is not used; the operator's own link name is passed instead.
		return context.getTransformationManager().transLinkExistsFromSource(getLinkName(), source);
	}

	/**
	 * @param context
	 * @param linkName
	 * @param source
	 * @param target
	 * @return true if link exists from source to target
	 */
	boolean linkExists(InterpretedContext context, String linkName,
			Object source, Object target) {
		return context.getTransformationManager().transLinkExists(getLinkName(),
				source, target);
	}
	
	public String toString() {
		// Renders the name with the "_" prefix restored, e.g. "_owns(a, b)" or "! _owns(a, b)".
		return (isNotOperator() ? "! " : "") + "_" + this.getLinkName() + "("
				+ getStart() + ", " + getEnd() + ")";
	}
}
