package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SearchTest {

	@TempDir
	Path temp;

	@Test
	void nameQueryFindsTheRuleOfTheLoadedProject() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		assertEquals("[LibraryToCatalog\\MakeCatalog\\BookToEntry: ]", PlatformRun.inside(temp, "scriptor.trans.rules.search.SearchInside", project.toString()).toString());
	}
}
