/*
 * A trace step holding a Throwable, given through setError and returned as its local error; null
 * until set.
 */
package scriptor.trans.trace;

import com.mia.common.Resolvable;

public abstract class ErrorStep extends TraceStep {

    private Throwable error;

    ErrorStep(Resolvable evaluatedObject) {
	super(evaluatedObject);
    }

    @Override
    public Throwable getLocalError() {
	return error;
    }

    public void setError(Throwable error) {
	this.error = error;
    }

}
