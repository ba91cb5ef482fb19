/*
 * Imports a project folder into the workspace, opens the engine and loads the project, then edits
 * its unit files through the workspace API. After each edit it notifies the project manager the
 * way the IDE does. After each step it records the manager's units, with their errors, as a
 * string. The mode string chooses between the full sequence and one of two short cases. The engine
 * is closed in the finally block on every path, including the early return.
 */
package scriptor.trans.rules;

import com.mia.studio.common.core.artefact.utils.IArtefactUtils;
import com.mia.studio.transformation.artefact.metamodel.MSTransformationArtefact;
import com.mia.studio.transformation.internal.launch.TransformationLauncher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;

import scriptor.trans.InsideEngine;
import scriptor.trans.Scriptor;

/**
 * Runs inside the platform: units of a loaded project added, changed and deleted in the workspace,
 * each change told to the project manager as the IDE tells it.
 */
public class WorkspaceChangesInside {

	/**
	 * With mode "deleted then added": only a unit deleted, then a rule set Other added; with
	 * "unsaved removed then added", a rule set made and removed before it was saved, then Other.
	 */
	public static List<String> run(String projectFolder, String mode) throws Exception {
		IProject workspaceProject = TransformationLauncher.importProject(new File(projectFolder));
		Scriptor scriptor = InsideEngine.open();
		List<String> found = new ArrayList<String>();
		try {
			ProjectManager manager = scriptor.getProjectManager();
			Project project = manager.loadProject("example.library", ProjectLoadingHandler.NULL_HANDLER);
			IFile ruleSet = workspaceProject.getFile("transformation/LibraryToCatalog.rst");
			// The rule set's original text is read once from disk. Every added unit is a copy of
			// it with only the name attribute replaced, so Shelves and Shelves2 compile without
			// errors.
			String text = new String(Files.readAllBytes(ruleSet.getLocation().toFile().toPath()), StandardCharsets.UTF_8);
			if (!mode.isEmpty()) {
				if (mode.equals("deleted then added")) {
					IFile deleted = workspaceProject.getFile("transformation/ExportCatalog.scn");
					// The file is deleted before the manager is told, so the manager sees a
					// resource that is already gone.
					deleted.delete(true, null);
					manager.notifyWorkspaceArtefactDeleted(deleted, null);
				} else {
					// Draft is created and removed only in memory and is never saved to a file.
					project.addRuleSet("Draft").remove();
				}
				IFile other = workspaceProject.getFile("transformation/Other.rst");
				other.create(stream(text.replace("name=\"LibraryToCatalog\"", "name=\"Other\"")), true, null);
				manager.notifyWorkspaceArtefactChanged(artefact("Other"), other.getModificationStamp(), null);
				found.add(units(project) + " " + (project.getRuleSet("Other") != null));
				return found;
			}

			// Added: a second rule set
			IFile added = workspaceProject.getFile("transformation/Shelves.rst");
			added.create(stream(text.replace("name=\"LibraryToCatalog\"", "name=\"Shelves\"")), true, null);
			// A new file is announced through the changed notification, with its artefact and
			// modification stamp, because there is no separate added call.
			manager.notifyWorkspaceArtefactChanged(artefact("Shelves"), added.getModificationStamp(), null);
			found.add("added " + units(manager.getProject("example.library")));

			// Changed: the rule set gets another documentation and an error
			ruleSet.setContents(stream(text.replace("documentation=\"Makes a catalog", "documentation=\"Changed: makes a catalog")
					.replace("book = library.books", "book = shelf.books")), true, false, null);
			manager.notifyWorkspaceArtefactChanged(artefact("LibraryToCatalog"), ruleSet.getModificationStamp(), null);
			// The documentation is read through the project reference taken before the change, so
			// it shows that the same object was updated in place.
			found.add("changed " + project.getRuleSet("LibraryToCatalog").getDocumentation().startsWith("Changed:") + " "
					+ units(project) + " " + markers(workspaceProject));

			// Deleted: the added rule set
			added.delete(true, null);
			manager.notifyWorkspaceArtefactDeleted(added, null);
			found.add("deleted " + units(manager.getProject("example.library")));

			// The manifest or plugin.xml changed: units that appeared are loaded
			workspaceProject.getFile("transformation/Shelves2.rst").create(stream(text.replace("name=\"LibraryToCatalog\"", "name=\"Shelves2\"")), true, null);
			manager.notifyWorkspacePluginExtensionsChanged("example.library", null);
			found.add("extensions " + units(manager.getProject("example.library")));
			// Compares identities to show that the rescan reused the loaded project instead of
			// replacing it.
			found.add("same project " + (project == manager.getProject("example.library")));

			// Closed: the project is discarded
			workspaceProject.close(null);
			found.add("closed " + manager.getProject("example.library") + " " + project.isRemoved());
		} finally {
			scriptor.close();
		}
		return found;
	}

	/**
	 * Looks up the artefact by project name and unit name.
	 */
	private static MSTransformationArtefact artefact(String name) {
		return (MSTransformationArtefact) IArtefactUtils.INSTANCE.findArtefact("example.library", name);
	}

	private static ByteArrayInputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Collects the studio's problem markers at every depth of the project as "path: first message
	 * line", sorted so the result does not depend on marker order.
	 */
	private static List<String> markers(IProject project) throws Exception {
		List<String> found = new ArrayList<String>();
		for (IMarker marker : project.findMarkers("com.mia.studio.kernel.problem", true, IResource.DEPTH_INFINITE)) {
			found.add(marker.getResource().getProjectRelativePath() + ": " + marker.getAttribute(IMarker.MESSAGE, "").split("\n")[0]);
		}
		java.util.Collections.sort(found);
		return found;
	}

	/**
	 * Gives each unit's name in iterator order, followed by the first line of its last error in
	 * parentheses when it has one.
	 */
	private static List<String> units(Project project) {
		List<String> units = new ArrayList<String>();
		for (Iterator<ProjectUnit> i = project.getProjectUnits(); i.hasNext();) {
			ProjectUnit unit = i.next();
			units.add(unit.getName() + (unit.hasError() ? " (" + unit.getLastError().getMessage().split("\n")[0] + ")" : ""));
		}
		return units;
	}
}
