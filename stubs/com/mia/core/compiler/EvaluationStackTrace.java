// Stand-in for the maker's com.mia.core module (not served by any registry): the cause of an error raised by compiled user code.
package com.mia.core.compiler;

/**
 * Wraps the throwable raised by user code; the filtered message leaves out the frames of the
 * engine, of reflection and of the JDK internals, so only the user's frames remain.
 */
public class EvaluationStackTrace {

	private static final String[] HIDDEN_PREFIXES = { "scriptor.", "com.mia.", "java.lang.reflect.",
			"jdk.internal.", "sun.reflect." };

	private final Throwable cause;

	public EvaluationStackTrace(Throwable cause) {
		this.cause = cause;
	}

	public Throwable getCause() {
		return cause;
	}

	public String getCauseFilteredMessage() {
		StringBuilder sb = new StringBuilder();
		for (Throwable t = cause; t != null; t = t.getCause() == t ? null : t.getCause()) {
			if (t != cause) {
				sb.append("\nCaused by: ");
			}
			sb.append(t.toString());
			for (StackTraceElement element : t.getStackTrace()) {
				if (!isHidden(element.getClassName())) {
					sb.append("\n\tat ").append(element);
				}
			}
		}
		return sb.toString();
	}

	private static boolean isHidden(String className) {
		for (String prefix : HIDDEN_PREFIXES) {
			if (className.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
