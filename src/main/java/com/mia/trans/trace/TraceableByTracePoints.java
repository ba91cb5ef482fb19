/*
 * Lets the manager ask an element for its start, end and filter roles and its rule set, and detach
 * a trace point from it.
 */
package com.mia.trans.trace;

import scriptor.trans.rules.RuleSet;

public interface TraceableByTracePoints {
	
	public boolean isStart();
	public boolean isEnd();
	public boolean isFiltering();
	public void removeTracePoint(TracePoint tracePoint);
	public RuleSet getRuleSet();
	public boolean hasStartTracePoint();
	public boolean hasEndTracePoint();
	public boolean hasFilterTracePoint();
	public boolean hasEnabledFilterTracePoint();

}
