package com.mia.studio.transformation;

import com.mia.studio.common.artefact.metamodel.artefact.MSArtefact;
import com.mia.studio.transformation.compilation.internal.exported.ITransformationProjectBuilder;
import com.mia.studio.transformation.internal.launch.TransformationLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceRegistration;

import scriptor.trans.InsideEngine;
import scriptor.trans.Scriptor;
import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectLoadingHandler;
import scriptor.trans.rules.ProjectManager;

/**
 * Runs inside the platform: the project builder service that the studio's builder bundle registers,
 * and the project manager told about builds as a compilation participant.
 */
public class ProjectBuilderInside {

	public static List<String> run(String projectFolder) throws Exception {
		IProject workspaceProject = TransformationLauncher.importProject(new File(projectFolder));
		List<String> found = new ArrayList<String>();
		// The builder bundle registers its service
		final List<String> built = new CopyOnWriteArrayList<String>();
		BundleContext context = FrameworkUtil.getBundle(ITransformationProjectBuilder.class).getBundleContext();
		// Registered before the engine opens. The builder only records the name of each artefact
		// built.
		ServiceRegistration<?> registration = context.registerService(ITransformationProjectBuilder.class.getName(),
				new ITransformationProjectBuilder() {

					public void buildArtefact(MSArtefact artefact, IProgressMonitor monitor) {
						built.add(artefact.getName());
					}
				}, null);

		Scriptor scriptor = InsideEngine.open();
		try {
			ProjectManager manager = scriptor.getProjectManager();
			Project project = manager.loadProject("example.library", ProjectLoadingHandler.NULL_HANDLER);
			// The service set changed and reloaded with its references: the rule set importing it
			// is built again
			project.reloadProjectUnit(project.getServiceSet("LibraryServices"), true);
			// The build may end after the reload returns. This polls up to 100 × 100 ms, about 10
			// seconds, and stops at the first recorded name.
			for (int i = 0; i < 100 && built.isEmpty(); i++) {
				Thread.sleep(100);
			}
			found.add("built " + built);

			// A clean build of the project discards its image
			manager.cleanStarting(workspaceProject);
			// Records whether the manager still holds the project once the clean has started.
			found.add("cleaned " + manager.getProject("example.library"));
		} finally {
			scriptor.close();
		}
		registration.unregister();
		return found;
	}
}
