// Stand-in for the maker's com.mia.core module (not served by any registry): the directories of a tool.
package com.mia.core;

import java.io.File;

/**
 * Directories of a tool: its installation directory (with the licence and resource folders) and
 * the user data directory (by default ".miastudio" in the user's home).
 */
public abstract class AbstractDirectories {

	/** Installation directory of the tool. */
	public abstract File getScriptorDirectory();

	/** Folder of a tool's data inside the user data directory. */
	public static File getToolReleaseUserData(File userDirectory, String toolName) {
		return new File(userDirectory, toolName);
	}

	protected File getMiaStudioUserData() {
		return new File(System.getProperty("user.home"), ".miastudio");
	}

	/** Licence folder. */
	public File getLm() {
		return new File(getScriptorDirectory(), "lm");
	}

	/** Resource folder. */
	public File getResources() {
		return new File(getScriptorDirectory(), "resources");
	}
}
