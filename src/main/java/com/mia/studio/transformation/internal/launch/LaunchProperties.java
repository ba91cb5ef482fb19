/*
 * Reads and writes transformation launch settings as attributes of an Eclipse launch
 * configuration, and each getter supplies a default when its attribute is absent. Every write goes
 * through setBoolean, setString, setList, setMap or setEnvironment, which get a target from
 * workingCopy, set the attribute and then call saveIfChanged. The wrapped configuration is shared
 * mutable state. After a separate working copy is saved, the field is replaced by the saved
 * configuration, so later getters see the new values. When the wrapper was built around a working
 * copy, writes stay in that copy and are not saved here.
 */
package com.mia.studio.transformation.internal.launch;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;

/**
 * Wrapper class for launch configuration
 */
@SuppressWarnings("PMD")
public class LaunchProperties {
	/**
	 * Holds either the configuration given to the constructor or the configuration returned by the
	 * latest save, so it is not final and getters always read whichever one is current.
	 */
	private ILaunchConfiguration launchConfig;

	public LaunchProperties(final ILaunchConfiguration launchConfig) {
		this.launchConfig = launchConfig;
	}

	/**
	 * An absent attribute reads as true, so type checking is on until a setter stores false.
	 */
	public boolean checkVariableTypes() throws CoreException {
		return getLaunchConfig().getAttribute("mia.transformation.checkVariableTypes", true);
	}

	public void setCheckVariableTypes(final boolean value) throws CoreException {
		setBoolean("mia.transformation.checkVariableTypes", value);
	}

	public boolean deleteTransLinks() throws CoreException {
		return getLaunchConfig().getAttribute("mia.transformation.deleteTransLinks", true);
	}

	public void setDeleteTransLinks(final boolean value) throws CoreException {
		setBoolean("mia.transformation.deleteTransLinks", value);
	}

	public String getBundleSymbolicName() throws CoreException {
		// The cast to String selects the String overload of getAttribute, so an absent name comes
		// back as null rather than an empty string.
		return getLaunchConfig().getAttribute("mia.transformation.bundleSymbolicName", (String) null);
	}

	public void setBundleSymbolicName(final String value) throws CoreException {
		setString("mia.transformation.bundleSymbolicName", value);
	}

	public boolean isWorkspaceOnly() throws CoreException {
		return getLaunchConfig().getAttribute("mia.transformation.workspaceOnly", false);
	}

	public void setWorkspaceOnly(final boolean value) throws CoreException {
		setBoolean("mia.transformation.workspaceOnly", value);
	}

	public String getScenarioName() throws CoreException {
		return getLaunchConfig().getAttribute("mia.transformation.scenarioName", (String) null);
	}

	public void setScenarioName(final String value) throws CoreException {
		setString("mia.transformation.scenarioName", value);
	}

	public boolean useTraceBySegments() throws CoreException {
		return getLaunchConfig().getAttribute("mia.transformation.useTrace.bySegments", false);
	}

	public void setUseTraceBySegments(final boolean value) throws CoreException {
		setBoolean("mia.transformation.useTrace.bySegments", value);
	}

	public boolean useTraceByFilters() throws CoreException {
		return getLaunchConfig().getAttribute("mia.transformation.useTrace.byFilters", false);
	}

	public void setUseTraceByFilters(final boolean value) throws CoreException {
		setBoolean("mia.transformation.useTrace.byFilters", value);
	}

	public boolean useTrace() throws CoreException {
		return getLaunchConfig().getAttribute("mia.transformation.useTrace", false);
	}

	public void setUseTrace(final boolean value) throws CoreException {
		setBoolean("mia.transformation.useTrace", value);
	}

	public boolean showDetails() throws CoreException {
		return getLaunchConfig().getAttribute("mia.transformation.showDetails", false);
	}

	public void setShowDetails(final boolean value) throws CoreException {
		setBoolean("mia.transformation.showDetails", value);
	}

	/**
	 * An absent attribute reads as true; the setter below shares this method's name and differs
	 * only by its boolean parameter.
	 */
	public boolean clearContextBeforeTransformation() throws CoreException {
		return getLaunchConfig().getAttribute("mia.transformation.clearContext", true);
	}

	public void clearContextBeforeTransformation(final boolean value) throws CoreException {
		setBoolean("mia.transformation.clearContext", value);
	}

	public boolean clearContextAfterTransformation() throws CoreException {
		return getLaunchConfig().getAttribute("mia.transformation.clearContextAfter", false);
	}

	public void setClearContextAfterTransformation(final boolean value) throws CoreException {
		setBoolean("mia.transformation.clearContextAfter", value);
	}

	public List<String> getModelURIs() throws CoreException {
		// An absent attribute yields Collections.emptyList(), which is immutable, so callers must
		// not add to the result in that case.
		return getLaunchConfig().getAttribute("mia.transformation.modelURIMappings", Collections.emptyList());
	}

	public void setModelURIs(final List<String> list) throws CoreException {
		setList("mia.transformation.modelURIMappings", list);
	}

	public java.util.List<String> getModelReaderFactories() throws CoreException {
		return getLaunchConfig().getAttribute("mia.transformation.modelReaderMappings", Collections.emptyList());
	}

	public void setModelReaderFactories(final List<String> list) throws CoreException {
		setList("mia.transformation.modelReaderMappings", list);
	}

	public List<String> getModelRefreshOptions() throws CoreException {
		return getLaunchConfig().getAttribute("mia.transformation.modelRefreshOptions", Collections.emptyList());
	}

	public void setModelRefreshOptions(final List<String> list) throws CoreException {
		setList("mia.transformation.modelRefreshOptions", list);
	}

	public List<String> getModelInMemoryOptions() throws CoreException {
		return getLaunchConfig().getAttribute("mia.transformation.modelUseInMemoryOptions", Collections.emptyList());
	}

	public void setModelInMemoryOptions(final List<String> list) throws CoreException {
		setList("mia.transformation.modelUseInMemoryOptions", list);
	}

	public List<String> getTraceLocationHistory() throws CoreException {
		return getLaunchConfig().getAttribute("mia.transformation.traceExportLocation.history", Collections.emptyList());
	}

	public void setTraceLocationHistory(final List<String> list) throws CoreException {
		setList("mia.transformation.traceExportLocation.history", list);
	}

	/**
	 * Stored under the "mia.analysis" key prefix, the same prefix used by the metrics export
	 * location.
	 */
	public List<String> getMetricsLocationHistory() throws CoreException {
		return getLaunchConfig().getAttribute("mia.analysis.metricsFile.history", Collections.emptyList());
	}

	public void setMetricsLocationHistory(final List<String> list) throws CoreException {
		setList("mia.analysis.metricsFile.history", list);
	}

	public boolean exportTrace() throws CoreException {
		return getLaunchConfig().getAttribute("mia.transformation.exportTrace", false);
	}

	public void setExportTrace(final boolean value) throws CoreException {
		setBoolean("mia.transformation.exportTrace", value);
	}

	public boolean exportMetrics() throws CoreException {
		return getLaunchConfig().getAttribute("mia.transformation.exportMetrics", false);
	}

	public void setExportMetrics(final boolean value) throws CoreException {
		setBoolean("mia.transformation.exportMetrics", value);
	}

	public String getTraceExportLocation() throws CoreException {
		// Falls back to the relative name "trace.xml" when no location has been stored.
		return getLaunchConfig().getAttribute("mia.transformation.traceExportLocation", "trace.xml");
	}

	public void setTraceExportLocation(final String value) throws CoreException {
		setString("mia.transformation.traceExportLocation", value);
	}

	public String getMetricsExportLocation() throws CoreException {
		// Falls back to "metrics.xml" when no location has been stored.
		return getLaunchConfig().getAttribute("mia.analysis.metricsFile", "metrics.xml");
	}

	public void setMetricsExportLocation(final String value) throws CoreException {
		setString("mia.analysis.metricsFile", value);
	}

	/**
	 * Returns the wrapped configuration itself when it is already a working copy, so edits
	 * accumulate in it; otherwise it returns a working copy of the stored configuration.
	 */
	private ILaunchConfigurationWorkingCopy workingCopy() throws CoreException {
		ILaunchConfigurationWorkingCopy workingCopy = null;
		if (getLaunchConfig() instanceof ILaunchConfigurationWorkingCopy) {
			workingCopy = (ILaunchConfigurationWorkingCopy) getLaunchConfig();
		} else {
			// Each call here yields a fresh working copy, so a setter's change is lost unless
			// saveIfChanged saves this copy.
			workingCopy = getLaunchConfig().getWorkingCopy();
		}
		return workingCopy;
	}

	public ILaunchConfiguration getLaunchConfig() {
		return launchConfig;
	}

	/**
	 * Each setter call writes one attribute and, for a non-working-copy configuration, saves right
	 * away, so setting five values performs five saves.
	 */
	public void setBoolean(final String key, final boolean value) throws CoreException {
		ILaunchConfigurationWorkingCopy workingCopy = workingCopy();
		workingCopy.setAttribute(key, value);
		saveIfChanged(workingCopy);
	}

	@SuppressWarnings("unchecked")
	public void setEnvironment(final Map<String, String> map) throws CoreException {
		final ILaunchConfigurationWorkingCopy copy = workingCopy();
		// Uses the standard launch-manager key for environment variables, so the platform's launch
		// code can read this map.
		copy.setAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, map);
		saveIfChanged(copy);
	}

	public Map<String, String> getEnvironment() throws CoreException {
		// The raw Map cast selects the Map overload and yields null when no environment is stored;
		// the result is unchecked, so its entries are only assumed to be strings.
		return getLaunchConfig().getAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, (Map)null);
	}

	public void setString(final String key, final String value) throws CoreException {
		final ILaunchConfigurationWorkingCopy copy = workingCopy();
		copy.setAttribute(key, value);
		saveIfChanged(copy);
	}

	public void setList(final String key, final List<String> list) throws CoreException {
		final ILaunchConfigurationWorkingCopy copy = workingCopy();
		copy.setAttribute(key, list);
		saveIfChanged(copy);
	}

	/**
	 * Compares by identity. Example: the field holds a stored configuration C, workingCopy returns
	 * a new copy W, W differs from C, so W is saved and the field becomes the configuration doSave
	 * returns. If the field is a working copy W, workingCopy returns W itself, the check fails and
	 * nothing is saved until the owner of W saves it.
	 */
	private void saveIfChanged(final ILaunchConfigurationWorkingCopy copy) throws CoreException {
		if (this.launchConfig != copy) {
			// Replacing the field makes later getters read the saved values instead of the stale
			// configuration.
			this.launchConfig = copy.doSave();
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void setMap(final String key, final Map<?, ?> map) throws CoreException {
		final ILaunchConfigurationWorkingCopy copy = workingCopy();
		// The raw cast lets a map of any key and value type reach setAttribute's Map overload; the
		// types are not checked here.
		copy.setAttribute(key, (Map) map);
		saveIfChanged(copy);
	}

	public List<String> getModelSaveOptions() throws CoreException {
		// An absent attribute reads as an immutable empty list.
		return getLaunchConfig().getAttribute("mia.transformation.modelSaveOptions", Collections.emptyList());
	}

	public List<String> getWriteByMovingElementsOptions() throws CoreException {
		return getLaunchConfig().getAttribute("mia.transformation.writeModelByMovingElements", Collections.emptyList());
	}

	public String getTraceID() throws CoreException {
		// Returns null when no trace identifier has been stored.
		return getLaunchConfig().getAttribute("mia.transformation.traceIdentifier", (String)null);
	}

	public void setTraceID(final String id) throws CoreException {
		setString("mia.transformation.traceIdentifier", id);
	}
}
