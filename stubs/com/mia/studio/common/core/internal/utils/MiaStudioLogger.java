// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): logs to the plug-in's log.
package com.mia.studio.common.core.internal.utils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Writes errors and warnings to the log of the given plug-in, to the platform's log when the
 * plug-in is not started, and to the standard error stream outside a running platform.
 */
public final class MiaStudioLogger {

	private MiaStudioLogger() {
	}

	public static void logError(Throwable ex, Plugin plugin) {
		logError(ex, ex.getMessage(), plugin);
	}

	public static void logError(Throwable ex, String message, Plugin plugin) {
		log(IStatus.ERROR, ex, message, plugin);
	}

	public static void logWarning(Throwable ex, Plugin plugin) {
		log(IStatus.WARNING, ex, ex.getMessage(), plugin);
	}

	private static void log(int severity, Throwable ex, String message, Plugin plugin) {
		String pluginId = plugin != null ? plugin.getBundle().getSymbolicName() : "com.mia.studio.common.core"; //$NON-NLS-1$
		IStatus status;
		if (ex instanceof CoreException && ((CoreException) ex).getStatus().getSeverity() == severity) {
			status = ((CoreException) ex).getStatus();
		} else {
			status = new Status(severity, pluginId, message == null ? String.valueOf(ex) : message, ex);
		}
		if (plugin != null) {
			plugin.getLog().log(status);
		} else if (Platform.isRunning()) {
			ILog.of(MiaStudioLogger.class).log(status);
		} else {
			System.err.println((severity == IStatus.ERROR ? "ERROR " : "WARNING ") + pluginId + ": " + status.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (ex != null) {
				ex.printStackTrace();
			}
		}
	}
}
