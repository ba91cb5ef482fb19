/*
 * Unchecked exception for failed evaluations that carries a message, an optional compiler stack
 * trace as its cause, and a list of source and line frames added through fillStack. toString
 * renders all three as one readable trace.
 */
package scriptor.trans.rules;

import com.mia.common.Resolvable;
import com.mia.core.compiler.EvaluationStackTrace;

import java.util.ArrayList;
import java.util.List;

public final class EvaluationException extends RuntimeException {
    /**
     * One frame: the resolvable source and a line number, where -1 means no line is known.
     */
    public static class StackTraceElement {
        private Resolvable source;
        private int lineNumber;

        StackTraceElement(Resolvable source, int lineNumber) {
            this.source = source;
            this.lineNumber = lineNumber;
        }

        public Resolvable getSource() {
            return source;
        }

        public int getLineNumber() {
            return lineNumber;
        }
    }

    /**
     * Raw list of StackTraceElement frames, kept in the order that fillStack added them.
     */
    private List stack = new ArrayList();
    private EvaluationStackTrace stackTrace;

    public EvaluationException(String message) {
        super(message);
    }
    public EvaluationException(EvaluationStackTrace stackTrace){
        // The message is the cause's text, so stackTrace and its cause must both be non-null.
        this(stackTrace.getCause().toString());
        this.stackTrace=stackTrace;
    }

    public String getCauseStackTrace() {
        if(stackTrace != null)
            return stackTrace.getCauseFilteredMessage();
        else
            return "";
    }

    public StackTraceElement[] getStackTraceElements() {
        // Copies the frames into a new array on each call.
        StackTraceElement[] result = new StackTraceElement[stack.size()];
        stack.toArray(result);
        return result;
    }

    public void fillStack(Resolvable source) {
        fillStack(source, -1);
    }

    public void fillStack(Resolvable source, int lineNumber) {
        if(lineNumber == -1 && stackTrace != null && source instanceof CompilableService)
            for(int i = 0; i < stack.size(); i++) {
                if(stack.get(i) instanceof CompilableService) {
                }
            }
        // Each call appends one frame after those already recorded.
        stack.add(new EvaluationException.StackTraceElement(source, lineNumber));
    }

    public String toString() {
        return createStackMessage();
    }

    private String createStackMessage() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getMessage());
        EvaluationException.StackTraceElement[] elements = getStackTraceElements();
        // For message "Boom" with frames (R, 12) and (S, -1), the result is "Boom", then "at" with
        // each source's kind and quoted name, ":12" only on the first, followed by a "Caused by"
        // part when the cause text is non-empty.
        for(int i = 0; i < elements.length; i++) {
            buffer.append("\n  at ");
            buffer.append(elements[i].getSource().getKind() + " \"" + elements[i].getSource() + "\"");
            if(elements[i].getLineNumber() != -1)
                buffer.append(":" + elements[i].getLineNumber());
        }
        String cause = getCauseStackTrace();
        if(cause.length() > 0)
            buffer.append("\n\nCaused by: " + cause);
        return buffer.toString();
    }
}
