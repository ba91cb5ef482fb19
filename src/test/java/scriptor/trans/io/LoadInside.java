/*
 * Imports the folder, opens the engine and loads "example.library" through its project manager,
 * listing each unit by name. A CoreException from loading is turned into the leaf messages of its
 * status tree, gathered recursively by addMessages. The Scriptor is closed in every case.
 */
package scriptor.trans.io;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

import scriptor.trans.InsideEngine;
import scriptor.trans.Scriptor;
import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectLoadingHandler;
import scriptor.trans.rules.ProjectUnit;
import scriptor.trans.rules.RuleSet;

/**
 * Runs inside the platform: loads the project and gives its units, with the number of rules of
 * its rule sets, or the messages of the errors that stopped the loading.
 */
public class LoadInside {

	public static List<String> run(String projectFolder) throws Exception {
		com.mia.studio.transformation.internal.launch.TransformationLauncher.importProject(new File(projectFolder));
		Scriptor scriptor = InsideEngine.open();
		List<String> result = new ArrayList<String>();
		try {
			Project project = scriptor.getProjectManager().loadProject("example.library", ProjectLoadingHandler.NULL_HANDLER);
			for (Iterator<ProjectUnit> units = project.getProjectUnits(); units.hasNext();) {
				ProjectUnit unit = units.next();
				String entry = unit.getName();
				if (unit instanceof RuleSet) {
					// Only the direct sub-elements of the root rule are counted, not rules nested
					// deeper.
					entry += " " + ((RuleSet) unit).getRootRule().getSubElementsCount() + " rule(s)";
				}
				result.add(entry);
			}
		} catch (CoreException e) {
			addMessages(e.getStatus(), result);
		} finally {
			scriptor.close();
		}
		return result;
	}

	private static void addMessages(IStatus status, List<String> messages) {
		// A status with children adds only the messages of its leaves, so a wrapping status's own
		// summary is left out.
		if (status.getChildren().length == 0) {
			messages.add(status.getMessage());
		}
		for (IStatus child : status.getChildren()) {
			addMessages(child, messages);
		}
	}
}
