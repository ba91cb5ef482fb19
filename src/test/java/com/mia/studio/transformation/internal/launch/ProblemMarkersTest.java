/*
 * Breaks the example by replacing library.books with an undefined shelf.books, runs
 * ProblemMarkersInside inside the started platform and compares its result string: a
 * resolution_problem marker of severity 2 on the scenario that calls the rule set, one on the rule
 * set itself, then the mended entry.
 */
package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProblemMarkersTest {

	@TempDir
	Path temp;

	@Test
	void errorsOfTheLoadedProjectBecomeMarkersClearedOnceMended() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		PlatformRun.edit(project, "transformation/LibraryToCatalog.rst", "book = library.books", "book = shelf.books");
		Object found = PlatformRun.inside(temp, "scriptor.trans.rules.ProblemMarkersInside", project.toString());
		assertEquals("[com.mia.studio.kernel.resolution_problem on transformation/ExportCatalog.scn: Called Rule Set \"LibraryToCatalog\" has errors : "
				+ "Error line 1 : Undefined Variable \"shelf\" (severity 2), com.mia.studio.kernel.resolution_problem on transformation/LibraryToCatalog.rst: "
				+ "Error line 1 : Undefined Variable \"shelf\" (severity 2), mended false []]", found.toString());
	}
}
