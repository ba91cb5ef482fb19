/*
 * Declares how traces are fetched, created and dropped per rule set file name; DEFAULT is one
 * shared DefaultTraceManager created when the interface is initialized.
 */
package com.mia.studio.transformation.internal.traces;

import scriptor.trans.rules.IEvaluationContextData;
import scriptor.trans.trace.DefaultTraceManager;
import scriptor.trans.trace.Trace;

public interface ITraceManager
{
	public static final ITraceManager				DEFAULT	= new DefaultTraceManager();

	public Trace getTrace(String ruleSetFileName);

	public Trace newTrace(String ruleSetFileName, IEvaluationContextData evaluationManager);

	public void removeTrace(String ruleSetFileName);
}
