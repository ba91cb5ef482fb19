package com.mia.trans.trace;

import scriptor.trans.rules.Variable;

/**
 * filter whose conditional value is a plain value rather than a model element
 */

public class FilterPrimitiveType extends FilterTracePoint
{
	/**
	 * Inherits the no-op update, so its conditional value is kept unchanged across resource
	 * reloads.
	 */
	public FilterPrimitiveType(TracePointsManager manager, TraceableByTracePoints traceable, Variable contextVariable)
	{
		super(manager, traceable, contextVariable);
	}
}
