// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): the participants that the project builder notifies.
package com.mia.studio.common.core.util;

import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;

public interface ICompilationParticipantManager {

	ICompilationParticipantManager INSTANCE = new Default();

	/**
	 * Adds the participant until the returned registration is unregistered.
	 */
	IRegistration install(ICompilationParticipant participant);

	/**
	 * Tells the participants of the workspace's builds, for each open project built.
	 */
	class Default implements ICompilationParticipantManager, IResourceChangeListener {

		private final CopyOnWriteArrayList<ICompilationParticipant> fParticipants = new CopyOnWriteArrayList<ICompilationParticipant>();

		public IRegistration install(final ICompilationParticipant participant) {
			fParticipants.addIfAbsent(participant);
			ResourcesPlugin.getWorkspace().addResourceChangeListener(this, IResourceChangeEvent.PRE_BUILD | IResourceChangeEvent.POST_BUILD);
			return new IRegistration() {
				public void unregister() {
					fParticipants.remove(participant);
				}
			};
		}

		public void resourceChanged(IResourceChangeEvent event) {
			IProject[] projects = event.getSource() instanceof IProject ? new IProject[] { (IProject) event.getSource() }
					: ResourcesPlugin.getWorkspace().getRoot().getProjects();
			for (IProject project : projects) {
				if (!project.isOpen()) {
					continue;
				}
				for (ICompilationParticipant participant : fParticipants) {
					if (event.getType() == IResourceChangeEvent.POST_BUILD) {
						participant.buildFinished(project);
					} else if (event.getBuildKind() == IncrementalProjectBuilder.CLEAN_BUILD) {
						participant.cleanStarting(project);
					} else {
						participant.aboutToBuild(project);
						participant.buildStarting(project);
					}
				}
			}
		}
	}
}
