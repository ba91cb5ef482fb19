package com.mia.studio.transformation.internal.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Runs the program as its user does: the example project copied to a test folder, launched through
 * {@link TransformationLauncher}; or, for a call that the IDE makes, a class of the tests run inside
 * the started platform.
 */
final class PlatformRun {

	private PlatformRun() {
	}

	/** Copies examples/library into the folder and returns the copy. */
	static Path copyExample(Path folder) throws Exception {
		// Relative path, so tests must run with the project root as the working directory.
		Path example = Paths.get("examples/library");
		Path project = folder.resolve("library");
		try (Stream<Path> files = Files.walk(example)) {
			// Files.walk gives a directory before its contents, so every target directory exists
			// before its files are copied.
			for (Path source : (Iterable<Path>) files::iterator) {
				Path target = project.resolve(example.relativize(source).toString());
				if (Files.isDirectory(source)) {
					Files.createDirectories(target);
				} else {
					Files.copy(source, target);
				}
			}
		}
		return project;
	}

	/** Replaces text in a file of the project; fails when the text is not there. */
	static void edit(Path project, String file, String from, String to) throws Exception {
		Path path = project.resolve(file);
		String text = Files.readString(path);
		// The message supplier runs only when the assertion fails.
		assertTrue(text.contains(from), () -> file + " has no " + from);
		// Every occurrence of the text is replaced, not just the first.
		Files.writeString(path, text.replace(from, to));
	}

	/**
	 * Launches the example scenario of the project, its output model written to out/catalog.xmi of
	 * the folder, with the extra launch attributes; returns what the run printed.
	 */
	static String launch(Path folder, Path project, int expectedExit, String... attributes) throws Exception {
		// The workspace and project come first, then the default attributes. The mappings give the
		// input model, then the output URI.
		List<String> args = new ArrayList<String>(Arrays.asList(folder.resolve("workspace").toString(),
				project.toString(), "mia.transformation.bundleSymbolicName=example.library",
				"mia.transformation.scenarioName=ExportCatalog", "mia.transformation.modelURIMappings="
						+ project.resolve("model/input.xmi") + "," + folder.resolve("out/catalog.xmi").toUri(),
				"-userDir", folder.toString()));
		args.addAll(Arrays.asList(attributes));
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			// Both streams go to one auto-flushing buffer, so output and errors keep their printed
			// order.
			System.setOut(new PrintStream(printed, true));
			System.setErr(new PrintStream(printed, true));
			// On a wrong exit code the failure message shows everything the run printed.
			assertEquals(expectedExit, TransformationLauncher.run(args.toArray(new String[0])), printed::toString);
		} finally {
			// Restored even when the launch throws or the assertion fails, so later tests print
			// normally.
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	/**
	 * Starts the platform on a workspace of the folder and calls the static method "run" of the
	 * named test class, loaded inside the platform beside this bundle, with the arguments.
	 */
	static Object inside(Path folder, String className, Object... args) throws Exception {
		ClassLoader bundleLoader = TransformationLauncher
				.start(folder.resolve("workspace").toFile(), new String[] { "-userDir", folder.toString() })
				.adapt(BundleWiring.class).getClassLoader();
		// The test classes are loaded again by a child of the bundle loader, so the inside class
		// sees the platform's classes.
		URL tests = PlatformRun.class.getProtectionDomain().getCodeSource().getLocation();
		try (URLClassLoader loader = new URLClassLoader(new URL[] { tests }, bundleLoader)) {
			for (java.lang.reflect.Method method : loader.loadClass(className).getMethods()) {
				if (method.getName().equals("run")) {
					// The first public method named run is invoked statically, each element of
					// args being one parameter.
					return method.invoke(null, args);
				}
			}
			throw new NoSuchMethodException(className + ".run");
		} finally {
			// The platform is always shut down, so the next test can start it again.
			EclipseStarter.shutdown();
		}
	}
}
