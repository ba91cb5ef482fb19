/*
 * Checks that a loaded transformation project keeps up with units that are added, changed and
 * deleted in the workspace. Each test copies the example project into a temporary folder and has
 * PlatformRun.inside run WorkspaceChangesInside with the project path and a mode string. The test
 * then compares the text of the returned list. An empty mode runs the full add, change, delete,
 * extensions and close sequence, while the two named modes each check a single case.
 */
package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorkspaceChangesTest {

	@TempDir
	Path temp;

	@Test
	void loadedProjectFollowsUnitsAddedChangedAndDeleted() throws Exception {
		// The .project file is rewritten with the studio's nature next to the Java nature, so the
		// workspace treats the copy as a studio project.
		Path project = PlatformRun.copyExample(temp);
		// A transformation project as the studio makes it: with the studio's nature
		Files.writeString(project.resolve(".project"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription>"
				+ "<name>library</name><natures><nature>org.eclipse.jdt.core.javanature</nature><nature>com.mia.studio.kernel.nature</nature></natures></projectDescription>\n");
		Object found = PlatformRun.inside(temp, "scriptor.trans.rules.WorkspaceChangesInside", project.toString(), "");
		String error = "Error line 1 : Undefined Variable \"shelf\"";
		// Changing "library.books" to "shelf.books" breaks LibraryToCatalog, and ExportCatalog
		// reports the same error because it calls that rule set. Both errors persist after Shelves
		// is deleted, while Shelves2, made from the unbroken text, has none.
		String units = "LibraryServices, LibraryToCatalog (" + error + "), ExportCatalog (Called Rule Set \"LibraryToCatalog\" has errors : " + error + ")";
		assertEquals("[added [LibraryServices, LibraryToCatalog, ExportCatalog, Shelves], changed true [" + units + ", Shelves] "
				+ "[transformation/ExportCatalog.scn: Called Rule Set \"LibraryToCatalog\" has errors : " + error + ", transformation/LibraryToCatalog.rst: " + error + "], "
				+ "deleted [" + units + "], extensions [" + units + ", Shelves2], same project true, closed null true]", found.toString());
	}

	@Test
	void unitAddedAfterADeletionIsLoaded() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		assertEquals("[[LibraryServices, LibraryToCatalog, Other] true]",
				PlatformRun.inside(temp, "scriptor.trans.rules.WorkspaceChangesInside", project.toString(), "deleted then added").toString());
	}

	@Test
	void unitAddedAfterAnUnsavedUnitWasRemovedIsLoaded() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		assertEquals("[[LibraryServices, LibraryToCatalog, ExportCatalog, Other] true]",
				PlatformRun.inside(temp, "scriptor.trans.rules.WorkspaceChangesInside", project.toString(), "unsaved removed then added").toString());
	}
}
