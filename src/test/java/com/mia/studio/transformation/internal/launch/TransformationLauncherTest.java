/*
 * Runs the example scenario through the launcher in a temporary folder and checks the printed log
 * and the written catalog. The other tests vary the example: multiple passes with a called helper
 * rule set, an undefined variable in a query, and a type name shared by two metamodel subpackages.
 * The failing cases pass 1 instead of 0 to launch. They check either that no catalog was written
 * or that the message names both candidates.
 */
package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class TransformationLauncherTest {

	@TempDir
	Path temp;

	@Test
	void exampleScenarioWritesTheCatalogOfTheLibrary() throws Exception {
		String printed = PlatformRun.launch(temp, PlatformRun.copyExample(temp), 0);
		assertTrue(printed.contains("Loading model \"in\""), printed);
		// The output path is printed as the file URI of out/catalog.xmi under the temporary
		// folder.
		assertTrue(printed.contains("Writing model \"out\" to xmi \"" + temp.resolve("out/catalog.xmi").toUri() + "\"..."), printed);
		String catalog = Files.readString(temp.resolve("out/catalog.xmi"));
		assertTrue(catalog.contains("name=\"City Library\""), catalog);
		assertTrue(catalog.contains("<entries name=\"Dune\"/>\n  <entries name=\"Neuromancer\"/>\n  <entries name=\"The Left Hand of Darkness\"/>"), catalog);
	}

	@Test
	@Timeout(value = 2, unit = java.util.concurrent.TimeUnit.MINUTES, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void multiplePassesStopWhenAPassAppliesNoRule() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// Multiple passes, and the root first calls a single-pass rule set Helper.
		PlatformRun.edit(project, "transformation/LibraryToCatalog.rst", "value=\"false\"", "value=\"true\"");
		PlatformRun.edit(project, "transformation/LibraryToCatalog.rst", " <rootRule>\n  <rules>\n",
				" <rootRule>\n  <rules>\n   <call name=\"Helper\" enabled=\"true\">\n    <modelMapping/>\n   </call>\n");
		// Helper's root rule holds no rules, so calling it applies nothing.
		Files.writeString(project.resolve("transformation/Helper.rst"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<ruleSet name=\"Helper\" version=\"4\" count=\"1\">\n <rootRule>\n  <rules>\n  </rules>\n </rootRule>\n</ruleSet>\n");
		// showDetails prints a line for each pass evaluated. That is how the test can see that
		// pass 2 ran and pass 3 did not. The timeout ends the test if passes never stop.
		String printed = PlatformRun.launch(temp, project, 0, "mia.transformation.showDetails=true");
		assertTrue(printed.contains("Evaluating Rule Set \"LibraryToCatalog\"  [pass 2]..."), printed);
		assertFalse(printed.contains("[pass 3]"), printed);
		// Splitting on "<entries " yields one more piece than there are matches, hence the minus
		// one. Three entries means the second pass added no duplicates.
		assertEquals(3, Files.readString(temp.resolve("out/catalog.xmi")).split("<entries ").length - 1);
	}

	@Test
	void ruleSetWithAnErrorIsNotEvaluated() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		PlatformRun.edit(project, "transformation/LibraryToCatalog.rst", "book = library.books", "book = shelf.books");
		String printed = PlatformRun.launch(temp, project, 1);
		assertTrue(printed.contains("Called Rule Set \"LibraryToCatalog\" has errors : Error line 1 : Undefined Variable \"shelf\""), printed);
		assertFalse(Files.exists(temp.resolve("out/catalog.xmi")));
	}

	@Test
	void ambiguousTypeNameIsReportedWithItsCandidates() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// The string closes the nsURI attribute and adds a Shelf class, so subpackages a and b
		// each end up holding a Shelf.
		String shelf = "\"><eClassifiers xsi:type=\"ecore:EClass\" name=\"Shelf\"/></eSubpackages>\n";
		PlatformRun.edit(project, "model/library.ecore", "</ecore:EPackage>",
				"<eSubpackages name=\"a\" nsURI=\"a" + shelf + "<eSubpackages name=\"b\" nsURI=\"b" + shelf + "</ecore:EPackage>");
		// The unqualified name passed to allOfType matches both library.a.Shelf and
		// library.b.Shelf.
		PlatformRun.edit(project, JavaServicesTest.RULE_SET, "book = library.books", "book = allOfType(in, \"Shelf\")");
		String printed = PlatformRun.launch(temp, project, 1);
		assertTrue(printed.contains("Type \"Shelf\" is ambiguous for model \"in\". Use a qualified name among {library.a.Shelf, library.b.Shelf}."), printed);
	}
}
