package scriptor.trans.rules.internal;

import com.mia.core.console.Console;
import com.mia.openapi.trans.GlobalContext;

import scriptor.trans.Scriptor;
import scriptor.trans.rules.IEvaluationContextData;
import scriptor.trans.rules.IEvaluationContextDataExtension;
import scriptor.trans.rules.SystemContext;
import scriptor.trans.trace.Trace;

/**
 * Standard implementation of the evaluation context data.
 * 
 */
public class BasicEvaluationContextData implements IEvaluationContextData,
		IEvaluationContextDataExtension {

	private GlobalContext globalContext;
	private SystemContext systemContext;
	private Console console;
	private Trace trace;

	/**
	 * Returns the trace or null if not set.
	 */
	public Trace getTrace() {
		return trace;
	}

	/**
	 * Removes and invalidates the trace.
	 */
	public void removeTrace() {
		if(getTrace() != null) {
			Trace tmp = trace;
			// The field is cleared before remove() runs, so anything that calls getTrace() during
			// removal already sees null.
			trace = null; // invalidate before removing
			tmp.remove();
		}
	}

	/**
	 * Returns the global context.
	 */
	public GlobalContext getGlobalContext() {
		return globalContext;
	}

	/**
	 * Returns the system context.
	 */
	public SystemContext getSystemContext() {
		return systemContext;
	}

	/**
	 * Initialize the system and global contexts.
	 * @param scriptor the Scriptor plugin
	 */
	public BasicEvaluationContextData(Scriptor scriptor) {
		// The system context is created first because the global context is built on top of it.
		systemContext = new BasicSystemContext(scriptor);
		globalContext = new BasicGlobalContext(systemContext);
	}

	/**
	 * Returns the console or {@link Console#NULL_CONSOLE} if not set.
	 */
	public Console getConsole() {
		if (console == null) {
			// Caches the shared null console lazily, so callers never get null, even after
			// setConsole(null).
			console = Console.NULL_CONSOLE;
		}

		return console;
	}

	/**
	 * Sets a new console.
	 */
	public void setConsole(Console console) {
		this.console = console;
	}

	/**
	 * Sets a new trace.
	 */
	public void setTrace(Trace trace) {
		this.trace = trace;
	}

	/**
	 * Overrides the contexts; a null argument keeps the current one.
	 * @param systemContext the new system context or null
	 * @param globalContext new global or null
	 */
	public void setContext(SystemContext systemContext,
			GlobalContext globalContext) {
		if (systemContext != null) {
			this.systemContext = systemContext;
		}

		if (globalContext != null) {
			this.globalContext = globalContext;
		}
	}

}
