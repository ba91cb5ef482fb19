/*
 * Imports the project folder, opens an engine, loads example.library and finds its scenarios, then
 * runs the scenario in the mode named by what. In contexts mode it runs four launches with
 * different context options and records the global titles value and the trans link count after
 * each. In metrics mode it runs two launches that export metrics to two files. In traces mode it
 * runs launches with filter and then segment trace points and records their trace files. Any other
 * value sets trace points on the loaded project and records either a traced run with a disabled
 * filter or a validation message. The engine is closed in finally.
 */
package com.mia.studio.transformation.internal.launch;

import com.mia.studio.common.artefact.metamodel.artefact.MSArtefact;
import com.mia.studio.common.core.artefact.utils.IArtefactFilter;
import com.mia.studio.common.core.artefact.utils.IArtefactUtils;
import com.mia.studio.common.core.artefact.utils.IArtefactUtilsExtension;
import com.mia.studio.transformation.artefact.metamodel.MSTransformationScenario;
import com.mia.trans.trace.TracePointsManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

import scriptor.trans.InsideEngine;
import scriptor.trans.Scriptor;
import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectLoadingHandler;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.Rule;

/**
 * Runs inside the platform: the IDE's repeated launches of the example scenario on one engine, with
 * the launch properties the run configuration holds and the trace points a user sets on the loaded
 * project.
 */
public class LaunchInside {

	public static List<String> run(String projectFolder, String folder, String what) throws Exception {
		TransformationLauncher.importProject(new File(projectFolder));
		Scriptor scriptor = InsideEngine.open();
		List<String> results = new ArrayList<String>();
		try {
			Project project = scriptor.getProjectManager().loadProject("example.library", ProjectLoadingHandler.NULL_HANDLER);
			// Only scenarios pass the filter; every branch uses the first one, so the project
			// needs at least one scenario.
			List<MSTransformationScenario> scenarios = ((IArtefactUtilsExtension) IArtefactUtils.INSTANCE)
					.computeAccessibleArtefacts(scriptor, "example.library", new IArtefactFilter.Default() {

						@Override
						public boolean accept(MSArtefact artefact) {
							return artefact instanceof MSTransformationScenario;
						}
					}, null);
			// The input is given as a file path and the output as a file URI, in the order the
			// scenario's models are mapped.
			List<String> models = Arrays.asList(new File(projectFolder, "model/input.xmi").getPath(),
					new File(folder, "out/catalog.xmi").toURI().toString());
			if (what.equals("contexts")) {
				// Four runs on the same engine: two with default options, one keeping both the
				// context and the trans links, and one clearing the context after the run.
				String[][] runs = { {}, {}, { "mia.transformation.clearContext=false", "mia.transformation.deleteTransLinks=false" },
						{ "mia.transformation.clearContextAfter=true" } };
				for (String[] options : runs) {
					ILaunchProperties properties = properties(models, options);
					new EvaluationScenarioLaunchContext(scriptor.getEvaluationManager(), properties, scenarios.get(0)).evaluate();
					// The values are read from the evaluation manager the runs share, so each line
					// shows what the options left behind after that run.
					results.add("titles=" + scriptor.getEvaluationManager().getEvaluationContextData().getGlobalContext().getValue("titles")
							+ " links=" + scriptor.getEvaluationManager().getTransLinkManager().getSourcesForLink("entryOf").size());
				}
			} else if (what.equals("metrics")) {
				for (String file : new String[] { "first.xml", "second.xml" }) {
					// Two runs export to two distinct files, so the caller can compare them.
					ILaunchProperties properties = properties(models, "mia.transformation.exportMetrics=true",
							"mia.analysis.metricsFile=" + new File(folder, file).getPath());
					new EvaluationScenarioLaunchContext(scriptor.getEvaluationManager(), properties, scenarios.get(0)).evaluate();
				}
			} else if (!what.equals("traces")) {
				TracePointsManager tracePoints = project.getTracePointsManager();
				QARule makeCatalog = (QARule) project.getRuleSet("LibraryToCatalog").getRootRule().getSubRule("MakeCatalog");
				QARule nameCatalog = (QARule) makeCatalog.getSubRule("NameCatalog");
				if (what.equals("disabledFilter")) {
					// Filter trace point on libraryName, conditional on the value City Library.
					tracePoints.addFilterTracePoint(nameCatalog, nameCatalog.getContext().getVariable("libraryName"))
							.setConditionalValue("City Library");
					// A second filter, on the library, turned off.
					tracePoints.enableTracePoint(tracePoints.addFilterTracePoint(nameCatalog,
							makeCatalog.getContext().getVariable("library")), false);
					results.add(evaluateTraced(scriptor, scenarios.get(0), models, new File(folder), false));
				} else {
					// The end point validated alone, then with its start point.
					tracePoints.addEndTracePoint(nameCatalog);
					// validate runs with the end point alone and again once the start point is
					// added; only the last message is recorded.
					tracePoints.validate();
					tracePoints.addStartTracePoint(makeCatalog);
					tracePoints.validate();
					results.add(tracePoints.getValidationMessage());
				}
			} else {
				TracePointsManager tracePoints = project.getTracePointsManager();
				Rule makeCatalog = project.getRuleSet("LibraryToCatalog").getRootRule().getSubRule("MakeCatalog");
				QARule nameCatalog = (QARule) makeCatalog.getSubRule("NameCatalog");
				// A filter on the name of the library: the rule is traced only for another library.
				tracePoints.addFilterTracePoint(nameCatalog, nameCatalog.getContext().getVariable("libraryName"))
						.setConditionalValue("Another Library");
				// The trace is filtered on this library name, and its file content is recorded as
				// it is.
				results.add(evaluateTraced(scriptor, scenarios.get(0), models, new File(folder), false));
				// The filter is cleared so the segment runs are not affected by it.
				tracePoints.removeAllTracePoints();
				// A segment from MakeCatalog down to NameCatalog.
				tracePoints.addStartTracePoint((QARule) makeCatalog);
				tracePoints.addEndTracePoint(nameCatalog);
				results.add(evaluateTraced(scriptor, scenarios.get(0), models, new File(folder), true));
				// A second segment from BookToEntry, within the first one once it ends at the last rule.
				tracePoints.removeEndTracePoint(nameCatalog);
				// With the end removed, this second start falls within the segment opened at
				// MakeCatalog; the run may throw, and its message is recorded instead.
				tracePoints.addStartTracePoint((QARule) makeCatalog.getSubRule("BookToEntry"));
				try {
					results.add(evaluateTraced(scriptor, scenarios.get(0), models, new File(folder), true));
				} catch (EvaluationException ex) {
					results.add(ex.getMessage());
				}
			}
		} finally {
			scriptor.close();
		}
		return results;
	}

	private static String evaluateTraced(Scriptor scriptor, MSTransformationScenario scenario, List<String> models,
			File folder, boolean bySegments) throws Exception {
		// A fresh file in the given folder per run; it is deleted in finally once read, even when
		// reading fails.
		File trace = File.createTempFile("trace", ".xml", folder);
		// bySegments chooses between the segment and the filter trace property keys; the trace is
		// exported to the temporary file.
		ILaunchProperties properties = properties(models, "mia.transformation.useTrace." + (bySegments ? "bySegments" : "byFilters") + "=true",
				"mia.transformation.exportTrace=true", "mia.transformation.traceExportLocation=" + trace.getPath());
		new EvaluationScenarioLaunchContext(scriptor.getEvaluationManager(), properties, scenario).evaluate();
		try {
			return Files.readString(trace.toPath());
		} finally {
			trace.delete();
		}
	}

	/** The properties of a run configuration with the models and the key=value attributes, as the launch delegate reads them. */
	private static ILaunchProperties properties(List<String> models, String... attributes) throws Exception {
		// The working copy is created without a container and is never saved; it only carries
		// attributes.
		ILaunchConfigurationWorkingCopy configuration = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(ITransformationLaunchConstants.LAUNCH_TYPE).newInstance(null, "example");
		configuration.setAttribute("mia.transformation.modelURIMappings", models);
		for (String attribute : attributes) {
			// Limit 2 keeps any later = in the value; each attribute must contain =, or
			// keyValue[1] throws.
			String[] keyValue = attribute.split("=", 2);
			// Exactly true or false is stored as a boolean attribute, so exportMetrics=true sets
			// Boolean true; any other value stays a string.
			if (keyValue[1].equals("true") || keyValue[1].equals("false")) {
				configuration.setAttribute(keyValue[0], Boolean.parseBoolean(keyValue[1]));
			} else {
				configuration.setAttribute(keyValue[0], keyValue[1]);
			}
		}
		return ILaunchPropertiesFactory.INSTANCE.create(configuration);
	}
}
