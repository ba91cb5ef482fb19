/*
 * Records the problem markers of example.library across two Scriptor sessions. The first session
 * loads the project as imported and lists its markers. The rule set file is then rewritten, and a
 * second session loads the project again and adds one entry with the rule set's error flag and the
 * markers present at that point. Each session is closed in a finally block before the next step.
 */
package scriptor.trans.rules;

import com.mia.studio.transformation.internal.launch.TransformationLauncher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

import scriptor.trans.InsideEngine;
import scriptor.trans.Scriptor;

/** Runs inside the platform: the problems of a loaded project, as the IDE shows them. */
public class ProblemMarkersInside {

	public static List<String> run(String projectFolder) throws Exception {
		IProject workspaceProject = TransformationLauncher.importProject(new File(projectFolder));
		List<String> found = new ArrayList<String>();
		// A session of the IDE on the project with an error
		Scriptor scriptor = scriptor();
		try {
			scriptor.getProjectManager().loadProject("example.library", ProjectLoadingHandler.NULL_HANDLER);
			found.addAll(markers(workspaceProject));
		} finally {
			scriptor.close();
		}
		// The error mended, the next session shows no problem
		IFile ruleSet = workspaceProject.getFile("transformation/LibraryToCatalog.rst");
		// Reads the whole rule set as UTF-8. The replace call changes every occurrence of
		// shelf.books, not just the first one.
		String text = new String(ruleSet.getContents().readAllBytes(), StandardCharsets.UTF_8);
		ruleSet.setContents(new ByteArrayInputStream(text.replace("shelf.books", "library.books").getBytes(StandardCharsets.UTF_8)), true, false, null);
		// A new session, so the project is loaded again from the changed file.
		scriptor = scriptor();
		try {
			Project project = scriptor.getProjectManager().loadProject("example.library", ProjectLoadingHandler.NULL_HANDLER);
			found.add("mended " + project.getRuleSet("LibraryToCatalog").hasError() + " " + markers(workspaceProject));
		} finally {
			scriptor.close();
		}
		return found;
	}

	private static Scriptor scriptor() throws Exception {
		return InsideEngine.open();
	}

	private static List<String> markers(IProject project) throws Exception {
		List<String> found = new ArrayList<String>();
		for (IMarker marker : project.findMarkers("com.mia.studio.kernel.problem", true, IResource.DEPTH_INFINITE)) {
			// One line per marker: its type, project-relative path, the first line of its message
			// (empty when it has none), and its severity, which is -1 when the attribute is unset.
			found.add(marker.getType() + " on " + marker.getResource().getProjectRelativePath() + ": "
					+ marker.getAttribute(IMarker.MESSAGE, "").split("\n")[0] + " (severity " + marker.getAttribute(IMarker.SEVERITY, -1) + ")");
		}
		// Sorted so the list does not depend on the order in which findMarkers returns the
		// markers.
		java.util.Collections.sort(found);
		return found;
	}
}
