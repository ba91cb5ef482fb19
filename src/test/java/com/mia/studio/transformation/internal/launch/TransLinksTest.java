/*
 * Each test edits the text of the example's rule set, launches the scenario and reads the written
 * catalog. The first two tests replace the naming link in BookToEntry with a trans link. They then
 * splice in a NameEntry rule that names each entry, once in MIA-TL and once as an RLTL rule
 * following links made by a Java action. The third test adds and removes trans links in a Java
 * rule and writes what remains as the catalog name.
 */
package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Transformation links from books to their entries: the rule BookToEntry of a copy of the example
 * adds them in MIA-TL instead of naming the entries, a later MIA-TL rule follows them to name the
 * entries.
 */
class TransLinksTest {

	@TempDir
	Path temp;

	@Test
	void laterRuleFindsTheEntryOfEachBookThroughItsTransLink() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// Without this addLink call BookToEntry creates entries with no name, so any name found in
		// the output must come from NameEntry.
		PlatformRun.edit(project, JavaServicesTest.RULE_SET, "addLink(\"name\", entry, normalizeTitle(titleOf(book)));",
				"addTransLink(\"entryOf\", book, entry);");
		// The search text is the close of the nested rules, the parent rule and the root rules.
		// Inserting before it makes NameEntry the last sub-rule of that parent, after BookToEntry.
		PlatformRun.edit(project, JavaServicesTest.RULE_SET, "    </rules>\n   </rule>\n  </rules>",
				"     <rule name=\"NameEntry\" enabled=\"true\">\n"
						+ "      <context>\n"
						+ "       <variable name=\"book\" visibility=\"query\" kind=\"metaModel\" typeName=\"library.Book\"/>\n"
						+ "       <variable name=\"entry\" visibility=\"query\" kind=\"metaModel\" typeName=\"catalog.Entry\"/>\n"
						+ "      </context>\n"
						+ "      <query kind=\"MIATLQuery\">\n       <services>\n"
						+ "        <service name=\"NameEntry.query\" kind=\"MIATLQuery\" visibility=\"system\" returnTypeKind=\"java\" returnTypeName=\"List\" enabled=\"true\">\n"
						+ "         <body><![CDATA[book = library.books;\nentry = book.queryTransLink(\"entryOf\")]]></body>\n        </service>\n       </services>\n      </query>\n"
						+ "      <action kind=\"MIATLAction\">\n       <services>\n"
						+ "        <service name=\"NameEntry.action\" kind=\"MIATLAction\" visibility=\"system\" returnTypeKind=\"void\" returnTypeName=\"Void\" enabled=\"true\">\n"
						+ "         <body><![CDATA[addLink(\"name\", entry, book.title)]]></body>\n        </service>\n       </services>\n      </action>\n"
						+ "     </rule>\n    </rules>\n   </rule>\n  </rules>");
		PlatformRun.launch(temp, project, 0);
		String catalog = Files.readString(temp.resolve("out/catalog.xmi"));
		// All three titles in their order show that NameEntry reached the entry of every book
		// through the link.
		assertTrue(catalog.contains("<entries name=\"Dune\"/>\n  <entries name=\"Neuromancer\"/>\n  <entries name=\"The Left Hand of Darkness\"/>"), catalog);
	}

	@Test
	void transLinksOfAJavaActionAreFollowedByAnRLTLQuery() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// The regex swaps the whole line holding the Java action's addLink for an addTransLink.
		// That link goes from the book in the local context to the new entry.
		JavaServicesTest.javaBookToEntry(project, JavaServicesTest.QUERY, JavaServicesTest.ACTION
				.replaceFirst("manager.addLink\\(\"name\", entry, .*\\n", "manager.addTransLink(\"entryOf\", localContext.getValue(\"book\"), entry);\n"));
		// In the RLTL query, _entryOf(book, entry) binds the entry linked from each book, and
		// title(book, title) fills the primitive title variable. The action then writes that title
		// with name(entry, title).
		PlatformRun.edit(project, JavaServicesTest.RULE_SET, "    </rules>\n   </rule>\n  </rules>",
				"     <rule name=\"NameEntry\" enabled=\"true\">\n"
						+ "      <context>\n"
						+ "       <variable name=\"book\" visibility=\"query\" kind=\"metaModel\" typeName=\"library.Book\"/>\n"
						+ "       <variable name=\"entry\" visibility=\"query\" kind=\"metaModel\" typeName=\"catalog.Entry\"/>\n"
						+ "       <variable name=\"title\" visibility=\"query\" kind=\"primitive\" typeName=\"String\"/>\n"
						+ "      </context>\n"
						+ "      <query kind=\"RLTLQuery\">\n       <services>\n"
						+ "        <service name=\"NameEntry.query\" kind=\"RLTLQuery\" visibility=\"system\" returnTypeKind=\"java\" returnTypeName=\"List\" enabled=\"true\">\n"
						+ "         <body><![CDATA[books(library, book)\n_entryOf(book, entry)\ntitle(book, title)]]></body>\n        </service>\n       </services>\n      </query>\n"
						+ "      <action kind=\"RLTLAction\">\n       <services>\n"
						+ "        <service name=\"NameEntry.action\" kind=\"RLTLAction\" visibility=\"system\" returnTypeKind=\"void\" returnTypeName=\"Void\" enabled=\"true\">\n"
						+ "         <body><![CDATA[name(entry, title)]]></body>\n        </service>\n       </services>\n      </action>\n"
						+ "     </rule>\n    </rules>\n   </rule>\n  </rules>");
		PlatformRun.launch(temp, project, 0);
		String catalog = Files.readString(temp.resolve("out/catalog.xmi"));
		assertTrue(catalog.contains("<entries name=\"Dune\"/>\n  <entries name=\"Neuromancer\"/>\n  <entries name=\"The Left Hand of Darkness\"/>"), catalog);
	}

	@Test
	void sourceWhoseLastTransLinkIsRemovedIsNoLongerListed() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// Worked trace: the loop adds a→a', b→b' and c→c'. Removing by target c' drops source c,
		// and removing the pair a→a' leaves a with no link. So the sources are [b], a's link names
		// are [], and the catalog name becomes "[b] []".
		OpenApiTest.addJavaRule(project, "Unlink", ContextsTest.ONE_CONTEXT,
				"for (String s : new String[] { \"a\", \"b\", \"c\" }) manager.addTransLink(\"copy\", s, s + \"'\");\n"
						+ "manager.removeTransLinksToTarget(\"copy\", \"c'\");\n"
						+ "manager.removeTransLink(\"copy\", \"a\", \"a'\");\n"
						+ "manager.addLink(\"name\", localContext.getValue(\"catalog\"), manager.querySourcesForTransLink(\"copy\") + \" \" + manager.queryTransLinkNamesFromSource(\"a\"));");
		PlatformRun.launch(temp, project, 0);
		String catalog = Files.readString(temp.resolve("out/catalog.xmi"));
		assertTrue(catalog.contains("name=\"[b] []\""), catalog);
	}
}
