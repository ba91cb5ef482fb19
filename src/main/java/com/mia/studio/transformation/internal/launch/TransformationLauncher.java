package com.mia.studio.transformation.internal.launch;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * The host's part of a run, as the IDE does it when a user presses Run: starts the platform
 * headless from the bundles on the class path, imports a transformation project folder into a
 * workspace, creates a launch configuration of type {@link ITransformationLaunchConstants#LAUNCH_TYPE}
 * and launches it.
 * <p>
 * Arguments: the workspace folder, the project folder, then <code>key=value</code> launch
 * attributes (a value of <code>true</code> or <code>false</code> is a boolean; the model lists take
 * comma-separated values) and the engine's own <code>-key value</code> or <code>-Dkey=value</code>
 * options.
 */
public final class TransformationLauncher {

	/**
	 * Started in this order before the other bundles are resolved; each must be on the class path,
	 * or the get below returns null and the start fails.
	 */
	private static final String[] START_ORDER = { "org.apache.felix.scr", "org.eclipse.equinox.common",
			"org.eclipse.equinox.registry", "org.eclipse.core.contenttype", "org.eclipse.equinox.preferences",
			"org.eclipse.core.jobs", "org.eclipse.core.runtime" };

	/**
	 * Values of these keys are split at commas: mappings=a.xmi,b.xmi gives [a.xmi, b.xmi], and
	 * trailing empty parts are dropped, so a, gives [a].
	 */
	private static final List<String> LIST_KEYS = Arrays.asList(ITransformationLaunchConstants.MODEL_URI_MAPPINGS,
			ITransformationLaunchConstants.MODEL_READER_MAPPINGS, ITransformationLaunchConstants.MODEL_REFRESH_OPTIONS,
			ITransformationLaunchConstants.MODEL_IN_MEMORY_OPTIONS, ITransformationLaunchConstants.MODEL_SAVE_OPTIONS,
			ITransformationLaunchConstants.MODEL_WRITE_BY_MOVING_ELEMENTS_OPTIONS);

	private TransformationLauncher() {
	}

	public static void main(String[] args) throws Exception {
		// Ends the JVM with run's result even if platform threads are still running.
		System.exit(run(args));
	}

	/**
	 * Starts the platform, launches inside it and stops it again.
	 *
	 * @return 0 when the scenario ran, 1 otherwise
	 */
	public static int run(String[] args) throws Exception {
		List<String> engineArgs = new ArrayList<String>();
		// Only options are collected for the platform. A -key takes the next argument as its value
		// unless that argument is an option or a key=value attribute, and -Dkey=value never takes
		// one. E.g. w p -data d -Dx=1 a=b gives -data d -Dx=1.
		for (int i = 2; i < args.length; i++) {
			if (args[i].startsWith("-")) {
				engineArgs.add(args[i]);
				if (!args[i].startsWith("-D") && i + 1 < args.length && !args[i + 1].startsWith("-")
						&& !args[i + 1].contains("=")) {
					engineArgs.add(args[++i]);
				}
			}
		}
		try {
			Class<?> launcher = start(new File(args[0]), engineArgs.toArray(new String[0]))
					.loadClass(TransformationLauncher.class.getName());
			// The launch runs through the copy of this class loaded by the started bundle, so it
			// sees the platform's classes; the (Object) cast passes args as the single argument
			// instead of spreading it as varargs.
			return (Integer) launcher.getMethod("launch", String[].class).invoke(null, (Object) args);
		} finally {
			// The platform is stopped even when the launch throws.
			EclipseStarter.shutdown();
		}
	}

	/**
	 * Starts the platform on the given workspace with the bundles found on the class path.
	 *
	 * @return this bundle, started
	 */
	static Bundle start(File workspace, String[] engineArgs) throws Exception {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("osgi.instance.area", workspace.getAbsoluteFile().toURI().toString());
		// The configuration area lies in the workspace's .metadata folder, so each workspace has
		// its own.
		properties.put("osgi.configuration.area", new File(workspace.getAbsoluteFile(), ".metadata/.configuration").toURI().toString());
		// A platform started before in the same JVM leaves its storage location behind.
		System.clearProperty("org.osgi.framework.storage");
		// Discards the cached bundle state, so the class path of this run is installed afresh.
		properties.put("osgi.clean", "true");
		properties.put("eclipse.ignoreApp", "true");
		// No application is run, and the framework stays up after startup returns.
		properties.put("osgi.noShutdown", "true");
		EclipseStarter.setInitialProperties(properties);
		BundleContext context = EclipseStarter.startup(engineArgs, null);
		Map<String, Bundle> bundles = new HashMap<String, Bundle>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			String name = symbolicName(new File(entry));
			// The framework bundle is already running, and the first class path entry for a
			// symbolic name wins over later ones.
			if (name != null && !name.equals("org.eclipse.osgi") && !bundles.containsKey(name)) {
				// reference: installs the entry in place rather than copying it into the framework
				// storage.
				bundles.put(name, context.installBundle("reference:" + new File(entry).getAbsoluteFile().toURI()));
			}
		}
		for (String name : START_ORDER) {
			bundles.get(name).start(Bundle.START_TRANSIENT);
		}
		// Resolving every bundle (null) before the lazy pass sets RESOLVED on those whose
		// dependencies are met.
		context.getBundle(0).adapt(FrameworkWiring.class).resolveBundles(null);
		for (Bundle bundle : bundles.values()) {
			// Only resolved bundles whose header is exactly lazy start here, with their activation
			// policy, so they activate on first class load; lazy with directives does not match.
			if (bundle.getState() == Bundle.RESOLVED && "lazy".equals(bundle.getHeaders("").get(Constants.BUNDLE_ACTIVATIONPOLICY))) {
				bundle.start(Bundle.START_TRANSIENT | Bundle.START_ACTIVATION_POLICY);
			}
		}
		// Null when no class path entry has this bundle's symbolic name.
		return bundles.get("com.mia.studio.transformation");
	}

	/**
	 * Symbolic name from a folder's META-INF/MANIFEST.MF or a jar's manifest; null for other
	 * entries or without the header. "a.b;singleton:=true" gives "a.b".
	 */
	private static String symbolicName(File entry) throws Exception {
		Manifest manifest = null;
		if (entry.isDirectory()) {
			File file = new File(entry, JarFile.MANIFEST_NAME);
			if (file.isFile()) {
				InputStream in = new FileInputStream(file);
				try {
					manifest = new Manifest(in);
				} finally {
					in.close();
				}
			}
		} else if (entry.isFile()) {
			JarFile jar = new JarFile(entry);
			try {
				manifest = jar.getManifest();
			} finally {
				jar.close();
			}
		}
		String name = manifest == null ? null : manifest.getMainAttributes().getValue(Constants.BUNDLE_SYMBOLICNAME);
		return name == null ? null : name.split(";")[0].trim();
	}

	/**
	 * Runs inside the platform: imports the project folder into the workspace, as the IDE's import
	 * of an existing project does.
	 */
	public static IProject importProject(File folder) throws CoreException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		folder = folder.getAbsoluteFile();
		File projectFile = new File(folder, IProjectDescription.DESCRIPTION_FILE_NAME);
		// An existing .project keeps its name; otherwise the folder name becomes the project name.
		IProjectDescription description = projectFile.isFile()
				? workspace.loadProjectDescription(new Path(projectFile.getPath()))
				: workspace.newProjectDescription(folder.getName());
		description.setLocation(new Path(folder.getPath()));
		IProject project = workspace.getRoot().getProject(description.getName());
		// A project of that name already in the workspace is reused as it is, not recreated at
		// this location.
		if (!project.exists()) {
			project.create(description, null);
		}
		project.open(null);
		// Picks up files changed outside the workspace.
		project.refreshLocal(IResource.DEPTH_INFINITE, null);
		return project;
	}

	/**
	 * Runs inside the platform: imports the project and launches the configuration made of the
	 * arguments.
	 */
	public static int launch(String[] args) throws CoreException {
		IProject project = importProject(new File(args[1]));
		ILaunchConfigurationWorkingCopy config = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(ITransformationLaunchConstants.LAUNCH_TYPE).newInstance(null, project.getName());
		for (int i = 2; i < args.length; i++) {
			int index = args[i].indexOf('=');
			// Options and arguments without '=' are skipped. The value is everything after the
			// first '=', so a=b=c sets a to b=c.
			if (args[i].startsWith("-") || index < 0) {
				continue;
			}
			String key = args[i].substring(0, index);
			String value = args[i].substring(index + 1);
			if (LIST_KEYS.contains(key)) {
				config.setAttribute(key, Arrays.asList(value.split(",")));
			} else if (value.equals("true") || value.equals("false")) {
				config.setAttribute(key, Boolean.parseBoolean(value));
			} else {
				config.setAttribute(key, value);
			}
		}
		try {
			config.launch(ILaunchManager.RUN_MODE, null);
			return 0;
		} catch (CoreException ex) {
			// Only the status message is printed; the result 1 reports the failure.
			System.err.println(ex.getStatus().getMessage());
			return 1;
		}
	}
}
