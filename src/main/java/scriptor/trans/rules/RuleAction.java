package scriptor.trans.rules;

/**
 * Used to define the action part of a rule.
 */
public abstract class RuleAction extends QARulePart {
	
	//- CONSTRUCTOR
	protected RuleAction(QARule rule) {
		super(rule);
	}
	
	//- METHODS
	@Override
	protected void basicRemove() {
		// nothing to do
	}
	/**
	 * Makes a copy of the action.
	 */
	protected RuleAction copy(QARule rule) {
		// The factory decides the concrete action type; only the body is copied, and into an
		// action for the given rule.
		RuleAction action = getFactory().createAction(rule);
		action.getSystemService().setBody(getSystemService().getBody());
		return action;
	}
	/**
	 * Evaluates the action.
	 */
	public abstract void evaluate(EvaluationManager evaluationManager) throws EvaluationException;
	/**
	 * Gets the factory for the <code>RuleAction</code>.
	 */
	public abstract RuleActionFactory getFactory();
	/**
	 * Gets the kind of <code>RuleAction</code>.
	 */
	public String getKind() {
		return kind();
	}
	/**
	 * Gets the plural of the kind of <code>RuleAction</code>.
	 */
	public String getKinds() {
		return kinds();
	}
	/**
	 * Gets the name of the action
	 */
	public String getName() {
		// Derived from the owning rule's name, e.g. rule "Check" gives "Check.action", so renaming
		// the rule renames its action.
		return getRule().getName()+".action";
	}
	/**
	 * Gets the kind of <code>RuleAction</code>.
	 */
	public static final String kind() {
		return "Action";
	}
	/**
	 * Gets the plural of the kind of <code>RuleAction</code>.
	 */
	public static final String kinds() {
		return "Actions";
	}
}
