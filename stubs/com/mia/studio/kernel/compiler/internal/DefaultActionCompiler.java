// Stand-in for the maker's com.mia.studio.kernel.compiler module (not served by any registry): turns actions into Java source, compiles them in memory with the JDK's javax.tools compiler and loads them.
package com.mia.studio.kernel.compiler.internal;

import com.mia.common.ISourceProblem;
import com.mia.common.ResolveException;
import com.mia.core.compiler.EvaluationStackTrace;
import com.mia.studio.kernel.compiler.Action;
import com.mia.studio.kernel.compiler.ActionParameter;
import com.mia.studio.kernel.compiler.CompileException;
import com.mia.studio.kernel.compiler.IActionCompiler;
import com.mia.studio.kernel.compiler.IActionLoader;
import com.mia.studio.kernel.compiler.IClassLoaderAdapter;
import com.mia.studio.kernel.compiler.ImportSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.lang.model.SourceVersion;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.StandardLocation;
import javax.tools.ToolProvider;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.wiring.BundleWire;
import org.osgi.framework.wiring.BundleWiring;

public class DefaultActionCompiler implements IActionCompiler {

	private static final String PROBLEM_MARKER = "com.mia.studio.kernel.problem";
	private static final String RESOLUTION_PROBLEM_MARKER = "com.mia.studio.kernel.resolution_problem";
	private static final String LONG_PACKAGE_PREFIX = "mia.actions";
	/**
	 * Line 1 holds the package, line 2 the imports, line 3 the class and line 4 the method header,
	 * so the body always starts on line 5 of the generated source.
	 */
	private static final int BODY_FIRST_LINE = 5;

	/** Last compilation of each action, reused while its generated source does not change. */
	private final Map<Action, Compilation> fCompilations = new WeakHashMap<Action, Compilation>();
	private boolean fUseShortPackageName;

	public void setUseShortPackageName(boolean useShortPackageName) {
		fUseShortPackageName = useShortPackageName;
	}

	public ImportSet newImport(List<String> imports) {
		return new ImportSet(imports);
	}

	public EvaluationStackTrace createStackTrace(Throwable cause) {
		return new EvaluationStackTrace(cause);
	}

	public void createProblemMarker(IResource resource, ResolveException error) throws CoreException {
		createMarker(resource, PROBLEM_MARKER, error.getMessage(), error.getLineNumber());
	}

	public void createResolutionProblemMarker(IResource resource, ResolveException error, long lineNumber) throws CoreException {
		createMarker(resource, RESOLUTION_PROBLEM_MARKER, error.getMessage(), lineNumber > 0 ? lineNumber : error.getLineNumber());
	}

	private void createMarker(IResource resource, String type, String message, long lineNumber) throws CoreException {
		IMarker marker = resource.createMarker(type);
		marker.setAttribute(IMarker.MESSAGE, message);
		marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		if (lineNumber > 0 && lineNumber <= Integer.MAX_VALUE) {
			marker.setAttribute(IMarker.LINE_NUMBER, (int) lineNumber);
		}
	}

	public IActionLoader createActionLoader(ClassLoader parent, boolean hotLoad, IClassLoaderAdapter adapter) {
		return new ActionLoader(parent, hotLoad, adapter);
	}

	/**
	 * Each segment between '/', '\\' or '.' becomes a Java identifier; the long form puts all
	 * generated classes under one prefix.
	 */
	public String getJavaPackageName(String qualifiedName, boolean shortName) {
		List<String> segments = new ArrayList<String>();
		if (!shortName) {
			segments.add(LONG_PACKAGE_PREFIX);
		}
		for (String segment : qualifiedName.split("[/\\\\.]")) {
			String identifier = toIdentifier(segment);
			if (identifier != null) {
				segments.add(identifier);
			}
		}
		return String.join(".", segments);
	}

	public void createCompiledAction(Action action, String rawPackageName, String owner, String bundleSymbolicName, boolean force)
			throws CompileException {
		Compilation compilation = compile(action, rawPackageName, bundleSymbolicName, force);
		if (!compilation.problems.isEmpty()) {
			StringBuilder message = new StringBuilder();
			for (Problem problem : compilation.problems) {
				if (message.length() > 0) {
					message.append('\n');
				}
				int line = toBodyLine(action, problem.getLineNumber());
				message.append("Java compilation error : ").append(problem.getMessage());
				if (line > 0) {
					message.append("\n\t-> at line ").append(line);
				} else if (problem.getLineNumber() > 0) {
					message.append("\n\t-> at generated java file, line ").append(problem.getLineNumber());
				}
			}
			throw new CompileException(message.toString());
		}
	}

	public ISourceProblem getCompilationError(Action action, String rawPackageName, String owner, IContainer container) {
		List<Problem> problems = compile(action, rawPackageName, null, false).problems;
		return problems.isEmpty() ? null : problems.get(0);
	}

	public int computeRelativeErrorLineNumber(Action action, String rawPackageName, String owner, IContainer container, int lineNumber)
			throws CoreException {
		return toBodyLine(action, lineNumber);
	}

	public IFile computeActionFile(Action action, String rawPackageName, String owner, IContainer container) throws CompileException {
		if (container == null) {
			return null;
		}
		String packageName = getJavaPackageName(rawPackageName, fUseShortPackageName);
		String fileName = getClassSimpleName(action) + ".java";
		return container.getFile(new Path(packageName.isEmpty() ? fileName : packageName.replace('.', '/') + '/' + fileName));
	}

	public IFile compileAction(Action action, String rawPackageName, String owner, IContainer container) throws CompileException {
		IFile file = computeActionFile(action, rawPackageName, owner, container);
		if (file == null) {
			throw new CompileException("No folder for the generated Java source of \"" + action.getName() + "\"");
		}
		Compilation compilation = compile(action, rawPackageName, null, false);
		try {
			writeFile(file, compilation.source);
		} catch (CoreException e) {
			throw new CompileException(e.getMessage(), e);
		}
		return file;
	}

	private static void writeFile(IFile file, String content) throws CoreException {
		byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
		if (file.exists()) {
			// An unchanged file is not rewritten, so no resource change is fired for it
			try (InputStream in = file.getContents(true)) {
				if (Arrays.equals(bytes, in.readAllBytes())) {
					return;
				}
			} catch (IOException e) {
				// rewritten below
			}
			file.setContents(new ByteArrayInputStream(bytes), IResource.FORCE, null);
		} else {
			createFolders(file.getParent());
			file.create(new ByteArrayInputStream(bytes), IResource.FORCE, null);
		}
	}

	private static void createFolders(IContainer container) throws CoreException {
		if (container instanceof IFolder && !container.exists()) {
			createFolders(container.getParent());
			((IFolder) container).create(IResource.FORCE, true, null);
		}
	}

	/**
	 * Line of the body (from 1) for a line of the generated source, or -1 outside the body.
	 */
	private static int toBodyLine(Action action, int lineNumber) {
		int line = lineNumber - BODY_FIRST_LINE + 1;
		String body = action.getBody() == null ? "" : action.getBody();
		int bodyLines = body.split("\r\n|\r|\n", -1).length;
		return line >= 1 && line <= bodyLines ? line : -1;
	}

	private static String toIdentifier(String name) {
		String trimmed = name == null ? "" : name.trim();
		if (trimmed.isEmpty()) {
			return null;
		}
		StringBuilder identifier = new StringBuilder();
		if (!Character.isJavaIdentifierStart(trimmed.charAt(0))) {
			identifier.append('_');
		}
		for (int i = 0; i < trimmed.length(); i++) {
			char c = trimmed.charAt(i);
			identifier.append(Character.isJavaIdentifierPart(c) ? c : '_');
		}
		if (SourceVersion.isKeyword(identifier)) {
			identifier.append('_');
		}
		return identifier.toString();
	}

	private static String getMethodName(Action action) {
		String name = toIdentifier(action.getName());
		return name == null ? "action" : name;
	}

	/**
	 * Services of a set may share a name with different parameter counts, so the count is part of
	 * the class name.
	 */
	private static String getClassSimpleName(Action action) {
		return getMethodName(action) + '_' + action.getParameters().size();
	}

	private static String generateSource(Action action, String packageName, String simpleName, List<String> imports) {
		StringBuilder source = new StringBuilder();
		if (!packageName.isEmpty()) {
			source.append("package ").append(packageName).append(';');
		}
		source.append('\n');
		for (String clause : imports) {
			source.append("import ").append(clause).append("; ");
		}
		source.append('\n');
		source.append("public final class ").append(simpleName).append(" {\n");
		String returnType = action.getReturnType();
		if (returnType == null || "Void".equals(returnType) || "java.lang.Void".equals(returnType)) {
			returnType = "void";
		}
		source.append("public static ").append(returnType).append(' ').append(getMethodName(action)).append('(');
		boolean first = true;
		for (ActionParameter parameter : action.getParameters()) {
			if (!first) {
				source.append(", ");
			}
			first = false;
			if (parameter.isFinal()) {
				source.append("final ");
			}
			source.append(parameter.getTypeName()).append(' ').append(parameter.getName());
		}
		source.append(") throws Exception {\n");
		source.append(action.getBody() == null ? "" : action.getBody());
		source.append("\n}\n}\n");
		return source.toString();
	}

	/**
	 * Compiles the action unless its last compilation was for the same source. Problems are
	 * compile errors with their line in the generated source (-1 when they have none).
	 */
	private synchronized Compilation compile(Action action, String rawPackageName, String bundleSymbolicName, boolean force) {
		String packageName = getJavaPackageName(rawPackageName, fUseShortPackageName);
		String simpleName = getClassSimpleName(action);
		String className = packageName.isEmpty() ? simpleName : packageName + '.' + simpleName;
		List<String> allImports = action.getImportSet() == null ? Collections.<String>emptyList() : action.getImportSet().getImports();
		String key = generateSource(action, packageName, simpleName, allImports);
		Compilation previous = fCompilations.get(action);
		if (!force && previous != null && previous.key.equals(key)) {
			return previous;
		}

		Compilation compilation;
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		if (compiler == null) {
			compilation = new Compilation(key, key, className, null,
					Collections.singletonList(new Problem(-1, "No Java compiler in this Java runtime (a JDK is needed)")));
		} else {
			compilation = compile(compiler, action, packageName, simpleName, className, allImports, key, bundleSymbolicName);
		}
		action.setJavaClassName(compilation.classes != null ? className : null);
		fCompilations.put(action, compilation);
		return compilation;
	}

	private Compilation compile(JavaCompiler compiler, Action action, String packageName, String simpleName, String className,
			List<String> allImports, String key, String bundleSymbolicName) {
		StandardJavaFileManager standardManager = compiler.getStandardFileManager(null, null, StandardCharsets.UTF_8);
		try {
			standardManager.setLocation(StandardLocation.CLASS_PATH, computeClassPath(bundleSymbolicName));
			// On-demand imports of packages that are not there would be errors of their own
			List<String> imports = new ArrayList<String>();
			for (String clause : allImports) {
				if (!clause.endsWith(".*") || packageExists(standardManager, clause.substring(0, clause.length() - 2))) {
					imports.add(clause);
				}
			}
			final String source = generateSource(action, packageName, simpleName, imports);
			final JavaFileObject sourceFile = new SimpleJavaFileObject(
					URI.create("string:///" + className.replace('.', '/') + JavaFileObject.Kind.SOURCE.extension), JavaFileObject.Kind.SOURCE) {
				@Override
				public CharSequence getCharContent(boolean ignoreEncodingErrors) {
					return source;
				}
			};
			final Map<String, ByteArrayOutputStream> outputs = new HashMap<String, ByteArrayOutputStream>();
			JavaFileManager fileManager = new ForwardingJavaFileManager<StandardJavaFileManager>(standardManager) {
				@Override
				public JavaFileObject getJavaFileForOutput(Location location, final String name, JavaFileObject.Kind kind, FileObject sibling) {
					return new SimpleJavaFileObject(URI.create("mem:///" + name.replace('.', '/') + kind.extension), kind) {
						@Override
						public OutputStream openOutputStream() {
							ByteArrayOutputStream out = new ByteArrayOutputStream();
							outputs.put(name, out);
							return out;
						}
					};
				}
			};
			DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
			boolean success = compiler.getTask(new StringWriter(), fileManager, diagnostics,
					Arrays.asList("-g", "-nowarn", "-proc:none"), null, Collections.singletonList(sourceFile)).call();

			List<Problem> problems = new ArrayList<Problem>();
			for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
				if (diagnostic.getKind() == Diagnostic.Kind.ERROR) {
					int line = diagnostic.getSource() == sourceFile ? (int) diagnostic.getLineNumber() : -1;
					problems.add(new Problem(line, diagnostic.getMessage(null)));
				}
			}
			if (!success && problems.isEmpty()) {
				problems.add(new Problem(-1, "Java compilation of \"" + action.getName() + "\" failed"));
			}
			Map<String, byte[]> classes = null;
			if (problems.isEmpty()) {
				classes = new HashMap<String, byte[]>();
				for (Map.Entry<String, ByteArrayOutputStream> output : outputs.entrySet()) {
					classes.put(output.getKey(), output.getValue().toByteArray());
				}
			}
			return new Compilation(key, source, className, classes, problems);
		} catch (IOException e) {
			return new Compilation(key, key, className, null, Collections.singletonList(new Problem(-1, e.toString())));
		} finally {
			try {
				standardManager.close();
			} catch (IOException e) {
				// nothing held open any more
			}
		}
	}

	private static boolean packageExists(StandardJavaFileManager fileManager, String packageName) throws IOException {
		Set<JavaFileObject.Kind> kinds = EnumSet.of(JavaFileObject.Kind.CLASS);
		return fileManager.list(StandardLocation.CLASS_PATH, packageName, kinds, false).iterator().hasNext()
				|| fileManager.list(StandardLocation.PLATFORM_CLASS_PATH, packageName, kinds, false).iterator().hasNext();
	}

	/**
	 * Inside OSGi: the files of this bundle, of the named bundle when it is installed, and of all
	 * the bundles they are wired to. Outside OSGi: java.class.path.
	 */
	private static List<File> computeClassPath(String bundleSymbolicName) {
		Set<File> files = new LinkedHashSet<File>();
		Bundle engine = FrameworkUtil.getBundle(DefaultActionCompiler.class);
		if (engine == null) {
			for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
				if (!entry.isEmpty()) {
					files.add(new File(entry));
				}
			}
			return new ArrayList<File>(files);
		}
		Set<Bundle> seen = new LinkedHashSet<Bundle>();
		Deque<Bundle> pending = new ArrayDeque<Bundle>();
		seen.add(engine);
		pending.add(engine);
		Bundle user = bundleSymbolicName == null ? null : Platform.getBundle(bundleSymbolicName);
		if (user != null && seen.add(user)) {
			pending.add(user);
		}
		while (!pending.isEmpty()) {
			Bundle bundle = pending.poll();
			// a bundle without a file location adds nothing
			FileLocator.getBundleFileLocation(bundle).ifPresent(files::add);
			BundleWiring wiring = bundle.adapt(BundleWiring.class);
			if (wiring != null) {
				for (BundleWire wire : wiring.getRequiredWires(null)) {
					Bundle provider = wire.getProviderWiring().getBundle();
					if (seen.add(provider)) {
						pending.add(provider);
					}
				}
			}
		}
		return new ArrayList<File>(files);
	}

	private static final class Problem implements ISourceProblem {
		private final int fLineNumber;
		private final String fMessage;

		Problem(int lineNumber, String message) {
			fLineNumber = lineNumber;
			fMessage = message;
		}

		public int getLineNumber() {
			return fLineNumber;
		}

		public String getMessage() {
			return fMessage;
		}

		@Override
		public String toString() {
			return fMessage + " (line " + fLineNumber + ")";
		}
	}

	private static final class Compilation {
		final String key;
		final String source;
		final String className;
		/** Binary names to class files; null when the source has errors. */
		final Map<String, byte[]> classes;
		final List<Problem> problems;

		Compilation(String key, String source, String className, Map<String, byte[]> classes, List<Problem> problems) {
			this.key = key;
			this.source = source;
			this.className = className;
			this.classes = classes;
			this.problems = problems;
		}
	}

	private synchronized Compilation getCompilation(Action action) {
		return fCompilations.get(action);
	}

	/**
	 * Defines the classes of each compilation in a loader of its own, so a recompiled action gets
	 * fresh classes. Other classes come from the project's loader, then from the engine's.
	 */
	private final class ActionLoader implements IActionLoader {
		private ClassLoader fParent;
		private final boolean fHotLoad;
		private final IClassLoaderAdapter fAdapter;
		private final Map<Action, Compilation> fLoadedCompilations = new WeakHashMap<Action, Compilation>();
		private final Map<Action, Class<?>> fLoadedClasses = new WeakHashMap<Action, Class<?>>();

		ActionLoader(ClassLoader parent, boolean hotLoad, IClassLoaderAdapter adapter) {
			fParent = parent;
			fHotLoad = hotLoad;
			fAdapter = adapter;
		}

		public synchronized Class<?> loadActionClass(Action action) throws ClassNotFoundException {
			Compilation compilation = getCompilation(action);
			if (compilation == null || compilation.classes == null) {
				String name = action.getJavaClassName();
				if (name == null || name.isEmpty()) {
					throw new ClassNotFoundException("The action \"" + action.getName() + "\" is not compiled");
				}
				return Class.forName(name, true, fParent != null ? fParent : DefaultActionCompiler.class.getClassLoader());
			}
			if (fLoadedCompilations.get(action) == compilation) {
				return fLoadedClasses.get(action);
			}
			// A recompiled action may use project classes that changed too: hot loading takes the
			// project's loader afresh
			if (fHotLoad && fAdapter != null && fLoadedCompilations.containsKey(action)) {
				fParent = fAdapter.adaptClassLoader(fParent);
			}
			Class<?> actionClass = new CompiledClassLoader(compilation.classes, fParent).loadClass(compilation.className);
			fLoadedCompilations.put(action, compilation);
			fLoadedClasses.put(action, actionClass);
			return actionClass;
		}
	}

	private static final class CompiledClassLoader extends ClassLoader {
		private final Map<String, byte[]> fClasses;
		private final ClassLoader fProjectLoader;

		CompiledClassLoader(Map<String, byte[]> classes, ClassLoader projectLoader) {
			super(DefaultActionCompiler.class.getClassLoader());
			fClasses = classes;
			fProjectLoader = projectLoader;
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			synchronized (getClassLoadingLock(name)) {
				Class<?> result = findLoadedClass(name);
				if (result == null) {
					byte[] bytes = fClasses.get(name);
					if (bytes != null) {
						result = defineClass(name, bytes, 0, bytes.length);
					} else {
						if (fProjectLoader != null) {
							try {
								result = fProjectLoader.loadClass(name);
							} catch (ClassNotFoundException e) {
								// looked up in the engine below
							}
						}
						if (result == null) {
							result = getParent().loadClass(name);
						}
					}
				}
				if (resolve) {
					resolveClass(result);
				}
				return result;
			}
		}
	}
}
