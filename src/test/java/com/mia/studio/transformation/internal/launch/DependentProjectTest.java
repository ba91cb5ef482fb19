/*
 * Makes two extra projects next to a copy of the library, each holding the library's rule set
 * renamed Shelves; only one of them requires example.library in its manifest.
 * DependentProjectInside runs in the platform over all three folders. The expected list shows the
 * library's units, the requiring project importing the library and its service set, and the lone
 * project failing to find that service set.
 */
package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DependentProjectTest {

	@TempDir
	Path temp;

	@Test
	void projectRequiringTheLibraryUsesItsServiceSet() throws Exception {
		Path library = PlatformRun.copyExample(temp);
		// Only the rule set's name attribute changes, so both new projects still refer to the
		// library's service set.
		String ruleSet = Files.readString(library.resolve("transformation/LibraryToCatalog.rst")).replace("name=\"LibraryToCatalog\"", "name=\"Shelves\"");
		Path shop = project("example.shop", "Require-Bundle: example.library\n", ruleSet);
		// The same rule set in a project that does not require the library
		Path lone = project("example.lone", "", ruleSet);
		// The three folders are passed as strings, in the order library, shop, lone.
		Object found = PlatformRun.inside(temp, "scriptor.trans.rules.DependentProjectInside", library.toString(), shop.toString(), lone.toString());
		assertEquals("[LibraryServices of example.library, LibraryToCatalog of example.library, ExportCatalog of example.library, "
				+ "Shelves of example.shop, import example.library, dependent example.shop, lone Unable to find Service Set \"LibraryServices\"]", found.toString());
	}

	/** A project as the studio makes it: a Java project with a manifest and a rule set. */
	private Path project(String name, String headers, String ruleSet) throws Exception {
		// The project lives directly in the test's temporary folder, beside the library copy.
		Path project = temp.resolve(name);
		Files.createDirectories(project);
		// The Java nature makes the imported folder a Java project.
		Files.writeString(project.resolve(".project"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<projectDescription><name>" + name
				+ "</name><natures><nature>org.eclipse.jdt.core.javanature</nature></natures></projectDescription>\n");
		Files.createDirectories(project.resolve("META-INF"));
		// The symbolic name gives the bundle the project's name; the extra headers go last, so any
		// header passed in must end with its own newline, and the lone project passes none.
		Files.writeString(project.resolve("META-INF/MANIFEST.MF"), "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n"
				+ "Bundle-SymbolicName: " + name + "\nBundle-Version: 1.0.0\n" + headers);
		Files.createDirectories(project.resolve("transformation"));
		// Both projects store the renamed rule set under the same file name, Shelves.rst.
		Files.writeString(project.resolve("transformation/Shelves.rst"), ruleSet);
		return project;
	}
}
