/*
 * Turns a copy of the example's BookToEntry rule into Java by editing its rule set file, then
 * launches it and checks the catalog or the printed errors. The shared fields QUERY, ACTION and
 * RULE_SET and the javaBookToEntry helper are also used by the other launch tests. A Java service
 * added through the IDE is checked inside the platform, and a compile error and an exception
 * thrown by a service must both stop the launch.
 */
package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Java rule parts and Java services, compiled, loaded and called by a launch of a copy of the
 * example whose rule BookToEntry has a Java query and a Java action.
 */
class JavaServicesTest {

	/**
	 * Path relative to the project folder, shared with the other launch tests.
	 */
	static final String RULE_SET = "transformation/LibraryToCatalog.rst";

	/** One context per book of the library of the parent rule. */
	static final String QUERY = "List contexts = new ArrayList();\n"
			+ "for (Object book : manager.queryLinks(\"books\", localContext.getValue(\"library\"))) {\n"
			+ "\tLocalContext context = localContext.copy();\n"
			+ "\tcontext.setValue(\"book\", book);\n"
			+ "\tcontexts.add(context);\n"
			+ "}\n"
			+ "return contexts;";

	/** The entry of the book, named by the services of the example. */
	static final String ACTION = "EObject entry = manager.createInstance(\"out\", \"Entry\", false);\n"
			+ "manager.addLink(\"name\", entry, manager.getString(\"normalizeTitle\", manager.getString(\"titleOf\", localContext.getValue(\"book\"))));\n"
			+ "manager.invoke(\"addEntry\", new Object[] { localContext.getValue(\"catalog\"), entry });\n"
			+ "localContext.setValue(\"entry\", entry);";

	@TempDir
	Path temp;

	/** Gives the rule BookToEntry of the copy a Java query and a Java action with these bodies. */
	static void javaBookToEntry(Path project, String query, String action) throws Exception {
		// Each edit replaces one exact text of the example's rule set, so these texts have to
		// match that file as it stands.
		PlatformRun.edit(project, RULE_SET, "<query kind=\"MIATLQuery\">", "<query kind=\"JavaQuery\">");
		// The query's function becomes Java and its return type is written in full as
		// java.util.List.
		PlatformRun.edit(project, RULE_SET,
				"kind=\"MIATLQuery\" visibility=\"system\" returnTypeKind=\"java\" returnTypeName=\"List\"",
				"kind=\"Java\" visibility=\"system\" returnTypeKind=\"java\" returnTypeName=\"java.util.List\"");
		// The one-line expression query is replaced by the given Java body.
		PlatformRun.edit(project, RULE_SET, "<![CDATA[book = library.books]]>", "<![CDATA[" + query + "]]>");
		// The action and its function get the same switch to Java as the query.
		PlatformRun.edit(project, RULE_SET, "<action kind=\"MIATLAction\">", "<action kind=\"Java\">");
		PlatformRun.edit(project, RULE_SET, "kind=\"MIATLAction\" visibility=\"system\"", "kind=\"Java\" visibility=\"system\"");
		// The action's three expression lines are replaced, as one block, by the given Java body.
		PlatformRun.edit(project, RULE_SET, "<![CDATA[entry = createInstance(out, \"Entry\");\n"
				+ "addLink(\"name\", entry, normalizeTitle(titleOf(book)));\n"
				+ "invoke(addEntry(catalog, entry))]]>", "<![CDATA[" + action + "]]>");
	}

	@Test
	void javaQueryAndActionMakeTheEntries() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		javaBookToEntry(project, QUERY, ACTION);
		PlatformRun.launch(temp, project, 0);
		String catalog = Files.readString(temp.resolve("out/catalog.xmi"));
		// The three entries appear in book order, each name passed through titleOf and then
		// normalizeTitle.
		assertTrue(catalog.contains("<entries name=\"Dune\"/>\n  <entries name=\"Neuromancer\"/>\n  <entries name=\"The Left Hand of Darkness\"/>"), catalog);
	}

	@Test
	void javaServiceAddedByTheIdeKeepsItsParameters() throws Exception {
		// An empty list means the inside run recorded no mismatch in the service's parameters.
		assertEquals(List.of(), PlatformRun.inside(temp, "scriptor.trans.rules.JavaServiceInside", PlatformRun.copyExample(temp).toString()));
	}

	@Test
	void compileErrorIsReportedOnItsLineOfTheBody() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// addLinks does not exist, so the action body cannot compile.
		javaBookToEntry(project, QUERY, ACTION.replace("manager.addLink(", "manager.addLinks("));
		String printed = PlatformRun.launch(temp, project, 1);
		assertTrue(printed.contains("Called Rule Set \"LibraryToCatalog\" has errors : Java compilation error : cannot find symbol"), printed);
		assertTrue(printed.contains("method addLinks(java.lang.String,org.eclipse.emf.ecore.EObject,java.lang.String)"), printed);
		assertTrue(printed.contains("-> at line 2"), printed);
		assertFalse(Files.exists(temp.resolve("out/catalog.xmi")));
	}

	@Test
	void exceptionOfAJavaServiceStopsTheLaunch() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// The service now throws instead of returning the trimmed title; Dune is the first title
		// it gets.
		PlatformRun.edit(project, "transformation/LibraryServices.sst", "return title.trim();",
				"throw new IllegalArgumentException(\"no title for \" + title);");
		String printed = PlatformRun.launch(temp, project, 1);
		assertTrue(printed.contains("IllegalArgumentException: no title for Dune"), printed);
		// Writing model never printed means the exception stopped the launch before any output was
		// saved.
		assertEquals(-1, printed.indexOf("Writing model"), printed);
	}
}
