/*
 * Each test copies the example, uses addJavaRule to append a rule with Java query and action
 * bodies as the last sub-rule of MakeCatalog, launches expecting exit 0 and inspects the written
 * out/catalog.xmi.
 */
package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The open API of the transformation manager as a user's Java rule calls it, in a copy of the
 * example with a last rule that reviews the catalog made by the rules before it.
 */
class OpenApiTest {

	@TempDir
	Path temp;

	/** Adds a last sub-rule of MakeCatalog with a Java query and a Java action. */
	static void addJavaRule(Path project, String name, String query, String action) throws Exception {
		// The anchor is the closing text of MakeCatalog's sub-rule list, which the replacement
		// writes back after the new rule, and edit fails the test if that anchor is absent; the
		// query and action bodies go into CDATA sections unchanged, so they must not contain
		// "]]>".
		PlatformRun.edit(project, JavaServicesTest.RULE_SET, "    </rules>\n   </rule>\n  </rules>",
				"     <rule name=\"" + name + "\" enabled=\"true\">\n"
						+ "      <context>\n      </context>\n"
						+ "      <query kind=\"JavaQuery\">\n       <services>\n"
						+ "        <service name=\"" + name + ".query\" kind=\"Java\" visibility=\"system\" returnTypeKind=\"java\" returnTypeName=\"java.util.List\" enabled=\"true\">\n"
						+ "         <body><![CDATA[" + query + "]]></body>\n        </service>\n       </services>\n      </query>\n"
						+ "      <action kind=\"Java\">\n       <services>\n"
						+ "        <service name=\"" + name + ".action\" kind=\"Java\" visibility=\"system\" returnTypeKind=\"void\" returnTypeName=\"Void\" enabled=\"true\">\n"
						+ "         <body><![CDATA[" + action + "]]></body>\n        </service>\n       </services>\n      </action>\n"
						+ "     </rule>\n    </rules>\n   </rule>\n  </rules>");
	}

	@Test
	void javaRuleCreatesFindsLinksAndRemovesElements() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// The query returns a list with one copy of the local context, so the action runs once,
		// with the catalog bound.
		addJavaRule(project, "Review", "return new ArrayList(Collections.singletonList(localContext.copy()));",
				"EObject catalog = (EObject) localContext.getValue(\"catalog\");\n"
						+ "List entries = manager.allOfClass(\"out\", \"catalog.Entry\");\n"
						+ "for (Object entry : entries) {\n"
						+ "\tif (manager.queryLink(\"name\", entry).equals(\"Neuromancer\")) {\n"
						+ "\t\tmanager.removeInstance(entry);\n"
						+ "\t} else if (manager.linkExists(\"name\", entry, \"Dune\")) {\n"
						+ "\t\tmanager.removeLink(\"name\", entry, \"Dune\");\n"
						+ "\t}\n"
						+ "}\n"
						+ "EObject summary = manager.createInstance(\"out\", \"Entry\", false);\n"
						+ "manager.addLink(\"name\", summary, entries.size() + \" entries of \" + manager.allOfType(\"in\", \"library.Book\").size() + \" books\");\n"
						+ "manager.addLink(\"entries\", catalog, summary);");
		PlatformRun.launch(temp, project, 0);
		String catalog = Files.readString(temp.resolve("out/catalog.xmi"));
		assertFalse(catalog.contains("Neuromancer"), catalog);
		assertFalse(catalog.contains("Dune"), catalog);
		// Neuromancer's entry is removed and Dune's entry loses its name, leaving an empty
		// <entries/>; the summary counts the entries list fetched before the removals, 3, against
		// the 3 books of the input.
		assertTrue(catalog.contains("<entries/>\n  <entries name=\"The Left Hand of Darkness\"/>\n  <entries name=\"3 entries of 3 books\"/>"), catalog);
	}

	@Test
	void queryLinkOnAnEmptyManyValuedLinkGivesNull() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// The freshly created Catalog has no entries, and concatenating the null that queryLink
		// gives yields "first null" as the catalog's name.
		addJavaRule(project, "Review", ContextsTest.ONE_CONTEXT, "manager.addLink(\"name\", localContext.getValue(\"catalog\"), "
				+ "\"first \" + manager.queryLink(\"entries\", manager.createInstance(\"out\", \"Catalog\", true)));");
		PlatformRun.launch(temp, project, 0);
		String catalog = Files.readString(temp.resolve("out/catalog.xmi"));
		assertTrue(catalog.contains("name=\"first null\""), catalog);
	}
}
