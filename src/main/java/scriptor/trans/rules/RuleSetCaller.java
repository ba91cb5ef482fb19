/*
 * Common view of a rule set caller: called set, model declarations, model and context mappings,
 * context.
 */
package scriptor.trans.rules;

import com.mia.common.Resolvable;

public interface RuleSetCaller
		extends Resolvable {
	public RuleSet getCalledRuleSet();

	public ModelDeclarationUnit getModelDeclarationUnit();

	public ModelMapping getModelMapping();

	public RuleContext getContext();

	public ContextMapping getContextMapping();
}
