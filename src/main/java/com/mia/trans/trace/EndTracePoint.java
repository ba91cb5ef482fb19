/*
 * Marks the rule where a traced segment ends. Besides the rule, it holds only an orphaned flag;
 * when the flag is set, the comment becomes "orphaned" instead of the inherited one. KIND is a
 * mutable static, so setKIND relabels every end trace point at once.
 */
package com.mia.trans.trace;

import scriptor.trans.rules.QARule;

public class EndTracePoint extends TracePoint
{
	private boolean		orphaned;
	public static String	KIND	= "End Trace Point";

	protected EndTracePoint(TracePointsManager manager, QARule rule)
	{
		super(manager, rule);
	}

	public boolean getOrphaned()
	{
		return orphaned;
	}

	public void setOrphaned(boolean newOrphaned)
	{
		orphaned = newOrphaned;
	}

	public static String getKIND()
	{
		return KIND;
	}

	public static void setKIND(String newKIND)
	{
		KIND = newKIND;
	}

	public boolean isOrphaned()
	{
		return getOrphaned();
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
	public String toString()
	{
		return "End trace point at " + getTraceable().toString();
	}

	@Override
	public String getComment()
	{
		return isOrphaned() ? "orphaned" : super.getComment();
	}
}
