/*
 * Marks the rule where a traced segment starts and holds the segment it begins, if one is set.
 */
package com.mia.trans.trace;

import scriptor.trans.rules.QARule;

public class StartTracePoint extends TracePoint
{
	public static String	KIND	= "Start Trace Point";
	private Segment			segment;

	protected StartTracePoint(TracePointsManager manager, QARule rule)
	{
		super(manager, rule);
	}

	public static String getKIND()
	{
		return KIND;
	}

	public static void setKIND(String newKIND)
	{
		KIND = newKIND;
	}

	public Segment getSegment()
	{
		return segment;
	}

	public void setSegment(Segment newSegment)
	{
		segment = newSegment;
	}

	public String getKind()
	{
		return getKIND();
	}

	@Override
	public QARule getTraceable()
	{
		return (QARule) super.getTraceable();
	}

	@Override
	public void remove()
	{
		// Removing the point also removes its segment, which unregisters that segment from its
		// manager.
		super.remove();
		if (getSegment() != null)
			getSegment().remove();
	}

	@Override
	public String toString()
	{
		return "Start trace point at " + getTraceable().toString();
	}

	@Override
	public String getComment()
	{
		String comment = "";
		// With a segment, the comment names the segment's end rule and flags a missing end trace
		// point, for example "down to rule R (with no end trace point)"; without a segment the
		// inherited comment is used.
		if (getSegment() != null) {
			comment += "down to rule " + getSegment().getEndRule().getName();
			if (!getSegment().getEndRule().hasEndTracePoint())
				comment += " (with no end trace point)";
		}
		return getSegment() != null ? comment : super.getComment();
	}
}
