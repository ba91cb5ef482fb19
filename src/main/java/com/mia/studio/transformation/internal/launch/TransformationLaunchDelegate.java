/*
 * Turns a launch configuration into a scenario run. It reads the configuration's properties and
 * builds a Scriptor that logs to the process's standard output and error. It then finds the named
 * scenario among the artefacts reachable from the configured bundle and evaluates it through an
 * EvaluationScenarioLaunchContext. Evaluation failures and unloadable scenarios are rethrown as
 * error-status CoreExceptions, and the Scriptor is closed however launch ends once it exists.
 */
package com.mia.studio.transformation.internal.launch;

import com.mia.core.console.Console;
import com.mia.core.log.LogManager;
import com.mia.studio.common.artefact.metamodel.artefact.MSArtefact;
import com.mia.studio.common.core.artefact.utils.IArtefactFilter;
import com.mia.studio.common.core.artefact.utils.IArtefactUtils;
import com.mia.studio.common.core.artefact.utils.IArtefactUtilsExtension;
import com.mia.studio.transformation.MiaTransformationPlugin;
import com.mia.studio.transformation.artefact.metamodel.MSTransformationScenario;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;

import scriptor.trans.Scriptor;
import scriptor.trans.env.EnvironmentManager;
import scriptor.trans.rules.EvaluationException;

/**
 * Runs the scenario named by a launch configuration of type
 * {@link ITransformationLaunchConstants#LAUNCH_TYPE}, with the evaluation console on the standard
 * output.
 */
public class TransformationLaunchDelegate implements ILaunchConfigurationDelegate {

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		ILaunchConfigProperties properties = ILaunchPropertiesFactory.INSTANCE.create(configuration);
		Console out = new Console(System.out);
		// The standard-output console fills both the first and third log slots; only the second
		// slot gets standard error.
		Scriptor scriptor = new Scriptor(EnvironmentManager.createManager(Platform.getCommandLineArgs()),
				new LogManager(out, new Console(System.err), out), null, monitor);
		try {
			// findScenario runs before the context is built, so a missing scenario's CoreException
			// leaves from here, untouched by the catches below but still followed by close.
			new EvaluationScenarioLaunchContext(scriptor.getEvaluationManager(), properties,
					findScenario(scriptor, properties.getBundleSymbolicName(), properties.getScenarioName())).evaluate();
		} catch (EvaluationException ex) {
			// The engine's message becomes the status message, and the exception is kept as its
			// cause.
			throw new CoreException(new Status(IStatus.ERROR, MiaTransformationPlugin.PLUGIN_ID, ex.getMessage(), ex));
		} catch (IllegalStateException ex) {
			// An unloadable scenario comes as an IllegalStateException naming the artefact.
			throw new CoreException(new Status(IStatus.ERROR, MiaTransformationPlugin.PLUGIN_ID, ex.getMessage(), ex));
		} finally {
			scriptor.close();
		}
	}

	private static MSTransformationScenario findScenario(Scriptor scriptor, String bundleSymbolicName,
			final String name) throws CoreException {
		// Assumes the shared utilities instance also implements the extension interface; the
		// filter narrows the accessible artefacts to scenarios.
		List<MSTransformationScenario> scenarios = ((IArtefactUtilsExtension) IArtefactUtils.INSTANCE)
				.computeAccessibleArtefacts(scriptor, bundleSymbolicName, new IArtefactFilter.Default() {

					@Override
					public boolean accept(MSArtefact artefact) {
						// The name match is exact and case-sensitive, and another artefact type
						// with the same name is skipped.
						return artefact instanceof MSTransformationScenario && artefact.getName().equals(name);
					}
				}, null);
		if (scenarios.isEmpty()) {
			throw new CoreException(new Status(IStatus.ERROR, MiaTransformationPlugin.PLUGIN_ID,
					MessageFormat.format("Unable to find the scenario \"{0}\" in {1}", name, bundleSymbolicName)));
		}
		// When several scenarios share the name, the first in the returned order wins.
		return scenarios.get(0);
	}
}
