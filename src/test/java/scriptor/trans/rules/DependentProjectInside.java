/*
 * Imports three projects, opens the engine and loads example.shop. Each unit is listed with its
 * project's bundle symbolic name and any last error. It then records where the Shelves rule set's
 * LibraryServices import resolved, which projects the manager finds depending on example.library,
 * and the error state of example.lone's Shelves rule set. The Scriptor is closed in a finally
 * block.
 */
package scriptor.trans.rules;

import com.mia.studio.transformation.internal.launch.TransformationLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import scriptor.trans.InsideEngine;
import scriptor.trans.Scriptor;

/** Runs inside the platform: the IDE loads a project that requires another workspace project. */
public class DependentProjectInside {

	public static List<String> run(String libraryFolder, String shopFolder, String loneFolder) throws Exception {
		TransformationLauncher.importProject(new File(libraryFolder));
		TransformationLauncher.importProject(new File(shopFolder));
		TransformationLauncher.importProject(new File(loneFolder));
		Scriptor scriptor = InsideEngine.open();
		List<String> found = new ArrayList<String>();
		try {
			ProjectManager manager = scriptor.getProjectManager();
			Project shop = manager.loadProject("example.shop", ProjectLoadingHandler.NULL_HANDLER);
			for (Iterator<ProjectUnit> units = shop.getProjectUnits(); units.hasNext();) {
				ProjectUnit unit = units.next();
				found.add(unit.getName() + " of " + unit.getProject().getBundleSymbolicName()
						+ (unit.hasError() ? ": " + unit.getLastError().getMessage() : ""));
			}
			// The bundle name of the imported service set's project shows which workspace project
			// supplied LibraryServices.
			ServiceSetImport imported = shop.getRuleSet("Shelves").getImport("LibraryServices");
			found.add("import " + imported.getImportedServiceSet().getProject().getBundleSymbolicName());
			Project library = manager.loadProject("example.library", ProjectLoadingHandler.NULL_HANDLER);
			for (Project dependent : manager.findDependentProjects(library)) {
				found.add("dependent " + dependent.getBundleSymbolicName());
			}
			RuleSet lone = manager.loadProject("example.lone", ProjectLoadingHandler.NULL_HANDLER).getRuleSet("Shelves");
			// A rule set without an error is still reported, as "no error", so the list always
			// ends with a lone entry.
			found.add("lone " + (lone.hasError() ? lone.getLastError().getMessage() : "no error"));
		} finally {
			scriptor.close();
		}
		return found;
	}
}
