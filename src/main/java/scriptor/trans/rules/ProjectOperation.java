package scriptor.trans.rules;

import org.eclipse.core.runtime.IStatus;

/**
 * An operation run on a project by {@link ProjectManager#safeRun(Project, ProjectOperation)}.
 */
public interface ProjectOperation {

	/**
	 * @return the status of the operation; null or OK on success.
	 */
	IStatus run(Project target);
}
