/*
 * Checks each launch option of a transformation by running a copy of the example project, either
 * through PlatformRun.launch with option attributes and an expected exit code, or through
 * PlatformRun.inside with a mode name that LaunchInside receives. One static run in
 * launchWithEveryOption turns on details, trace, trace export and metrics export. The tests that
 * read printed, trace.xml or metrics.xml from the shared folder rely on that run having happened
 * first. Every other test copies and edits its own project in a per-test folder. Both select
 * helpers parse XML text and return, in document order, the text of each node an XPath picks.
 */
package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The options of a transformation launch, as a user sets them in the run configuration.
 */
class LaunchOptionsTest {

	@TempDir
	static Path every;

	/** What the run with details, complete trace, trace export and metrics export printed. */
	static String printed;

	/**
	 * Runs once before any test and expects exit code 0; the output is normalized to \n line ends
	 * so the multi-line contains checks hold whichever separator the platform prints.
	 */
	@BeforeAll
	static void launchWithEveryOption() throws Exception {
		Path project = PlatformRun.copyExample(every);
		// The title is written with XML escapes for an ampersand and angle brackets, so the trace
		// test can check that the value read back from the model is "Dune & <Messiah>".
		PlatformRun.edit(project, "model/input.xmi", "title=\"Dune\"", "title=\"Dune &amp; &lt;Messiah&gt;\"");
		// The trace location is passed as a file URI while the metrics file is a plain path; both
		// land in the shared folder where the tests below read them.
		printed = PlatformRun.launch(every, project, 0, "mia.transformation.showDetails=true",
				"mia.transformation.useTrace=true", "mia.transformation.exportTrace=true",
				"mia.transformation.traceExportLocation=" + every.resolve("trace.xml").toUri(),
				"mia.transformation.exportMetrics=true", "mia.analysis.metricsFile=" + every.resolve("metrics.xml"))
				.replace("\r\n", "\n");
	}

	private static List<String> select(Path xml, String xpath) throws Exception {
		return select(Files.readString(xml), xpath);
	}

	/**
	 * Works on a String so it serves both the files written by a launch and the trace strings that
	 * LaunchInside returns.
	 */
	private static List<String> select(String xml, String xpath) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Turns off loading of an external DTD, so a document whose DOCTYPE names one is parsed
		// without fetching it.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		// Attribute nodes give their value and elements their concatenated text, so paths ending
		// in @name and in an element name both yield plain strings.
		NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.NODESET);
		List<String> values = new ArrayList<String>();
		// An XPath that matches nothing leaves the list empty, which the tests compare with
		// List.of() or count with size().
		for (int i = 0; i < nodes.getLength(); i++) {
			values.add(nodes.item(i).getTextContent());
		}
		return values;
	}

	/**
	 * Changes the declared return type of the service documented as "The title..." from String to
	 * Integer while it still returns a title. With the default check the launch must exit with 1
	 * and name the mismatch; the second launch, in the same folder with the check off, must exit
	 * with 0 and write the Dune entry anyway.
	 */
	@Test
	void variableTypesAreCheckedUnlessTheLaunchTurnsThemOff(@TempDir Path temp) throws Exception {
		Path project = PlatformRun.copyExample(temp);
		PlatformRun.edit(project, "transformation/LibraryServices.sst",
				"returnTypeName=\"String\" enabled=\"true\" documentation=\"The title",
				"returnTypeName=\"Integer\" enabled=\"true\" documentation=\"The title");
		String printed = PlatformRun.launch(temp, project, 1);
		assertTrue(printed.contains("\"Dune\" (java.lang.String) is not compatible with the declared return type \"Integer\""), printed);
		PlatformRun.launch(temp, project, 0, "mia.transformation.checkVariableTypes=false");
		assertTrue(Files.readString(temp.resolve("out/catalog.xmi")).contains("<entries name=\"Dune\"/>"));
	}

	/**
	 * Each nesting level adds two spaces: loading and writing at two, MakeCatalog at four, and its
	 * sub-rules NameCatalog and BookToEntry at six, in the order they are evaluated.
	 */
	@Test
	void detailsShowEachRuleUnderItsParent() {
		assertTrue(printed.contains("\n  Loading model \"in\" from xmi \"file:" + every.resolve("library/model/input.xmi")), printed);
		assertTrue(printed.contains("Evaluating Rule Set \"LibraryToCatalog\" ...\n    Evaluating Rule \"MakeCatalog\"...\n"
				+ "      Evaluating Rule \"NameCatalog\"...\n      Evaluating Rule \"BookToEntry\"...\n  Writing model \"out\""), printed);
	}

	@Test
	void completeTraceHoldsEveryStepOfTheRun() throws Exception {
		Path trace = every.resolve("trace.xml");
		// The load step belongs to the ExportCatalog scenario step, and pass 1 of the rule set
		// holds the three rule steps in evaluation order.
		assertEquals(List.of("in"), select(trace, "/Trace/ScenarioStep[@name='ExportCatalog']/LoadModelStep/@name"));
		assertEquals(List.of("MakeCatalog", "NameCatalog", "BookToEntry"), select(trace,
				"/Trace/ScenarioStep/RuleSetCallStep[@name='LibraryToCatalog']/RuleSetStep[@pass='1']//RuleStep/@name"));
		// Three query contexts for BookToEntry, one per book of the example, and for each of them
		// the same three services called in order, nine names in all.
		assertEquals(3, select(trace, "//RuleStep[@name='BookToEntry']/RuleQueryStep/Context").size());
		assertEquals(List.of("titleOf", "normalizeTitle", "addEntry", "titleOf", "normalizeTitle", "addEntry", "titleOf",
				"normalizeTitle", "addEntry"), select(trace, "//RuleStep[@name='BookToEntry']/RuleActionStep/ServiceStep/@name"));
		assertEquals(List.of("City Library"), select(trace, "//RuleStep[@name='NameCatalog']/RuleActionStep/Context/Object/@name"));
		assertEquals(List.of("out"), select(trace, "/Trace/ScenarioStep/WriteModelStep/@name"));
		// The escaped title set up before the run comes back unescaped among the values that
		// normalizeTitle returned.
		assertEquals(List.of("Dune & <Messiah>"), select(trace,
				"//ServiceStep[@name='normalizeTitle']/Object[@variable='Returned value' and starts-with(@name, 'Dune')]/@name"));
	}

	@Test
	void metricsOfTheRunAreExported() throws Exception {
		Path metrics = every.resolve("metrics.xml");
		assertEquals(List.of("example.library"), select(metrics, "/metrics/scenario/project"));
		// One parameter per loadModel and writeModel of the scenario; rule evaluations are named
		// by their path from the rule set down, joined with slashes.
		assertEquals(List.of("load", "write"), select(metrics, "/metrics/scenario/parameter/kind"));
		assertEquals(List.of("LibraryToCatalog"), select(metrics, "/metrics/scenario/ruleSetCall/name"));
		assertEquals(List.of("/LibraryToCatalog/MakeCatalog", "/LibraryToCatalog/MakeCatalog/NameCatalog",
				"/LibraryToCatalog/MakeCatalog/BookToEntry"), select(metrics, "/metrics/scenario/ruleEvaluation/rule"));
		assertEquals(1, select(metrics, "/metrics/total/time").size());
	}

	@Test
	void launchWithoutOptionsNeitherShowsDetailsNorTracesNorMeasures(@TempDir Path temp) throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// The trace location and metrics file are given without the flags that export them, so
		// neither file may appear.
		String printed = PlatformRun.launch(temp, project, 0,
				"mia.transformation.traceExportLocation=" + temp.resolve("trace.xml"),
				"mia.analysis.metricsFile=" + temp.resolve("metrics.xml"));
		// Without details the loading line starts at column zero instead of being indented by two
		// spaces.
		assertTrue(printed.contains("\nLoading model \"in\""), printed);
		assertFalse(printed.contains("Evaluating Rule"), printed);
		assertFalse(Files.exists(temp.resolve("trace.xml")));
		assertFalse(Files.exists(temp.resolve("metrics.xml")));
		// The model formats of the launch are those the scenario reads and writes with.
		printed = PlatformRun.launch(temp, project, 1, "mia.transformation.modelReaderMappings=nonsense,xmi");
		// An unknown reader format for the first model makes the launch exit with 1, naming the
		// format and the load step.
		assertTrue(printed.contains("Model format \"nonsense\" is invalid for \"load in\""), printed);
	}

	@Test
	void contextsAndTransformationLinksAreClearedAsTheLaunchAsks(@TempDir Path temp) throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// Each title the Java service normalizes is counted in the global context.
		PlatformRun.edit(project, "transformation/LibraryServices.sst", "<body><![CDATA[if (title == null) {",
				"<body><![CDATA[Integer titles = (Integer) globalContext.getValue(\"titles\");\n"
						+ "globalContext.setValue(\"titles\", titles == null ? 1 : titles + 1);\nif (title == null) {");
		PlatformRun.edit(project, "transformation/LibraryToCatalog.rst", "invoke(addEntry(catalog, entry))",
				"invoke(addEntry(catalog, entry));\naddTransLink(\"entryOf\", book, entry)");
		// Runs with the defaults twice, then keeping contexts and links, then clearing the context after.
		assertEquals(List.of("titles=3 links=3", "titles=3 links=3", "titles=6 links=6", "titles=null links=3"),
				PlatformRun.inside(temp, LaunchInside.class.getName(), project.toString(), temp.toString(), "contexts"));
	}

	@Test
	void traceByFiltersAndBySegmentsFollowsTheTracePoints(@TempDir Path temp) throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// The traces folder is created beforehand and handed to LaunchInside, whose result holds
		// two trace documents and then the segment conflict message.
		Files.createDirectories(temp.resolve("traces"));
		@SuppressWarnings("unchecked")
		List<String> traces = (List<String>) PlatformRun.inside(temp, LaunchInside.class.getName(), project.toString(),
				temp.resolve("traces").toString(), "traces");
		// The rule filtered on another library is traced without its action; the rules after it are traced.
		assertEquals(List.of("Query"), select(traces.get(0), "//RuleStep[@name='NameCatalog']/*/@name"));
		assertEquals(3, select(traces.get(0), "//RuleStep[@name='BookToEntry']/RuleActionStep").size());
		// Only the rules of the segment are traced, from its start down to its end.
		assertEquals(List.of("MakeCatalog", "NameCatalog"), select(traces.get(1), "//RuleStep/@name"));
		assertEquals(List.of("Query", "Action"), select(traces.get(1), "//RuleStep[@name='NameCatalog']/*/@name"));
		assertEquals(List.of(), select(traces.get(1), "//RuleSetCallStep"));
		// The third item is the message printed for a segment lying inside another that runs from
		// MakeCatalog to BookToEntry.
		assertEquals("Segments are conflicting.\n\nSegment [BookToEntry , BookToEntry] is conflicting with:\n"
				+ "\t[MakeCatalog , BookToEntry]\n\n", traces.get(2));
	}

	@Test
	void eachEvaluationOfARuleSetOrAModelHasItsOwnMetrics(@TempDir Path temp) throws Exception {
		Path project = PlatformRun.copyExample(temp);
		String scenario = Files.readString(project.resolve("transformation/ExportCatalog.scn"));
		// Takes the text from the first loadModel up to writeModel and writes it twice, so the
		// scenario loads and evaluates the rule set two times before writing.
		String twice = scenario.substring(scenario.indexOf("<loadModel"), scenario.indexOf("<writeModel"));
		PlatformRun.edit(project, "transformation/ExportCatalog.scn", twice, twice + twice);
		Path in = project.resolve("model/input.xmi");
		// Three URIs, one per model parameter in order: the same input file for both loads, then
		// the output.
		PlatformRun.launch(temp, project, 0, "mia.transformation.modelURIMappings=" + in + "," + in + ","
				+ temp.resolve("out/catalog.xmi").toUri(), "mia.transformation.exportMetrics=true",
				"mia.analysis.metricsFile=" + temp.resolve("metrics.xml"));
		Path metrics = temp.resolve("metrics.xml");
		assertEquals(List.of("load", "load", "write"), select(metrics, "/metrics/scenario/parameter/kind"));
		assertEquals(2, select(metrics, "/metrics/scenario/ruleSetCall").size());
		// No time or percentage anywhere in the metrics may be negative.
		assertEquals(List.of(), select(metrics, "//time[. < 0] | //timePercent[. < 0]"));
	}

	@Test
	void traceHoldsTheValueReturnedByAServiceWithoutParameter(@TempDir Path temp) throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// Adds a service with no parameter that returns "printed" and calls it after each
		// addEntry, so BookToEntry calls it once per book and the trace holds three returned
		// values.
		PlatformRun.edit(project, "transformation/LibraryServices.sst", " </services>",
				"<service name=\"catalogKind\" kind=\"MIATL\" visibility=\"public\" returnTypeKind=\"primitive\" returnTypeName=\"String\" enabled=\"true\">"
				+ "<body><![CDATA[return \"printed\"]]></body></service></services>");
		PlatformRun.edit(project, "transformation/LibraryToCatalog.rst", "invoke(addEntry(catalog, entry))",
				"invoke(addEntry(catalog, entry));\ninvoke(catalogKind())");
		PlatformRun.launch(temp, project, 0, "mia.transformation.useTrace=true", "mia.transformation.exportTrace=true",
				"mia.transformation.traceExportLocation=" + temp.resolve("trace.xml").toUri());
		assertEquals(List.of("printed", "printed", "printed"), select(temp.resolve("trace.xml"),
				"//ServiceStep[@name='catalogKind']/Object[@variable='Returned value']/@name"));
	}

	@Test
	void disabledFilterTracePointDoesNotFilter(@TempDir Path temp) throws Exception {
		Path project = PlatformRun.copyExample(temp);
		@SuppressWarnings("unchecked")
		List<String> traces = (List<String>) PlatformRun.inside(temp, LaunchInside.class.getName(), project.toString(),
				temp.toString(), "disabledFilter");
		// NameCatalog is traced with both its Query and its Action, whereas the enabled filter in
		// the traces test leaves only its Query.
		assertEquals(List.of("Query", "Action"), select(traces.get(0), "//RuleStep[@name='NameCatalog']/*/@name"));
	}

	@Test
	void endTracePointIsNoLongerOrphanedOnceItsStartIsSet(@TempDir Path temp) throws Exception {
		Path project = PlatformRun.copyExample(temp);
		// LaunchInside returns one build message, in which the segment runs from MakeCatalog to
		// NameCatalog.
		assertEquals(List.of("Build segments are :\n\t[MakeCatalog , NameCatalog]\n\n"), PlatformRun.inside(temp,
				LaunchInside.class.getName(), project.toString(), temp.toString(), "orphanedEnd"));
	}

	@Test
	void eachLaunchOnOneEngineWritesItsOwnMetricsFile(@TempDir Path temp) throws Exception {
		Path project = PlatformRun.copyExample(temp);
		PlatformRun.inside(temp, LaunchInside.class.getName(), project.toString(), temp.toString(), "metrics");
		// Only the file named second.xml is checked; the inside run itself must complete without
		// throwing.
		assertTrue(Files.exists(temp.resolve("second.xml")));
	}
}
