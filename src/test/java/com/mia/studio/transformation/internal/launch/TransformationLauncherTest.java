package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TransformationLauncherTest {

	@TempDir
	Path temp;

	/** Copies the example project and runs its scenario; returns what the run printed. */
	String launch(String ruleSetFrom, String ruleSetTo, int expectedExit) throws Exception {
		Path project = temp.resolve("library");
		try (Stream<Path> files = Files.walk(Paths.get("examples/library"))) {
			for (Path source : (Iterable<Path>) files::iterator) {
				Path target = project.resolve(Paths.get("examples/library").relativize(source).toString());
				if (Files.isDirectory(source)) {
					Files.createDirectories(target);
				} else {
					Files.copy(source, target);
				}
			}
		}
		Path ruleSet = project.resolve("transformation/LibraryToCatalog.rst");
		Files.writeString(ruleSet, Files.readString(ruleSet).replace(ruleSetFrom, ruleSetTo));
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(printed, true));
			System.setErr(new PrintStream(printed, true));
			assertEquals(expectedExit, TransformationLauncher.run(new String[] { temp.resolve("workspace").toString(),
					project.toString(), "mia.transformation.bundleSymbolicName=example.library",
					"mia.transformation.scenarioName=ExportCatalog", "mia.transformation.modelURIMappings="
							+ project.resolve("model/input.xmi") + "," + output().toUri(),
					"-userDir", temp.toString() }));
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	Path output() {
		return temp.resolve("out/catalog.xmi");
	}

	@Test
	void exampleScenarioWritesTheCatalogOfTheLibrary() throws Exception {
		String printed = launch("", "", 0);
		assertTrue(printed.contains("Loading model \"in\""), printed);
		String catalog = Files.readString(output());
		assertTrue(catalog.contains("name=\"City Library\""), catalog);
		assertTrue(catalog.indexOf("<entries name=\"Dune\"/>") < catalog.indexOf("<entries name=\"Neuromancer\"/>"), catalog);
		assertTrue(catalog.contains("<entries name=\"The Left Hand of Darkness\"/>"), catalog);
	}

	@Test
	void ruleSetWithAnErrorIsNotEvaluated() throws Exception {
		String printed = launch("book = library.books", "book = shelf.books", 1);
		assertTrue(printed.contains("Called Rule Set \"LibraryToCatalog\" has errors"), printed);
		assertFalse(new File(output().toString()).exists());
	}
}
