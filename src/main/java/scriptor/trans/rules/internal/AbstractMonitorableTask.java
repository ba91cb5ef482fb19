package scriptor.trans.rules.internal;

import com.mia.core.console.Console;
import com.mia.core.console.MonitorableTask;
import com.mia.studio.common.core.internal.utils.DebugUtils;
import com.mia.studio.transformation.MiaTransformationPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;

/**
 * AbstractMonitorableTask provides a generic implementation of an monitorable task.
 * 
 */
public abstract class AbstractMonitorableTask
        implements MonitorableTask {

    private Console console;
    private boolean alive;
    private boolean stop;
    private Object result;
    private Job job;

    public Console getConsole() {
        if (console == null) {
            // A null console is replaced by Console.NULL_CONSOLE on read, so callers never get
            // null back.
            console = Console.NULL_CONSOLE;
        }
        return console;
    }

    public void setConsole(Console log) {
        console = log;
    }

    public boolean isAlive() {
        return alive;
    }

    public void setAlive(boolean value) {
        alive = value;
    }

    public boolean mustBeStopped() {
        return stop;
    }
    
    protected final void basicSetResult(Object object) {
        result = object;
    }

    /**
     * Starts the task in a system job. Subclasses must <strong>NOT </strong> override this
     * method.
     */
    public final void start() {

        // The job that actually performs the task
        job =
                new Job("") {

                    protected IStatus run(IProgressMonitor monitor) {
                        IStatus status;
                        try {
                            // Runs in the job's thread; the result is published through a plain
                            // field and read by getResult after join.
                            basicSetResult(build());
                            status = Status.OK_STATUS;
                        } catch (Throwable ex) {
                            status = new Status(Status.ERROR, "com.mia.studio.transformation", ex
                                    .getMessage(), ex);
                        }
                        return status;
                    }
                };
        // A system job runs without being shown to the user as a normal job.
        job.setSystem(true);
        job.addJobChangeListener(new JobChangeAdapter() {

            public void aboutToRun(IJobChangeEvent event) {
                aboutToStart();
            }

            public void done(IJobChangeEvent event) {
                IStatus status = event.getJob().getResult();
                if (status.isOK()) {
                    finished();
                } else {
                    interrupted(status.getException());
                }
            }
        });
        // The listener is added before scheduling so aboutToRun and done cannot be missed.
        job.schedule();
    }
    
    public void join() throws InterruptedException {
        if (job != null) {
            // After finished clears the job the field is null and join returns at once.
            job.join();
        }
    }

    public void stop() {
        // Only sets a flag; build is expected to poll mustBeStopped.
        stop = true;
    }

    protected Object getResult() {
        try {
            this.join();
        } catch (InterruptedException e) {
            DebugUtils.debug(MiaTransformationPlugin.getDefault(),
                    e.getMessage());
        }
        return result;
    }

    /**
     * Releases the job once it has completed successfully.
     * 
     * If a subclass overrides this method, it must call back the superclass version of this method.
     */
    public void finished() {
        // Clearing the job lets the finished job be released; join then returns without waiting.
        job = null;
    }
   
    /**
     * Called when the job did not complete successfully.
     */
    public void interrupted(Throwable e) {
    }

    /**
     * Operation run before to start the job
     */
    protected void aboutToStart() {
    }
    
    /**
     * Performs the job. A job is composed of only one task to perform. Clients must implement this
     * method to provide the code for their construction.
     */
    protected abstract Object build();
}
