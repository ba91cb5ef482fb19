/*
 * Imports a project folder into the workspace, loads example.library on an engine and records the
 * count of problem markers. It then runs a clean build of the whole workspace and records what the
 * project manager returns for the project, along with the marker count again. The lines are
 * returned for the caller to compare, and the engine is closed even when a step throws.
 */
package com.mia.studio.transformation;

import com.mia.studio.transformation.internal.launch.TransformationLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;

import scriptor.trans.InsideEngine;
import scriptor.trans.Scriptor;
import scriptor.trans.rules.ProjectLoadingHandler;
import scriptor.trans.rules.ProjectManager;

/** Runs inside the platform: Project > Clean... on the workspace while a project with an error is loaded. */
public class CleanBuildInside {

	public static List<String> run(String projectFolder) throws Exception {
		IProject project = TransformationLauncher.importProject(new File(projectFolder));
		List<String> found = new ArrayList<String>();
		Scriptor scriptor = InsideEngine.open();
		try {
			ProjectManager manager = scriptor.getProjectManager();
			manager.loadProject("example.library", ProjectLoadingHandler.NULL_HANDLER);
			// With subtypes included and infinite depth, the count covers markers on the project
			// and on all of its resources.
			found.add("markers " + project.findMarkers("com.mia.studio.kernel.problem", true, IResource.DEPTH_INFINITE).length);
			// The null monitor runs the clean build with no progress reporting; it covers every
			// project in the workspace, not only this one.
			ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.CLEAN_BUILD, null);
			// Calling getProject after the clean shows whether the manager still holds the project
			// it loaded before the build.
			found.add("cleaned " + manager.getProject("example.library") + " "
					+ project.findMarkers("com.mia.studio.kernel.problem", true, IResource.DEPTH_INFINITE).length);
		} finally {
			scriptor.close();
		}
		return found;
	}
}
