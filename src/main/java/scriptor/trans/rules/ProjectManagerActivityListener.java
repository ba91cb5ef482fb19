package scriptor.trans.rules;

/**
 * Told when the project manager starts and ends an activity of the kind it was registered for.
 */
public interface ProjectManagerActivityListener {

	enum ActivityKind {
		Idle, LoadingProject, ArtifactChanged, ArtifactDeleted, PluginExtensionsChanged
	}

	/**
	 * Both calls pass the manager that runs the activity.
	 */
	void activityStarted(ProjectManager manager);

	void activityEnded(ProjectManager manager);
}
