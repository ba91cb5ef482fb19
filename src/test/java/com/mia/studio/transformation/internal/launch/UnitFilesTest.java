/*
 * Each test copies the example and changes unit files on disk. It then either runs a helper class
 * inside the platform and compares what it returns, or launches the scenario and checks the
 * catalog. Unit versions, saving, locking with two keys, legacy rule set syntaxes, EMF access and
 * the project file are each set up by editing or writing files before the load.
 */
package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Unit files read, written back, locked, in legacy formats and as EMF resources; project files. */
class UnitFilesTest {

	@TempDir
	Path temp;

	@Test
	void unitsUpToTheCurrentVersionAreReadAndOthersReported() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// The three edits give the two expected errors. Lowering the scenario to version 3 is
		// accepted. Raising the rule set to 5 is refused. Changing the closing services tag to a
		// service tag makes the service set's XML invalid.
		PlatformRun.edit(project, "transformation/ExportCatalog.scn", "version=\"4\"", "version=\"3\"");
		PlatformRun.edit(project, "transformation/LibraryToCatalog.rst", "version=\"4\"", "version=\"5\"");
		PlatformRun.edit(project, "transformation/LibraryServices.sst", "</services>", "</service>");
		List<?> errors = (List<?>) PlatformRun.inside(temp, "scriptor.trans.io.LoadInside", project.toString());
		assertEquals(2, errors.size(), errors::toString);
		assertTrue(errors.contains("Ruleset version greater than the maximum supported version by this release of Mia-Transformation."), errors::toString);
		assertTrue(errors.toString().contains("Parsing error at (24, 4)"), errors::toString);
	}

	@Test
	void unitsSavedFromTheIDERunAgain() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// The empty last argument is only read in lock mode.
		PlatformRun.inside(temp, "scriptor.trans.io.UnitWriteInside", project.toString(), "save", "");
		// The saved rule set begins with the platform line separator after the XML declaration. It
		// carries the documentation set before saving and keeps version 4 with count 4.
		assertTrue(Files.readString(project.resolve("transformation/LibraryToCatalog.rst"))
				.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + System.lineSeparator()
						+ "<ruleSet name=\"LibraryToCatalog\" documentation=\"Saved from the IDE\" version=\"4\" count=\"4\">"));
		// Launching after the save shows the rewritten units still run end to end.
		PlatformRun.launch(temp, project, 0);
		String catalog = Files.readString(temp.resolve("out/catalog.xmi"));
		assertTrue(catalog.contains("name=\"City Library\""), catalog);
		assertTrue(catalog.contains("<entries name=\"The Left Hand of Darkness\"/>"), catalog);
	}

	@Test
	void documentationOfAScenarioRuleSetCallIsKeptOnSave() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		String call = "<scenarioRuleSetCall name=\"LibraryToCatalog\"";
		// The edit puts a documentation attribute right after the call's name, which the save must
		// write back unchanged.
		PlatformRun.edit(project, "transformation/ExportCatalog.scn", call, call + " documentation=\"Makes the catalog\"");
		PlatformRun.inside(temp, "scriptor.trans.io.UnitWriteInside", project.toString(), "save", "");
		String scenario = Files.readString(project.resolve("transformation/ExportCatalog.scn"));
		assertTrue(scenario.contains(call + " documentation=\"Makes the catalog\">"), scenario);
	}

	@Test
	void lockedUnitsRunAndAUnitLockedWithAnotherKeyIsNotRead() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		Path other = PlatformRun.copyExample(temp.resolve("other"));
		// The list gives, for the scenario, rule set and service set in that order, whether each
		// file is still XML. Only the scenario was not locked.
		assertEquals(Arrays.asList(true, false, false),
				PlatformRun.inside(temp, "scriptor.trans.io.UnitWriteInside", project.toString(), "lock", other.toString()));
		PlatformRun.launch(temp, project, 0);
		assertTrue(Files.readString(temp.resolve("out/catalog.xmi")).contains("<entries name=\"Neuromancer\"/>"));
		// The other project's rule set was encrypted with a different key, so loading it fails
		// with the cipher's tag mismatch as the only message.
		assertEquals(Arrays.asList("The unit cannot be decrypted: Tag mismatch!"),
				PlatformRun.inside(temp.resolve("other"), "scriptor.trans.io.LoadInside", other.toString()));
	}

	@Test
	void versionOneAndPlainTextRuleSetsAreRead() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// This version 1 format uses capitalised elements and a single rule whose body names the
		// catalog after the library. &#9; and &gt; are the XML escapes for a tab and ">".
		Files.writeString(project.resolve("transformation/LibraryToCatalog.rst"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<RuleSet name=\"LibraryToCatalog\" documentation=\"A version 1 rule set\">\n"
				+ " <Header sourceName=\"library\" sourceShortcut=\"in\" targetName=\"catalog\" targetShortcut=\"out\"/>\n"
				+ " <Option name=\"OnePassOnly\" value=\"true\"/>\n"
				+ " <Rule name=\"MakeCatalog\" enabled=\"true\" body=\"Library(library) name(library, libraryName)&#9;-&gt; Catalog(catalog) name(catalog, libraryName)\"/>\n"
				+ "</RuleSet>\n");
		// Legacy.rst is plain text rather than XML. Per the expected list, it loads as "Rule Set1"
		// with one rule.
		Files.writeString(project.resolve("transformation/Legacy.rst"), "source in target out\nrule Library(library) -> Catalog(catalog) ;\n");
		assertEquals(Arrays.asList("LibraryServices", "Rule Set1 1 rule(s)", "LibraryToCatalog 1 rule(s)", "ExportCatalog"),
				PlatformRun.inside(temp, "scriptor.trans.io.LoadInside", project.toString()));
		PlatformRun.launch(temp, project, 0);
		String catalog = Files.readString(temp.resolve("out/catalog.xmi"));
		assertTrue(catalog.contains("name=\"City Library\""), catalog);
		// The version 1 rule set only names the catalog, so the catalog holds no entries.
		assertFalse(catalog.contains("<entries"), catalog);
	}

	@Test
	void unitFileOpensAsAnEMFResourceAndIsSaved() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// The expected list starts with the documentation set before the save. It then gives the
		// name and first query body of each rule under the first sub-rule of the root rule.
		assertEquals(Arrays.asList("Edited as a resource", "NameCatalog name(library, libraryName)", "BookToEntry book = library.books"),
				PlatformRun.inside(temp, "scriptor.trans.io.UnitResourceInside", project.toString()));
	}

	@Test
	void projectFileIsWrittenAndReadBack() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// A file declaring project version 5 is handed to the reader as an extra file so that it
		// gets refused.
		Files.writeString(temp.resolve("newer.prj"), "<project name=\"newer\" version=\"5\"/>");
		Object read = PlatformRun.inside(temp, "scriptor.trans.io.ProjectFileInside", project.toString(),
				new String[] { temp.resolve("newer.prj").toString() });
		// Line separators are normalised to \n so the comparison holds on any platform. The
		// written file declares version 3 and lists three units.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE project SYSTEM \"project_v3.dtd\">\n"
				+ "<project name=\"example.library\" count=\"3\" version=\"3\">\n"
				+ "  <element kind=\"Service Set\" filename=\"transformation/LibraryServices.sst\"/>\n"
				+ "  <element kind=\"Rule Set\" filename=\"transformation/LibraryToCatalog.rst\"/>\n"
				+ "  <element kind=\"Scenario\" filename=\"transformation/ExportCatalog.scn\"/>\n</project>",
				Files.readString(project.resolve("library.prj")).replace(System.lineSeparator(), "\n"));
		// Only the newer file produces a message, which means the file just written read back
		// without error.
		assertEquals(Arrays.asList("Project version greater than the maximum supported version by this release of Mia-Transformation."), read);
	}
}
