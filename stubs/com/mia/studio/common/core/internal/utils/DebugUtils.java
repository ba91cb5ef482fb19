// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): debug tracing and status helpers.
package com.mia.studio.common.core.internal.utils;

import java.text.MessageFormat;
import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Traces to the standard output while the plug-in runs with its debug option on.
 */
public final class DebugUtils {

	private DebugUtils() {
	}

	private static boolean isDebugging(Plugin plugin) {
		return plugin != null && plugin.isDebugging();
	}

	private static void print(Plugin plugin, String message) {
		System.out.println("[" + plugin.getBundle().getSymbolicName() + "] " + message); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Traces the method that calls this one.
	 */
	public static void debug(Plugin plugin) {
		if (isDebugging(plugin)) {
			StackWalker.StackFrame caller = StackWalker.getInstance()
					.walk(s -> s.skip(1).findFirst().orElse(null));
			print(plugin, caller == null ? "" : caller.getClassName() + "." + caller.getMethodName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public static void debug(Plugin plugin, String message) {
		if (isDebugging(plugin)) {
			print(plugin, message);
		}
	}

	/**
	 * Formats <code>pattern</code> with <code>first</code> as {0} and <code>others</code> as {1}, {2}...
	 */
	public static void debug(Plugin plugin, String pattern, Object first, Object[] others) {
		if (isDebugging(plugin)) {
			int count = others == null ? 0 : others.length;
			Object[] args = new Object[count + 1];
			args[0] = first;
			if (count > 0) {
				System.arraycopy(others, 0, args, 1, count);
			}
			print(plugin, MessageFormat.format(pattern, args));
		}
	}

	/**
	 * Gathers the errors in one multi-status of the given plug-in.
	 */
	public static IStatus createStatus(String pluginId, Collection<? extends Throwable> errors) {
		MultiStatus result = new MultiStatus(pluginId, 0,
				MessageFormat.format("{0} error(s) occurred", errors.size()), null); //$NON-NLS-1$
		for (Throwable error : errors) {
			if (error instanceof CoreException) {
				result.add(((CoreException) error).getStatus());
			} else {
				result.add(new Status(IStatus.ERROR, pluginId, String.valueOf(error.getMessage()), error));
			}
		}
		return result;
	}
}
