/*
 * Callbacks for loading a project's units: a first start call with the bundle name and the count
 * of artefacts, per-artefact start, finished or interrupted calls, and a final finished call.
 * NULL_HANDLER does nothing on every call. BasicHandler2 turns the calls into progress on an
 * Eclipse SubMonitor, so it expects the counting start call first, because that call sets the
 * total work.
 */
package scriptor.trans.rules;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

import com.mia.studio.transformation.artefact.metamodel.MSTransformationArtefact;

/**
 * Notified as the project manager loads the units of a project.
 */
public interface ProjectLoadingHandler {

	/**
	 * A handler that ignores every notification.
	 */
	ProjectLoadingHandler NULL_HANDLER = new ProjectLoadingHandler() {

		public void loadingStarted(String bundleSymbolicName, int artefactCount) {
		}

		public void loadingStarted(MSTransformationArtefact artefact) {
		}

		public void loadingFinished(MSTransformationArtefact artefact) {
		}

		public void loadingInterrupted(MSTransformationArtefact artefact, InvocationTargetException cause) {
		}

		public void loadingFinished() {
		}
	};

	/**
	 * Reports the progress of the load on a monitor, one unit of work per artefact.
	 */
	class BasicHandler2 implements ProjectLoadingHandler {

		private final SubMonitor monitor;

		public BasicHandler2(IProgressMonitor monitor) {
			// SubMonitor.convert wraps any monitor, including null, so every later call can go to
			// the field without a null check.
			this.monitor = SubMonitor.convert(monitor);
		}

		public void loadingStarted(String bundleSymbolicName, int artefactCount) {
			// The total work is the artefact count; each artefact then adds one unit through
			// either its finished or its interrupted call.
			monitor.beginTask("Loading " + bundleSymbolicName, artefactCount);
		}

		public void loadingStarted(MSTransformationArtefact artefact) {
			monitor.subTask(artefact.getName());
		}

		public void loadingFinished(MSTransformationArtefact artefact) {
			monitor.worked(1);
		}

		public void loadingInterrupted(MSTransformationArtefact artefact, InvocationTargetException cause) {
			// An interrupted artefact still counts one unit, so the bar reaches its total even
			// when some artefacts fail.
			monitor.worked(1);
		}

		public void loadingFinished() {
			monitor.done();
		}
	}

	void loadingStarted(String bundleSymbolicName, int artefactCount);

	void loadingStarted(MSTransformationArtefact artefact);

	void loadingFinished(MSTransformationArtefact artefact);

	void loadingInterrupted(MSTransformationArtefact artefact, InvocationTargetException cause);

	void loadingFinished();
}
