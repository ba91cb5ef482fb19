/*
 * Each test edits the rule set named by JavaServicesTest.RULE_SET in a fresh copy of the example
 * before a launch. Results are judged from the printed output, the exit code and the written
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
 * QA rules beyond the example: a rule whose query matches nothing, and the checks of what a query
 * returns and of what an action binds.
 */
class QARulesTest {

	@TempDir
	Path temp;

	@Test
	void ruleWhoseQueryMatchesNothingRunsNeitherItsActionNorItsSubRules() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// Templates in which {0} becomes the rule name and {1} the query body, filled with
		// String.replace; the action removes the catalog, so any run of it would show in the
		// output model.
		String removeCatalog = "      <action kind=\"MIATLAction\">\n       <services>\n"
				+ "        <service name=\"{0}.action\" kind=\"MIATLAction\" visibility=\"system\" returnTypeKind=\"void\" returnTypeName=\"Void\" enabled=\"true\">\n"
				+ "         <body><![CDATA[removeInstance(catalog)]]></body>\n        </service>\n       </services>\n      </action>\n";
		String query = "      <query kind=\"MIATLQuery\">\n       <services>\n"
				+ "        <service name=\"{0}.query\" kind=\"MIATLQuery\" visibility=\"system\" returnTypeKind=\"java\" returnTypeName=\"List\" enabled=\"true\">\n"
				+ "         <body><![CDATA[{1}]]></body>\n        </service>\n       </services>\n      </query>\n";
		// DropMissing matches only books titled "Missing" and holds DropAll, whose query would
		// match every book.
		PlatformRun.edit(project, JavaServicesTest.RULE_SET, "    </rules>\n   </rule>\n  </rules>",
				"     <rule name=\"DropMissing\" enabled=\"true\">\n"
						+ "      <context>\n"
						+ "       <variable name=\"missing\" visibility=\"query\" kind=\"metaModel\" typeName=\"library.Book\"/>\n"
						+ "      </context>\n"
						+ query.replace("{0}", "DropMissing").replace("{1}", "missing = library.books;\nfilter(missing.title == \"Missing\")")
						+ removeCatalog.replace("{0}", "DropMissing")
						+ "      <rules>\n"
						+ "       <rule name=\"DropAll\" enabled=\"true\">\n"
						+ "        <context>\n"
						+ "         <variable name=\"any\" visibility=\"query\" kind=\"metaModel\" typeName=\"library.Book\"/>\n"
						+ "        </context>\n"
						+ query.replace("{0}", "DropAll").replace("{1}", "any = library.books")
						+ removeCatalog.replace("{0}", "DropAll")
						+ "       </rule>\n"
						+ "      </rules>\n"
						+ "     </rule>\n    </rules>\n   </rule>\n  </rules>");
		String printed = PlatformRun.launch(temp, project, 0, "mia.transformation.showDetails=true");
		// DropMissing is evaluated right after BookToEntry, but no line for DropAll appears before
		// the model is written.
		assertTrue(printed.contains("Evaluating Rule \"BookToEntry\"...\n      Evaluating Rule \"DropMissing\"...\n  Writing model"), printed);
		String catalog = Files.readString(temp.resolve("out/catalog.xmi"));
		// Both the catalog name and an entry remain, so neither removeInstance ran.
		assertTrue(catalog.contains("name=\"City Library\""), catalog);
		assertTrue(catalog.contains("<entries name=\"The Left Hand of Darkness\"/>"), catalog);
	}

	@Test
	void linkConditionWithoutAnEndTestsWhetherTheLinkIsSet() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// The query gains the condition books(library, None) and the action gains !books(library,
		// None) after its name binding.
		PlatformRun.edit(project, JavaServicesTest.RULE_SET, "in.Library(library)", "in.Library(library)\nbooks(library, None)");
		PlatformRun.edit(project, JavaServicesTest.RULE_SET, "name(library, libraryName)]]", "name(library, libraryName)\n!books(library, None)]]");
		PlatformRun.launch(temp, project, 0);
		String catalog = Files.readString(temp.resolve("out/catalog.xmi"));
		// The book entries are still made, while the catalog no longer carries the library name.
		assertTrue(catalog.contains("<entries name=\"Dune\"/>"), catalog);
		assertFalse(catalog.contains("City Library"), catalog);
	}

	@Test
	void queryMustReturnContextsAndActionMustBindItsVariables() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// The query adds the book itself rather than a context, which must stop the launch with
		// exit 1 and name the expected LocalContext type.
		JavaServicesTest.javaBookToEntry(project,
				JavaServicesTest.QUERY.replace("contexts.add(context);", "contexts.add(book);"), JavaServicesTest.ACTION);
		String printed = PlatformRun.launch(temp, project, 1);
		assertTrue(printed.contains("The list returned by Query \"BookToEntry\" contains an instance of"), printed);
		assertTrue(printed.contains("while LocalContext instances were expected"), printed);

		// A separate folder gives a fresh copy and workspace, so the absent out/catalog.xmi shows
		// that this run wrote nothing once the action left entry unbound.
		project = PlatformRun.copyExample(temp.resolve("unbound"));
		JavaServicesTest.javaBookToEntry(project, JavaServicesTest.QUERY,
				JavaServicesTest.ACTION.replace("localContext.setValue(\"entry\", entry);", ""));
		printed = PlatformRun.launch(temp.resolve("unbound"), project, 1);
		assertTrue(printed.contains("\"entry\" is Null"), printed);
		assertFalse(Files.exists(temp.resolve("unbound/out/catalog.xmi")));
	}
}
