/*
 * Describes a traced span from a start rule to an end rule, with the segment parts between them
 * and the segments it conflicts with. The start rule's start trace point points back to the
 * segment, so addStartRule, removeStartRule and basicRemove keep that link in step with the
 * startRule field. A segment counts as removed once its manager is null; remove first unregisters
 * it from the manager and then clears all its state.
 */
package com.mia.trans.trace;

import java.util.ArrayList;
import java.util.List;

import scriptor.trans.rules.QARule;
import scriptor.trans.rules.RuleSet;

public class Segment
{
	private boolean			conflicting;
	private QARule			startRule;
	private QARule			endRule;
	private List<SegmentPart>	segmentParts		= new ArrayList<SegmentPart>();
	private List<Segment>		conflictingSegments	= new ArrayList<Segment>();
	private TracePointsManager	manager;

	public boolean getConflicting()
	{
		return conflicting;
	}

	public void setConflicting(boolean newConflicting)
	{
		conflicting = newConflicting;
	}

	public QARule getStartRule()
	{
		return startRule;
	}

	public void setStartRule(QARule newStartRule)
	{
		startRule = newStartRule;
	}

	public QARule getEndRule()
	{
		return endRule;
	}

	public void setEndRule(QARule newEndRule)
	{
		endRule = newEndRule;
	}

	public List<SegmentPart> getSegmentParts()
	{
		return segmentParts;
	}

	public void setSegmentParts(List<SegmentPart> newSegmentParts)
	{
		// Copies the given list, so later changes to the caller's list do not reach the segment;
		// the getter, by contrast, hands out the live list.
		segmentParts = new ArrayList<SegmentPart>(newSegmentParts);
	}

	public List<Segment> getConflictingSegments()
	{
		return conflictingSegments;
	}

	public void setConflictingSegments(List<Segment> newConflictingSegments)
	{
		conflictingSegments = new ArrayList<Segment>(newConflictingSegments);
	}

	public TracePointsManager getManager()
	{
		return manager;
	}

	public void setManager(TracePointsManager newManager)
	{
		manager = newManager;
	}

	public void remove()
	{
		if (isRemoved())
			return;
		// Unregisters while the manager is still set; basicRemove then nulls it, after which
		// isRemoved is true and later calls return at once.
		getManager().removeSegment(this);
		basicRemove();
	}
	
	public boolean isRemoved() {
		if (manager == null)
			return true;
		return false;
	}

	public boolean isConflicting()
	{
		return getConflicting();
	}

	public boolean contains(SegmentPart segmentPart)
	{
		// Identity comparison: a part belongs if it is the start rule, the end rule or one of the
		// listed parts.
		if ((getStartRule() == segmentPart) || (getEndRule() == segmentPart) || getSegmentParts().contains(segmentPart))
			return true;
		return false;
	}

	public boolean isAcrossSeveralRuleSets()
	{
		// True as soon as any part is a RuleSet; a list of rules only, or an empty list, gives
		// false.
		for (SegmentPart part : getSegmentParts()) {
			if (part instanceof RuleSet)
				return true;
		}
		return false;
	}

	public void addStartRule(QARule rule)
	{
		// The rule must be stored first, because getStartTracePoint reaches the start trace point
		// through it.
		setStartRule(rule);
		getStartTracePoint().setSegment(this);
	}

	public void removeStartRule()
	{
		// Detaches before clearing the rule; afterwards getStartTracePoint would return null and
		// the back link could no longer be reached.
		getStartTracePoint().setSegment(null);
		setStartRule(null);
	}

	public StartTracePoint getStartTracePoint()
	{
		return getStartRule() != null ? getStartRule().getStartTracePoint() : null;
	}

	public EndTracePoint getEndTracePoint()
	{
		return getEndRule() != null ? getEndRule().getEndTracePoint() : null;
	}

	@Override
	public String toString()
	{
		String result = (getStartRule() == null) ? "... , " : getStartRule().toString() + " , ";
		result += (getEndRule() == null) ? "..." : getEndRule().toString();
		result = "[" + result + "]";
		return result;
	}

	/**
	 * not to be used directly: does not unregister the segment from its manager
	 */
	void basicRemove()
	{
		// Same order for the same reason: the start trace point is reached through the start rule,
		// so it is detached before the rules are nulled.
		if (getStartTracePoint() != null)
			getStartTracePoint().setSegment(null);
		getSegmentParts().clear();
		getConflictingSegments().clear();
		setStartRule(null);
		setEndRule(null);
		setManager(null);
	}
}
