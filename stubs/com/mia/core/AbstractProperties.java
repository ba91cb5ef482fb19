// Stand-in for the maker's com.mia.core module (not served by any registry): the settings of a tool, loaded from and saved to a properties file.
package com.mia.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Settings of a tool. The user properties are read from the user file of the tool by initialize()
 * and written back by saveProperties(). A value given on the command line takes precedence over
 * the stored one. Renamed properties map an old key to the key now in use; a value stored under
 * the old key is still found.
 */
public abstract class AbstractProperties {

	private static final String EDITION = "mia.edition";
	private static final String DISTRIBUTION = "mia.distribution";
	private static final String LOGS_LIFE_DURATION = "mia.logs.lifeDuration";
	private static final String LOGS_LIFE_DURATION_UNIT = "mia.logs.lifeDurationUnit";
	private static final int DEFAULT_LOGS_LIFE_DURATION = 30;

	private final Properties userProperties = new Properties();
	private final Properties commandLineProperties = new Properties();
	private final Properties renamedProperties = new Properties();
	private boolean commandLineLoaded;

	public abstract AbstractDirectories getDirectories();

	/** Name of the file keeping the user properties. */
	protected abstract String getUserFileName();

	/** Folder of the user file. */
	protected abstract File getMiaToolUserData();

	/** Reads the user file, if any. The command line properties are read when first asked for. */
	protected void initialize() {
		File file = getUserFile();
		if (file.isFile()) {
			try (InputStream is = new FileInputStream(file)) {
				userProperties.load(is);
			} catch (IOException e) {
				System.err.println("Cannot read the settings file " + file + ": " + e.getMessage());
			}
		}
	}

	/** Fills the command line properties; nothing to read by default. */
	protected void loadCommandLineProperties() {
	}

	private File getUserFile() {
		return new File(getMiaToolUserData(), getUserFileName());
	}

	public void saveProperties() throws IOException {
		File file = getUserFile();
		File dir = file.getAbsoluteFile().getParentFile();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create the folder " + dir);
		}
		try (OutputStream os = new FileOutputStream(file)) {
			userProperties.store(os, null);
		}
	}

	protected Properties getUserProperties() {
		return userProperties;
	}

	protected Properties getCommandLineProperties() {
		if (!commandLineLoaded) {
			// read after the subclasses' constructors, so that their renamed properties apply
			commandLineLoaded = true;
			loadCommandLineProperties();
		}
		return commandLineProperties;
	}

	protected Properties getRenamedProperties() {
		return renamedProperties;
	}

	protected boolean isRenamedProperty(String propertyName) {
		return renamedProperties.containsKey(propertyName);
	}

	protected String getRenamedProperty(String propertyName) {
		return renamedProperties.getProperty(propertyName);
	}

	/** Value of the key, from the command line first, then from the given properties. */
	private String lookUp(Properties properties, String propertyName) {
		String value = getCommandLineProperties().getProperty(propertyName);
		if (value == null) {
			value = properties.getProperty(propertyName);
		}
		if (value == null) {
			for (String oldName : renamedProperties.stringPropertyNames()) {
				if (propertyName.equals(renamedProperties.getProperty(oldName))) {
					value = properties.getProperty(oldName);
					if (value != null) {
						break;
					}
				}
			}
		}
		return value;
	}

	protected String getPropertyValue(Properties properties, String propertyName, String defaultValue) {
		String value = lookUp(properties, propertyName);
		return value == null ? defaultValue : value;
	}

	protected boolean getPropertyValue(Properties properties, String propertyName, boolean defaultValue) {
		String value = lookUp(properties, propertyName);
		return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
	}

	/** Value of a setting: the command line value, else the stored one, else the default. */
	public String getEnvironmentPropertyValue(String propertyName, String defaultValue) {
		return getPropertyValue(userProperties, propertyName, defaultValue);
	}

	/** Stores a setting; it is saved with the user properties. */
	public void setEnvironmentPropertyValue(String propertyName, String value) {
		userProperties.setProperty(propertyName, value);
	}

	/** Splits a value on the separator; empty parts are left out. */
	protected List<String> getValues(String value, char separator) {
		List<String> values = new ArrayList<String>();
		if (value != null) {
			for (String part : value.split(java.util.regex.Pattern.quote(String.valueOf(separator)))) {
				if (part.length() > 0) {
					values.add(part);
				}
			}
		}
		return values;
	}

	protected String getValues(List<String> values, char separator) {
		StringBuilder sb = new StringBuilder();
		if (values != null) {
			for (Object value : values) {
				if (sb.length() > 0) {
					sb.append(separator);
				}
				sb.append(value);
			}
		}
		return sb.toString();
	}

	/** Edition the user asked for, empty when none. */
	public String getEdition() {
		return getPropertyValue(userProperties, EDITION, "");
	}

	public void setEdition(String edition) {
		userProperties.setProperty(EDITION, edition);
	}

	/** Distribution the user asked for, empty for the default one. */
	public String getDistribution() {
		return getPropertyValue(userProperties, DISTRIBUTION, "");
	}

	public void setDistribution(String distribution) {
		userProperties.setProperty(DISTRIBUTION, distribution);
	}

	/** How long backups of the log files are kept, in getLogsLifeDurationUnit() units. */
	public int getLogsLifeDuration() {
		try {
			return Integer.parseInt(getPropertyValue(userProperties, LOGS_LIFE_DURATION,
					String.valueOf(DEFAULT_LOGS_LIFE_DURATION)).trim());
		} catch (NumberFormatException e) {
			return DEFAULT_LOGS_LIFE_DURATION;
		}
	}

	public TimeUnit getLogsLifeDurationUnit() {
		try {
			return TimeUnit.valueOf(getPropertyValue(userProperties, LOGS_LIFE_DURATION_UNIT, "DAYS").trim().toUpperCase());
		} catch (IllegalArgumentException e) {
			return TimeUnit.DAYS;
		}
	}

	/** Release of the tool: the version of the bundle that holds it. */
	public String getScriptorRelease() {
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		if (bundle != null) {
			return bundle.getVersion().toString();
		}
		String version = getClass().getPackage().getImplementationVersion();
		return version != null ? version : "0.0.0";
	}
}
