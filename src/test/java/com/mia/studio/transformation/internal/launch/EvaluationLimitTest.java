/*
 * Each test grows one part of a fresh copy of the example to exactly 30 items, launches it into a
 * separate folder and expects success. It then adds one more item and expects exit code 1, the
 * refusal message and no catalog written. The items are either rules cloned from NameCatalog or
 * services cloned from a MIATL title service, inserted at the start of their list.
 */
package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence server refuses, so the engine runs as its evaluation version: a copy of the example
 * with more than 30 QA rules, or more than 30 services, is not run; one with 30 runs.
 */
class EvaluationLimitTest {

	@TempDir
	Path temp;

	@Test
	void ruleSetOfMoreThanThirtyRulesIsRefused() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		String ruleSet = Files.readString(project.resolve(JavaServicesTest.RULE_SET));
		// Cuts the whole NameCatalog rule, from its opening tag through its closing tag and that
		// line's newline.
		int from = ruleSet.indexOf("     <rule name=\"NameCatalog\"");
		String rule = ruleSet.substring(from, ruleSet.indexOf("     </rule>\n", from) + "     </rule>\n".length());
		StringBuilder rules = new StringBuilder();
		// the example has 3 rules
		for (int i = 1; i <= 28; i++) {
			// 28 renamed copies; with the example's 3 rules that would make 31.
			rules.append(rule.replace("NameCatalog", "NameCatalog" + i));
		}
		// last points at the start of the 28th copy, so the first 27 copies bring the set to
		// exactly 30 rules.
		int last = rules.lastIndexOf("     <rule ");
		PlatformRun.edit(project, JavaServicesTest.RULE_SET, "    <rules>\n", "    <rules>\n" + rules.substring(0, last));
		// The 30-rule launch writes under a folder named 30, so the later check on temp/out sees
		// only the refused launch.
		PlatformRun.launch(temp.resolve("30"), project, 0);
		// Inserting the remaining copy at the same anchor raises the count to 31.
		PlatformRun.edit(project, JavaServicesTest.RULE_SET, "    <rules>\n", "    <rules>\n" + rules.substring(last));
		String printed = PlatformRun.launch(temp, project, 1);
		assertTrue(printed.contains("This is an evaluation version : you can't create more than 30 Rules"), printed);
		// No catalog means the engine refused before writing any model.
		assertFalse(Files.exists(temp.resolve("out/catalog.xmi")));
	}

	@Test
	void serviceSetOfMoreThanThirtyServicesIsRefused() throws Exception {
		Path project = PlatformRun.copyExample(temp);
		StringBuilder services = new StringBuilder();
		// the example has 3 services
		for (int i = 1; i <= 28; i++) {
			// Each copy is a distinct public service, titleOf1 to titleOf28, taking a library.Book
			// and returning its title.
			services.append("  <service name=\"titleOf" + i + "\" kind=\"MIATL\" visibility=\"public\" returnTypeKind=\"primitive\" returnTypeName=\"String\" enabled=\"true\">\n"
					+ "   <parameter name=\"book\" typeKind=\"metaModel\" typeName=\"library.Book\"/>\n"
					+ "   <body><![CDATA[return book.title]]></body>\n  </service>\n");
		}
		int last = services.lastIndexOf("  <service ");
		// The first 27 copies plus the example's 3 services make exactly 30.
		PlatformRun.edit(project, "transformation/LibraryServices.sst", " <services>\n", " <services>\n" + services.substring(0, last));
		PlatformRun.launch(temp.resolve("30"), project, 0);
		// The last copy makes 31 services, one over the limit.
		PlatformRun.edit(project, "transformation/LibraryServices.sst", " <services>\n", " <services>\n" + services.substring(last));
		String printed = PlatformRun.launch(temp, project, 1);
		assertTrue(printed.contains("This is an evaluation version : you can't create more than 30 Services"), printed);
		assertFalse(Files.exists(temp.resolve("out/catalog.xmi")));
	}
}
