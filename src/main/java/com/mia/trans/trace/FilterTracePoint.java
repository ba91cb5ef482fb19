/*
 * Base for trace points that narrow tracing to evaluations where a context variable holds a given
 * value. It keeps that variable and the value to compare; subclasses fix the value's type, and
 * update lets resource-backed subclasses reload it. KIND is a static shared by every filter and
 * changed by setKIND.
 */
package com.mia.trans.trace;

import com.mia.resource.MiaResource;

import scriptor.trans.rules.QARule;
import scriptor.trans.rules.Variable;

public abstract class FilterTracePoint extends TracePoint
{
	public static String	KIND	= "Filter Trace Point";
	private Object			conditionalValue;
	private Variable		contextVariable;

	protected FilterTracePoint(TracePointsManager manager, TraceableByTracePoints traceable, Variable contextVariable)
	{
		super(manager, traceable);
		this.contextVariable = contextVariable;
	}

	public static String getKIND()
	{
		return KIND;
	}

	public static void setKIND(String newKIND)
	{
		KIND = newKIND;
	}

	public Object getConditionalValue()
	{
		return conditionalValue;
	}

	public void setConditionalValue(Object newConditionalValue)
	{
		conditionalValue = newConditionalValue;
	}

	public Variable getContextVariable()
	{
		return contextVariable;
	}

	public void setContextVariable(Variable newContextVariable)
	{
		contextVariable = newContextVariable;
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
		// After remove the context variable is null, so the removed case must not reach for its
		// name.
		if (isRemoved())
			return "Filter trace point";
		else
			return "Filter trace point at '" + getTraceable().toString() + "' on variable '" + getContextVariable().getName() + "'";
	}

	@Override
	public void remove()
	{
		super.remove();
		// Unlinks in both directions: the variable's reference to this filter is cleared while the
		// field still reaches the variable, then the field and the value are nulled.
		getContextVariable().setTraceFilter(null);
		setContextVariable(null);
		setConditionalValue(null);
	}

	/**
	 * only meaningful for filters whose conditional value is reloaded from a resource
	 * (FilterModelElement)
	 * 
	 * @param resource
	 */
	void update(MiaResource resource)
	{
	}
}
