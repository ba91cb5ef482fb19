package scriptor.trans.rules.search;

import com.mia.core.console.Console;
import com.mia.core.log.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;

import scriptor.trans.Scriptor;
import scriptor.trans.env.EnvironmentManager;
import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectLoadingHandler;

/** Runs inside the platform: the IDE's search on a loaded project. */
public class SearchInside {

	public static List<String> run(String projectFolder) throws Exception {
		com.mia.studio.transformation.internal.launch.TransformationLauncher.importProject(new File(projectFolder));
		Console out = new Console(System.out);
		Scriptor scriptor = new Scriptor(EnvironmentManager.createManager(Platform.getCommandLineArgs()),
				new LogManager(out, out, out), null, null);
		List<String> found = new ArrayList<String>();
		try {
			Project project = scriptor.getProjectManager().loadProject("example.library", ProjectLoadingHandler.NULL_HANDLER);
			for (SearchResultElement element : SearchManager.createNameQuery(project, "BookTo.*", true, true).search()
					.getMatchingElements()) {
				found.add(element.getLocation() + ": " + element.getMessage());
			}
		} finally {
			scriptor.close();
		}
		return found;
	}
}
