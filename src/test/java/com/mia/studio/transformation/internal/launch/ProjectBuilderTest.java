/*
 * Both tests run a class inside the started platform on a fresh copy of the example and compare
 * the toString of what it returns. The builder test expects only LibraryToCatalog to be built. The
 * clean test first breaks the rule set with an undefined variable so that markers exist, then
 * expects 2 of them.
 */
package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectBuilderTest {

	@TempDir
	Path temp;

	@Test
	void registeredBuilderRebuildsTheUnitsImportingAReloadedServiceSet() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		Object found = PlatformRun.inside(temp, "com.mia.studio.transformation.ProjectBuilderInside", project.toString());
		assertEquals("[built [LibraryToCatalog], cleaned null]", found.toString());
	}

	@Test
	void cleanBuildOfTheWorkspaceDiscardsTheLoadedProjectAndItsMarkers() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		PlatformRun.edit(project, "transformation/LibraryToCatalog.rst", "book = library.books", "book = shelf.books");
		Object found = PlatformRun.inside(temp, "com.mia.studio.transformation.CleanBuildInside", project.toString());
		assertEquals("[markers 2, cleaned null 0]", found.toString());
	}
}
