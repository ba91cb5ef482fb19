/*
 * Each test copies the example project, adds or rewrites Java rules, launches it in a separate
 * platform process and checks either the written catalog or the printed output. The first checks a
 * value that passes through the global context from one rule to the next, alongside a system
 * property. The second checks that duplicate contexts give one entry each. The third checks that a
 * sub-rule's write to a parent variable stops the launch.
 */
package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The contexts as Java rules reach them: the global context over the system context, the local
 * (declarative) contexts of the rules, and the frozen contexts that keep an action from being
 * applied twice to the same values.
 */
class ContextsTest {

	/**
	 * Query body giving the rule a single copy of its local context, so its action gets exactly
	 * one context.
	 */
	static final String ONE_CONTEXT = "return new ArrayList(Collections.singletonList(localContext.copy()));";

	@TempDir
	Path temp;

	@Test
	void globalValuesPassFromRuleToRuleOverTheSystemContext() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		OpenApiTest.addJavaRule(project, "Count", ONE_CONTEXT,
				"globalContext.setValue(\"counted\", manager.allOfClass(\"out\", \"catalog.Entry\").size());");
		OpenApiTest.addJavaRule(project, "Sign", ONE_CONTEXT,
				"EObject entry = manager.createInstance(\"out\", \"Entry\", false);\n"
						+ "manager.addLink(\"name\", entry, globalContext.getProjectName() + \" \" + globalContext.getValue(\"catalog.edition\") + \" \" + globalContext.getValue(\"counted\"));\n"
						+ "manager.addLink(\"entries\", localContext.getValue(\"catalog\"), entry);");
		// The expected exit code is 0, and the -D option is what the Sign rule reads back as
		// catalog.edition.
		PlatformRun.launch(temp, project, 0, "-Dcatalog.edition=second");
		String catalog = Files.readString(temp.resolve("out/catalog.xmi"));
		// Expected name: project name, then edition "second", then 3, the count of entries stored
		// by Count.
		assertTrue(catalog.contains("<entries name=\"example.library second 3\"/>"), catalog);
	}

	@Test
	void actionIsAppliedOnceToContextsOfTheSameValues() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// Each book's context is added twice, the second time as a copy with the same values.
		JavaServicesTest.javaBookToEntry(project, JavaServicesTest.QUERY.replace("\tcontexts.add(context);\n",
				"\tcontexts.add(context);\n\tcontexts.add(context.copy());\n"), JavaServicesTest.ACTION);
		PlatformRun.launch(temp, project, 0);
		String catalog = Files.readString(temp.resolve("out/catalog.xmi"));
		// Splitting on the tag gives one more piece than there are entries, so 3 means one entry
		// per book despite the duplicated contexts.
		assertEquals(3, catalog.split("<entries ").length - 1, catalog);
	}

	@Test
	void subRuleCannotModifyAVariableOfItsParentRule() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		OpenApiTest.addJavaRule(project, "Replace", ONE_CONTEXT,
				"localContext.setValue(\"catalog\", manager.createInstance(\"out\", \"Catalog\", true));");
		// Exit code 1 is expected, because Replace writes to catalog, a variable of its parent
		// rule.
		String printed = PlatformRun.launch(temp, project, 1);
		assertTrue(printed.contains("Cannot modify parent Variable \"catalog\""), printed);
	}
}
