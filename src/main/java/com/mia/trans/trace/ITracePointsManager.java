/*
 * Declares the operations on trace points: listing them, adding start, end and filter points to
 * rules, enabling or disabling them, removing them one at a time, per rule, per resource or all
 * together, validating them and reading the resulting validation and conflict messages.
 */
package com.mia.trans.trace;

import com.mia.resource.MiaResource;

import java.util.List;

import scriptor.trans.rules.QARule;
import scriptor.trans.rules.Rule;
import scriptor.trans.rules.Variable;

public interface ITracePointsManager
{
	public List<TracePoint> getTracePoints();

	public void addStartTracePoint(QARule rule);

	public void addEndTracePoint(QARule rule);

	public FilterTracePoint addFilterTracePoint(Rule rule, Variable contextVariable);

	public void enableTracePoint(TracePoint tracePoint, boolean enabled);

	public void enableTracePoint(TracePoint tracePoint, boolean enabled, boolean propagate);

	public void removeStartTracePoint(QARule rule);

	public void removeEndTracePoint(QARule rule);

	public void removeTracePoint(TracePoint tracePoint);

	public void validate();

	public void removeAllTracePoints();

	public void removeTracePoints(MiaResource resource);

	public String getValidationMessage();

	public String getConflictingMessage();

	public void setAllEnabled(boolean enabled);

}
