/*
 * Adds segments on top of filtering, forwarding events to TraceBuilderByFilters only between a
 * segment's start and its end. A rule with a start trace point pushes its segment onto a stack
 * when it begins and pops it when it ends; the top is the current segment, and with none nothing
 * is traced. Within it, started turns true at the first covered rule, end-rule action, rule set
 * pass or rule set call, and false when a covered rule finishes or an end rule's action is
 * applied. Pass counts are recorded for every rule set so getRuleSetPass can answer even for
 * passes that were not traced.
 */
package com.mia.trans.trace;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import scriptor.trans.rules.IEvaluationContextData;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.RuleSetCaller;
import scriptor.trans.rules.Service;

/**
 * segments: trace from and until a rule set or a rule
 */
public class TraceBuilderBySegments extends TraceBuilderByFilters
{
	private boolean		started;
	private Segment		segment;
	private List<Segment>	segments	= new ArrayList<Segment>();
	private Map<RuleSet, Integer>	passes	= new HashMap<RuleSet, Integer>();

	public TraceBuilderBySegments(String traceId, IEvaluationContextData manager)
	{
		super(traceId, manager);
	}

	public TraceBuilderBySegments(String traceId, IEvaluationContextData manager, File exportLocation)
	{
		super(traceId, manager, exportLocation);
	}

	private boolean getStarted()
	{
		return started;
	}

	private void setStarted(boolean newStarted)
	{
		started = newStarted;
	}

	private Segment getSegment()
	{
		return segment;
	}

	private void setSegment(Segment newSegment)
	{
		segment = newSegment;
	}

	private List<Segment> getSegments()
	{
		return segments;
	}

	private void setSegments(List<Segment> newSegments)
	{
		segments = new ArrayList<Segment>(newSegments);
	}

	private boolean isActivated()
	{
		// a current segment means tracing may apply
		// no segment means no need to trace
		if (getSegment() != null)
			return true;
		return false;
	}

	private boolean isStarted()
	{
		return getStarted();
	}

	private void pushSegment(Segment segment)
	{
		setSegment(segment);
		getSegments().add(segment);
	}

	private void popSegment(Segment segment)
	{
		// Removes by identity and makes the new last element current; for example, with stack [A,
		// B], popping B makes A current again, and an empty stack leaves no segment.
		getSegments().remove(segment);
		if (getSegments().isEmpty()) {
			setSegment(null);
		} else {
			setSegment(getSegments().get(getSegments().size() - 1));
		}
	}

	/**
	 * @return the list of segment parts within the current segment; an empty list if no segment is
	 *         current
	 */
	public List<SegmentPart> getSegmentParts()
	{
		// While a segment is current, its own live list is returned, not a copy.
		if (isActivated())
			return getSegment().getSegmentParts();
		return new ArrayList<SegmentPart>();
	}

	@Override
	public void ruleAboutToEvaluate(QARule rule)
	{
		// The segment is pushed before the activation check, so the start rule itself is judged
		// against its own segment.
		if (rule.isStart())
			pushSegment(rule.getStartTracePoint().getSegment());
		if (isActivated()) {
			if (!isStarted()) {
				// Every path calls activateFilters once: directly here or in the else branch, or
				// through the superclass's ruleAboutToEvaluate when the event is forwarded.
				if (!getSegment().contains(rule)) {
					activateFilters(rule);
					return;
				}
				setStarted(true);
			}
			super.ruleAboutToEvaluate(rule);
		} else {
			activateFilters(rule);
		}
	}

	@Override
	public void ruleEvaluated(QARule rule)
	{
		if (isActivated()) {
			Segment currentSegment = getSegment();
			// The segment is captured before popping, so the checks below still use the segment
			// this rule belonged to.
			if (rule.isStart())
				popSegment(currentSegment); // the enclosing segment, if any, becomes the current segment
			if (!isStarted()) {
				// Before tracing starts, only rules the segment contains are forwarded; once
				// started, a contained rule finishing stops tracing, and its own end event is
				// still forwarded.
				if (!currentSegment.contains(rule))
					return;
			} else if (currentSegment.contains(rule))
				setStarted(false);
		} else {
			return;
		}
		super.ruleEvaluated(rule);
	}

	@Override
	public void ruleQueryAboutToApply(QARule rule)
	{
		if (isActivated()) {
			if (isStarted()) {
				super.ruleQueryAboutToApply(rule);
			}
		}
	}

	@Override
	public void ruleQueryApplied(QARule rule, List contexts)
	{
		if (isActivated()) {
			if (isStarted()) {
				super.ruleQueryApplied(rule, contexts);
			}
		}
	}

	@Override
	public boolean ruleActionAboutToApply(QARule rule)
	{
		if (isActivated()) {
			if (!isStarted()) {
				// Tracing can also begin at the action of a rule marked as end or of the segment's
				// end rule, so that action is traced even if no covered rule ran before it.
				if (rule.isEnd() || (getSegment().getEndRule() == rule)) {
					setStarted(true);
				} else {
					return true;
				}
			}
			return super.ruleActionAboutToApply(rule);
		} else {
			return true;
		}
	}

	@Override
	public void ruleActionApplied(QARule rule)
	{
		if (isActivated()) {
			if (!isStarted()) {
				if (rule.isEnd() || (getSegment().getEndRule() == rule)) {
					// this state (not started while an end rule action is applied) is not expected
					System.out.println("end rule but trace not started");
				} else {
					return;
				}
			} else {
				if (rule.isEnd() || (getSegment().getEndRule() == rule)) {
					// Tracing stops here, yet this event is still forwarded below.
					setStarted(false);
				}
			}
			super.ruleActionApplied(rule);
		} else {
			return;
		}
	}

	@Override
	public void serviceAboutToEvaluate(Service service, List serviceParameters)
	{
		if (isActivated()) {
			if (isStarted()) {
				super.serviceAboutToEvaluate(service, serviceParameters);
			}
		}
	}

	@Override
	public void serviceEvaluated(Service service, List parameters, Object result)
	{
		if (isActivated()) {
			if (isStarted()) {
				super.serviceEvaluated(service, parameters, result);
			}
		}
	}

	@Override
	public void ruleSetPassAboutToEvaluate(RuleSet ruleSet, int passCount)
	{
		// Recorded before any check, so getRuleSetPass knows the pass of every rule set seen,
		// traced or not.
		passes.put(ruleSet, passCount);
		if (isActivated()) {
			if (!isStarted()) {
				if (!getSegmentParts().contains(ruleSet))
					return;
				setStarted(true);
			}
			super.ruleSetPassAboutToEvaluate(ruleSet, passCount);
		} else {
			return;
		}
	}

	@Override
	public void ruleSetPassEvaluated(RuleSet ruleSet, int passCount)
	{
		if (isActivated()) {
			if (!isStarted()) {
				// Ending a pass never stops tracing; before the start, only passes of covered rule
				// sets are forwarded.
				if (!getSegmentParts().contains(ruleSet))
					return;
			}
			super.ruleSetPassEvaluated(ruleSet, passCount);
		} else {
			return;
		}
	}

	@Override
	public void ruleSetAboutToCall(RuleSetCaller element)
	{
		if (isActivated()) {
			if (!isStarted()) {
				// Calling a rule set that is a part of the segment starts tracing from the call
				// onward.
				if (!getSegmentParts().contains(element.getCalledRuleSet()))
					return;
				setStarted(true);
			}
			super.ruleSetAboutToCall(element);
		} else {
			return;
		}
	}

	@Override
	public void ruleSetCalled(RuleSetCaller element)
	{
		if (isActivated()) {
			if (!isStarted()) {
				if (!getSegmentParts().contains(element.getCalledRuleSet()))
					return;
			}
			super.ruleSetCalled(element);
		} else {
			return;
		}
	}

	@Override
	protected int getRuleSetPass(RuleSet ruleSet)
	{
		Integer res = passes.get(ruleSet);
		// Falls back to the superclass when no pass was recorded for this rule set.
		return res == null ? super.getRuleSetPass(ruleSet) : res;
	}
}
