/*
 * Starts the engine from a copied example project in two ways. First it launches with and without
 * -engine, checking the license line and whether the settings file appears under the user folder.
 * Then it runs the engine directly inside the platform, where the recorded messages are compared
 * as one string.
 */
package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartStopTest {

	@TempDir
	Path temp;

	@Test
	void runLeavesItsSettingsUnderTheUserFolder() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		Path userData = temp.resolve("Mia-Transformation");
		// As an engine, the settings are not saved
		String printed = PlatformRun.launch(temp, project, 0, "-engine");
		assertTrue(printed.contains("Connected to license manager : none"), printed);
		assertFalse(Files.exists(userData.resolve("MIATransformation.ini")));
		printed = PlatformRun.launch(temp, project, 0);
		assertTrue(printed.contains("Connected to license manager : none"), printed);
		// Only the run without -engine writes the settings file, and that file records the
		// edition.
		assertTrue(Files.readString(userData.resolve("MIATransformation.ini")).contains("mia.edition=ARCHITECT"));
	}

	@Test
	void engineStartsAsEvaluationVersionWithTheWorkspaceMetamodels() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// The expected string holds three parts in order. First is the message from reading reader
		// factories before any Scriptor exists, then the connection and edition, then the
		// metamodel names.
		assertEquals("[The MetamodelRepository  has not been initialized on EnvironmentManager., refused true, ARCHITECT COM, "
				+ "metamodels [catalog, ecore, library]]", PlatformRun.inside(temp, "scriptor.trans.env.EngineInside", project.toString()).toString());
	}
}
