/*
 * Runs an EvaluationContext as a monitored task and reports its progress to a console.
 * aboutToStart installs the headless log manager and, for an EvaluationManager, routes the
 * evaluation console into the context data. build evaluates the context, logs its start and
 * success, and passes any Throwable to interrupted, which prints either the error with its stack
 * trace or an abort notice. Both interrupted and finished uninstall the headless log manager in a
 * finally block.
 */
package scriptor.trans.rules;

import com.mia.core.util.AbortedException;

import java.util.Date;

import scriptor.trans.rules.internal.AbstractMonitorableTask;

public abstract class TransformationTask extends AbstractMonitorableTask {

	private EvaluationContext context;	
	private IEvaluationManager manager;

	public TransformationTask(IEvaluationManager manager, EvaluationContext context) {
		super();
		this.manager = manager;
		this.context = context;
	}

	protected EvaluationContext getContext() {
		return context;
	}

	protected void aboutToStart() {
		getManager().getScriptor().installHeadlessLogManager();
		if (manager instanceof EvaluationManager) {
			((EvaluationManager) getManager()).getEvaluationContextData().setConsole(
					getManager().getScriptor().getLogManager().getEvaluationConsole());
		}
		super.aboutToStart();
	}

	public Object build() {
		try {
			getConsole().submitRequest("");
			getConsole().submitRequest(new Date().toString() + ": Transformation STARTED.");
			context.evaluate();
			getConsole().submitRequest(new Date().toString() + ": Transformation SUCCEEDED");
		} catch (Throwable e) {
			interrupted(e);
		}

		return null;
	}

	public void completed() {
		getConsole().submitRequest(new Date().toString() + ": completed.");
	}

	public void interrupted(Throwable e) {
		try {
			// An AbortedException prints only "Aborted.", with no stack trace or FAILED line.
			if (!(e instanceof AbortedException)) {
				e.printStackTrace();

				// EvaluationException messages are shown alone; other throwables use toString,
				// which adds the class name.
				String msg = e instanceof EvaluationException ? e.getMessage() : e.toString();

				StringBuilder sb = new StringBuilder();
				sb.append(getErrorLabel() + "\n" + msg + "\n");
				StackTraceElement[] stack = e.getStackTrace();
				for (StackTraceElement el : stack) {
					sb.append("\tat " + el.toString() + "\n");
				}
				getConsole().submitRequest(sb.toString());
				getConsole().submitRequest(new Date().toString() + ": Transformation FAILED");
			} else {
				getConsole().submitRequest("Aborted.");
			}
		} finally {
			// The finally block uninstalls the log manager even if writing to the console fails.
			getManager().getScriptor().uninstallHeadlessLogManager();
		}
	}

	public void finished() {
		try {
			super.finished();
		} finally {
			getManager().getScriptor().uninstallHeadlessLogManager();
		}
	}

	protected String getErrorLabel() {
		return "The following error has been reported :";
	}

	public IEvaluationManager getManager() {
		return manager;
	}
}
