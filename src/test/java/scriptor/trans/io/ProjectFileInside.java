package scriptor.trans.io;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import scriptor.trans.InsideEngine;
import scriptor.trans.Scriptor;
import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectImage;
import scriptor.trans.rules.ProjectLoadingHandler;

/**
 * Runs inside the platform: the IDE writes the project file of a loaded project and reads it back,
 * then reads the other given project files; returns what the reader reports.
 */
public class ProjectFileInside {

	public static List<String> run(String projectFolder, String[] otherFiles) throws Exception {
		com.mia.studio.transformation.internal.launch.TransformationLauncher.importProject(new File(projectFolder));
		Scriptor scriptor = InsideEngine.open();
		List<String> result = new ArrayList<String>();
		try {
			Project project = scriptor.getProjectManager().loadProject("example.library", ProjectLoadingHandler.NULL_HANDLER);
			File written = new File(projectFolder, "library.prj");
			// The project file is written into the project folder as library.prj and is read back
			// first.
			new XMLProjectWriter().fileOut(project, new FileOutputStream(written));
			List<String> files = new ArrayList<String>();
			files.add(written.getPath());
			files.addAll(java.util.Arrays.asList(otherFiles));
			for (String file : files) {
				try {
					// Each file is read into a fresh image of the loaded project. A rejected file
					// adds its message, and the remaining files are still read.
					new XMLProjectReader().fileIn(new ProjectImage(project), new File(file), scriptor);
				} catch (RuntimeException e) {
					result.add(e.getMessage());
				}
			}
		} finally {
			scriptor.close();
		}
		return result;
	}
}
