/*
 * Imports the project folder, opens an in-platform Scriptor session on example.library and runs
 * SearchManager queries. These search by name, by content for TITLE and for the caller's word, and
 * for errors. They then find the declarations called from the first createInstance match, and the
 * references to the titleOf(library.Book) declaration among them. Each label is followed by a list
 * that results renders as sorted "location: message" strings, and the session is closed in a
 * finally block.
 */
package scriptor.trans.rules.search;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import scriptor.trans.InsideEngine;
import scriptor.trans.Scriptor;
import scriptor.trans.common.Traceable;
import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectLoadingHandler;

/** Runs inside the platform: the IDE's searches on a loaded project. */
public class SearchInside {

	public static List<String> run(String projectFolder, String wholeWord) throws Exception {
		com.mia.studio.transformation.internal.launch.TransformationLauncher.importProject(new File(projectFolder));
		Scriptor scriptor = InsideEngine.open();
		List<String> found = new ArrayList<String>();
		try {
			Project project = scriptor.getProjectManager().loadProject("example.library", ProjectLoadingHandler.NULL_HANDLER);
			found.add("name " + results(SearchManager.createNameQuery(project, "BookTo.*", true, true)));
			found.add("content " + results(SearchManager.createContentQuery(project, "TITLE", false, false, true)));
			found.add("whole word " + results(SearchManager.createContentQuery(project, wholeWord, false, false, true)));
			found.add("errors " + results(SearchManager.createErrorQuery(project, 0)));
			// Takes only the first match. With no createInstance match, the [0] access throws
			// ArrayIndexOutOfBoundsException.
			Traceable action = (Traceable) SearchManager.createContentQuery(project, "createInstance", true, false, false).search()
					.getMatchingElements()[0].getElement();
			found.add("declarations " + results(SearchManager.createDeclarationsOfCalledQuery(action)));
			// Runs the declarations query again because results keeps only strings, not the
			// matched elements.
			for (SearchResultElement called : SearchManager.createDeclarationsOfCalledQuery(action).search().getMatchingElements()) {
				if (called.getLocation().endsWith("titleOf(library.Book)")) {
					found.add("references " + results(SearchManager.createReferencesToThisQuery((Traceable) called.getElement())));
				}
			}
		} finally {
			scriptor.close();
		}
		return found;
	}

	private static List<String> results(SearchQuery query) {
		List<String> found = new ArrayList<String>();
		for (SearchResultElement element : query.search().getMatchingElements()) {
			found.add(element.getLocation() + ": " + element.getMessage());
		}
		// Sorted so the output does not depend on the order of the matches.
		Collections.sort(found);
		return found;
	}
}
