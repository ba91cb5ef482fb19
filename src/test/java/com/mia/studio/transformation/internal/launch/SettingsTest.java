/*
 * Seeds the user settings file as an earlier session would, then launches the example with two
 * command-line properties. It checks that both property values reach a rule set service through
 * globalContext, and that the saved settings keep the seeded entry and gain the edition.
 */
package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest {

	@TempDir
	Path temp;

	@Test
	void commandLinePropertyReachesTheRulesAndSavedSettingsAreKept() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// Appending both values to the trimmed title turns "Dune" into "Dune (2nd edition)!". This
		// only works if the old setting name is mapped to the name the service reads.
		PlatformRun.edit(project, "transformation/LibraryServices.sst", "return title.trim();",
				"return title.trim() + globalContext.getValue(\"catalog.suffix\")"
						+ " + globalContext.getValue(\"mia.logs.import.outputErrorsInConsole\");");
		// Settings saved by an earlier session
		Path settings = temp.resolve("Mia-Transformation/MIATransformation.ini");
		Files.createDirectories(settings.getParent());
		Files.writeString(settings, "mia.find.text=Dune\n");
		// the second one under the old name of a renamed setting
		PlatformRun.launch(temp, project, 0, "-Dcatalog.suffix= (2nd edition)", "-Dmia.models.outputErrorsInConsole=!");
		String catalog = Files.readString(temp.resolve("out/catalog.xmi"));
		assertTrue(catalog.contains("<entries name=\"Dune (2nd edition)!\"/>"), catalog);
		String saved = Files.readString(settings);
		assertTrue(saved.contains("mia.find.text=Dune") && saved.contains("mia.edition=ARCHITECT"), saved);
	}
}
