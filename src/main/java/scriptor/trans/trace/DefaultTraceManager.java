/*
 * Keeps one Trace per id in a map and returns it by id; newTrace replaces whatever trace was
 * stored before under the same id.
 */
package scriptor.trans.trace;

import com.mia.studio.transformation.internal.traces.ITraceManager;

import java.util.HashMap;
import java.util.Map;

import scriptor.trans.rules.IEvaluationContextData;

public class DefaultTraceManager implements ITraceManager {

	final private Map<String, Trace> fIdToTraceMap = new HashMap<>();

	public Trace getTrace(String traceId) {
		return fIdToTraceMap.get(traceId);
	}

	public Trace newTrace(String traceId, IEvaluationContextData data) {
		Trace trace = fIdToTraceMap.get(traceId);
		if (trace != null) {// Remove existing trace for this id
			// The older trace is told to remove itself before its map entry is overwritten by the
			// put below.
			trace.remove();
		}
		trace = new Trace(traceId, data);
		fIdToTraceMap.put(traceId, trace);
		return trace;
	}

	public void removeTrace(String traceId) {
		Trace trace = getTrace(traceId);
		if (trace != null) {
			trace.remove();
		}
	}

}
