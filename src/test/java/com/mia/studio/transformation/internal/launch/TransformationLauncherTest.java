package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TransformationLauncherTest {

	@TempDir
	Path temp;

	@Test
	void exampleScenarioWritesTheCatalogOfTheLibrary() throws Exception {
		String printed = PlatformRun.launch(temp, PlatformRun.copyExample(temp), 0);
		assertTrue(printed.contains("Loading model \"in\""), printed);
		String catalog = Files.readString(temp.resolve("out/catalog.xmi"));
		assertTrue(catalog.contains("name=\"City Library\""), catalog);
		assertTrue(catalog.contains("<entries name=\"Dune\"/>\n  <entries name=\"Neuromancer\"/>\n  <entries name=\"The Left Hand of Darkness\"/>"), catalog);
	}

	@Test
	void ruleSetWithAnErrorIsNotEvaluated() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		PlatformRun.edit(project, "transformation/LibraryToCatalog.rst", "book = library.books", "book = shelf.books");
		String printed = PlatformRun.launch(temp, project, 1);
		assertTrue(printed.contains("Called Rule Set \"LibraryToCatalog\" has errors : Error line 1 : Undefined Variable \"shelf\""), printed);
		assertFalse(Files.exists(temp.resolve("out/catalog.xmi")));
	}
}
