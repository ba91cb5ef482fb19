// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): the engine's command line.
package com.mia.studio.common.core.internal.utils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Arguments of the engine: <code>-key value</code> pairs, <code>-Dkey=value</code> properties and
 * value-less flags (<code>-engine</code>, <code>-silent</code>). Known keys: <code>-miaDir</code>
 * (MIA directory, the current directory when absent), <code>-userDir</code> (user directory),
 * <code>-lmServer</code> or <code>-Dmia.lm.server=</code> (licence-server address).
 */
public class CommandLine {

	public static final String MIA_DIRECTORY = "miaDir";
	public static final String USER_DIRECTORY = "userDir";
	public static final String ENGINE = "engine";
	public static final String SILENT = "silent";
	public static final String LM_SERVER = "lmServer";
	public static final String LM_SERVER_PROPERTY = "mia.lm.server";

	private final Map<String, String> properties = new LinkedHashMap<String, String>();

	public CommandLine(String[] args) throws CommandLineException {
		int i = 0;
		while (args != null && i < args.length) {
			String arg = args[i++];
			if (arg == null || !arg.startsWith("-") || arg.length() < 2) {
				throw new CommandLineException("Unexpected argument \"" + arg + "\"");
			}
			if (arg.startsWith("-D")) {
				int eq = arg.indexOf('=');
				String key = eq < 0 ? arg.substring(2) : arg.substring(2, eq);
				if (key.length() == 0) {
					throw new CommandLineException("Missing property name in \"" + arg + "\"");
				}
				properties.put(key, eq < 0 ? "" : arg.substring(eq + 1));
			} else {
				String key = arg.substring(1);
				if (i < args.length && args[i] != null && !args[i].startsWith("-")) {
					properties.put(key, args[i++]);
				} else {
					properties.put(key, Boolean.TRUE.toString());
				}
			}
		}
	}

	public Iterator<String> getPropertyNames() {
		return properties.keySet().iterator();
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public boolean isEngineMode() {
		return Boolean.parseBoolean(getProperty(ENGINE));
	}

	public boolean isSilentMode() {
		return Boolean.parseBoolean(getProperty(SILENT));
	}

	public File getMIADirectory() {
		String dir = getProperty(MIA_DIRECTORY);
		return new File(dir != null ? dir : System.getProperty("user.dir"));
	}

	/**
	 * @return the user directory, or null when none was given
	 */
	public File getUserDirectory() {
		String dir = getProperty(USER_DIRECTORY);
		return dir != null ? new File(dir) : null;
	}

	/**
	 * @return the licence-server address given on the command line, or null
	 */
	public String getLmServerAddress() {
		String address = getProperty(LM_SERVER);
		if (address == null || address.length() == 0) {
			address = getProperty(LM_SERVER_PROPERTY);
		}
		return address == null || address.length() == 0 ? null : address;
	}
}
