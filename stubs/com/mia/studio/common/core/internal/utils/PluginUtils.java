// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): bundle dependencies of workspace projects.
package com.mia.studio.common.core.internal.utils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.osgi.framework.Constants;

public final class PluginUtils {

	private PluginUtils() {
	}

	/**
	 * @return the symbolic names of the workspace projects that the bundle requires directly
	 *         (Require-Bundle of its manifest); empty when the bundle is no workspace project
	 */
	public static List<String> getWorkspaceRequired(String bundleSymbolicName, IProgressMonitor monitor) {
		List<String> result = new ArrayList<String>();
		IProject project = IProjectUtils.findProjectBySymbolicName(bundleSymbolicName);
		if (project != null) {
			try {
				for (String required : IProjectUtils.headerValues(IProjectUtils.readManifest(project), Constants.REQUIRE_BUNDLE)) {
					if (monitor != null && monitor.isCanceled()) {
						break;
					}
					if (!result.contains(required) && IProjectUtils.isWorskpaceProject(required)) {
						result.add(required);
					}
				}
			} catch (CoreException ex) {
				MiaStudioLogger.logWarning(ex, null);
			}
		}
		return result;
	}
}
