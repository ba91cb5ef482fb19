/*
 * Narrows a trace to the evaluations picked out by active filters. Rules marked as filtering join
 * filteringRules when they start and leave it when they finish. While that list is empty, every
 * event goes straight to TraceBuilder; otherwise a rule event is forwarded only if the rule's
 * context matches the filter trace points of every active filtering rule. currentRefinedRule
 * records the matching rule whose query or action is running, so query and service events are
 * forwarded only when they belong to it, and rule set events only when the current step's rule
 * matches.
 */
package com.mia.trans.trace;

import com.mia.common.Resolvable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import scriptor.trans.rules.DeclarativeContext;
import scriptor.trans.rules.IEvaluationContextData;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.RuleContext;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.RuleSetCaller;
import scriptor.trans.rules.Service;
import scriptor.trans.trace.TraceBuilder;

/**
 * if there are no filters activated, then: TraceBuilder methods are called
 * if there are some: TraceBuilder services and rule sets are not called if they do not match the
 * refined rule(s)
 * SubRuleSets are evaluated as they are called from a refined rule
 */
public class TraceBuilderByFilters extends TraceBuilder
{
	/**
	 * Active filtering rules in start order, without duplicates; an empty list means filtering is
	 * off.
	 */
	private List<QARule>	filteringRules	= new ArrayList<QARule>();
	/**
	 * Set when a matching rule starts evaluating or applying its action, and reset to null after
	 * its query is applied or its action finishes.
	 */
	private QARule			currentRefinedRule;

	public TraceBuilderByFilters(String traceId, IEvaluationContextData manager)
	{
		super(traceId, manager);
	}

	public TraceBuilderByFilters(String traceId, IEvaluationContextData basicEvaluationManager, File exportLocation)
	{
		super(traceId, basicEvaluationManager, exportLocation);
	}

	private List<QARule> getFilteringRules()
	{
		return filteringRules;
	}

	private void setFilteringRules(List<QARule> newFilteringRules)
	{
		filteringRules = new ArrayList<QARule>(newFilteringRules);
	}

	private QARule getCurrentRefinedRule()
	{
		return currentRefinedRule;
	}

	private void setCurrentRefinedRule(QARule newCurrentRefinedRule)
	{
		currentRefinedRule = newCurrentRefinedRule;
	}

	private boolean isActivated()
	{
		return !getFilteringRules().isEmpty();
	}

	private void pushRule(QARule rule)
	{
		// A filtering rule entered again while still active is not added twice, so the first
		// ruleEvaluated for it removes it.
		if (getFilteringRules().contains(rule))
			return;
		getFilteringRules().add(rule);
	}

	private void popRule(QARule rule)
	{
		getFilteringRules().remove(rule);
	}

	protected void activateFilters(QARule rule)
	{
		if (rule.isFiltering()) {
			pushRule(rule);
		}
	}

	@Override
	public void ruleAboutToEvaluate(QARule rule)
	{
		// The trace decision is made before activateFilters, so a filtering rule is judged by the
		// filters active before it and only filters the rules evaluated inside it.
		if (!isActivated()) {
			setCurrentRefinedRule(rule);
			super.ruleAboutToEvaluate(rule);
		} else if (isRefinedRule(rule)) {
			setCurrentRefinedRule(rule);
			super.ruleAboutToEvaluate(rule);
		}
		activateFilters(rule);
	}

	@Override
	public void ruleEvaluated(QARule rule)
	{
		if (!isActivated())
			super.ruleEvaluated(rule);
		else if (rule.isFiltering()) {
			// Popped before deciding, so when it was the last active filter its end event is
			// forwarded unconditionally.
			popRule(rule);
			if (!isActivated())
				super.ruleEvaluated(rule);
			else if (isRefinedRule(rule))
				super.ruleEvaluated(rule);
		} else if (isRefinedRule(rule))
			super.ruleEvaluated(rule);
	}

	@Override
	public void ruleQueryAboutToApply(QARule rule)
	{
		if (!isActivated())
			super.ruleQueryAboutToApply(rule);
		else if (rule == getCurrentRefinedRule())
			super.ruleQueryAboutToApply(rule);
	}

	@Override
	public void ruleQueryApplied(QARule rule, List contexts)
	{
		if (!isActivated())
			super.ruleQueryApplied(rule, contexts);
		else if (rule == getCurrentRefinedRule()) {
			super.ruleQueryApplied(rule, contexts);
			// Cleared after the query, so queries of later non-matching rules are not traced under
			// it.
			setCurrentRefinedRule(null);
		}
	}

	/**
	 * @param rule
	 * @return whether the context of the rule matches the filter trace points of all filtering
	 *         rules
	 */
	private boolean isRefinedRule(QARule rule)
	{
		RuleContext ruleContext = rule.getContext();
		return isRefinedContext(ruleContext);
	}

	/**
	 * @param context
	 * @return whether, for every filtering rule, the context holds the conditional value of each of
	 *         its filter trace points for the filtered variable
	 */
	private boolean isRefinedContext(DeclarativeContext context)
	{
		// All enabled filter points of all active filtering rules must match, and disabled points
		// are skipped. Example: one filtering rule with points x=5 and y="a"; a context with x=5
		// and y="a" gives true, y="b" breaks at y and gives false, and a missing y, signalled by
		// NoSuchElementException, also gives false. A filtering rule whose points are all disabled
		// leaves result as the previous rule left it, which is false if it is checked first.
		boolean result = false;
		for (QARule filteringRule : getFilteringRules()) {
			for (FilterTracePoint ftp : filteringRule.getFilteringTracePoints()) {
				if (!ftp.enabled())
					continue;
				try {
					Object value = context.getValue(ftp.getContextVariable().getName());
					// equals is called on the context value, so a null context value never
					// matches, even when the conditional value is also null.
					if (value != null && value.equals(ftp.getConditionalValue())) {
						result = true;
					} else {
						result = false;
						break;
					}
				} catch (NoSuchElementException e) {
					// no value for this variable, so no match
					result = false;
					break;
				} // catch
			} // for variable
			// no value or no match found, so return now with false
			if (!result)
				return result;
		} // for
		return result;
	}

	@Override
	public boolean ruleActionAboutToApply(QARule rule)
	{
		if (!isActivated())
			return super.ruleActionAboutToApply(rule);
		if (isRefinedRule(rule)) {
			setCurrentRefinedRule(rule);
			return super.ruleActionAboutToApply(rule);
		}
		// A non-matching action is not traced, and true is returned without asking the superclass.
		return true;
	}

	@Override
	public void ruleActionApplied(QARule rule)
	{
		if (!isActivated())
			super.ruleActionApplied(rule);
		else if (isRefinedRule(rule)) {
			// Once cleared, services called after this action no longer match the current refined
			// rule.
			setCurrentRefinedRule(null);
			super.ruleActionApplied(rule);
		}
	}

	private QARule getCallingRule()
	{
		// Starts at the parent context, skipping the current step, and climbs until an evaluated
		// object is a QARule or the chain of parents runs out.
		TraceBuilder.TraceContext parentContext = getContext().getParent();
		Resolvable rule = null;
		while (!(rule instanceof QARule) && parentContext != null) {
			rule = parentContext.getStep().getEvaluatedObject();
			parentContext = parentContext.getParent();
		}
		return (QARule) rule;
	}

	/**
	 * services are only traced when called from the current refined rule
	 */
	@Override
	public void serviceAboutToEvaluate(Service service, List serviceParameters)
	{
		if (!isActivated())
			super.serviceAboutToEvaluate(service, serviceParameters);
		else {
			Resolvable rule = getCallingRule();
			// While filters are active, a service with no calling rule found is not traced.
			if (rule == null)
				return;
			else if (rule == currentRefinedRule)
				super.serviceAboutToEvaluate(service, serviceParameters);
		}
	}

	@Override
	public void serviceEvaluated(Service service, List parameters, Object result)
	{
		if (!isActivated())
			super.serviceEvaluated(service, parameters, result);
		else {
			Resolvable rule = getCallingRule();
			if (rule == null)
				return;
			else if (rule == currentRefinedRule)
				super.serviceEvaluated(service, parameters, result);
		}
	}

	/**
	 * rule set calls are only traced when made from a refined rule
	 */
	@Override
	public void ruleSetAboutToCall(RuleSetCaller element)
	{
		if (!isActivated())
			super.ruleSetAboutToCall(element);
		else {
			// Unlike services, rule set events look at the current step itself; only a QARule
			// whose context matches lets the event through.
			Resolvable rule = getContext().getStep().getEvaluatedObject();
			if (rule == null)
				return;
			if (!(rule instanceof QARule))
				return;
			if (isRefinedRule((QARule) rule))
				super.ruleSetAboutToCall(element);
		}
	}

	@Override
	public void ruleSetCalled(RuleSetCaller element)
	{
		if (!isActivated())
			super.ruleSetCalled(element);
		else {
			Resolvable rule = getContext().getStep().getEvaluatedObject();
			if (rule == null)
				return;
			if (!(rule instanceof QARule))
				return;
			if (isRefinedRule((QARule) rule))
				super.ruleSetCalled(element);
		}
	}

	@Override
	public void ruleSetPassAboutToEvaluate(RuleSet ruleSet, int passCount)
	{
		if (!isActivated())
			super.ruleSetPassAboutToEvaluate(ruleSet, passCount);
		else {
			Resolvable rule = getContext().getStep().getEvaluatedObject();
			if (rule == null)
				return;
			if (!(rule instanceof QARule))
				return;
			if (isRefinedRule((QARule) rule))
				super.ruleSetPassAboutToEvaluate(ruleSet, passCount);
		}
	}

	@Override
	public void ruleSetPassEvaluated(RuleSet ruleSet, int passCount)
	{
		if (!isActivated())
			super.ruleSetPassEvaluated(ruleSet, passCount);
		else {
			Resolvable rule = getContext().getStep().getEvaluatedObject();
			if (rule == null)
				return;
			if (!(rule instanceof QARule))
				return;
			if (isRefinedRule((QARule) rule))
				super.ruleSetPassEvaluated(ruleSet, passCount);
		}
	}
}
