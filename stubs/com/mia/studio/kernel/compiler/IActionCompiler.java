// Stand-in for the maker's com.mia.studio.kernel.compiler module (not served by any registry): compiles actions into classes, reports their problems and loads them.
package com.mia.studio.kernel.compiler;

import com.mia.common.ISourceProblem;
import com.mia.common.ResolveException;
import com.mia.core.compiler.EvaluationStackTrace;
import com.mia.studio.kernel.compiler.internal.DefaultActionCompiler;

import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

public interface IActionCompiler {

	IActionCompiler INSTANCE = new DefaultActionCompiler();

	ImportSet newImport(List<String> imports);

	EvaluationStackTrace createStackTrace(Throwable cause);

	/**
	 * Adds a Java problem marker for the error to the resource.
	 */
	void createProblemMarker(IResource resource, ResolveException error) throws CoreException;

	/**
	 * Adds a resolution problem marker for the error to the resource; the line is used when it is
	 * positive.
	 */
	void createResolutionProblemMarker(IResource resource, ResolveException error, long lineNumber) throws CoreException;

	IActionLoader createActionLoader(ClassLoader parent, boolean hotLoad, IClassLoaderAdapter adapter);

	/**
	 * The Java package for a unit's qualified name ("a\\b c" gives "a.b_c").
	 */
	String getJavaPackageName(String qualifiedName, boolean shortName);

	/**
	 * Compiles the action in memory so that an action loader can load it; throws when the source
	 * has errors, listing each with its line in the body.
	 */
	void createCompiledAction(Action action, String rawPackageName, String owner, String bundleSymbolicName, boolean force)
			throws CompileException;

	/**
	 * The first error of the action's source (its line in the generated source), or null.
	 */
	ISourceProblem getCompilationError(Action action, String rawPackageName, String owner, IContainer container);

	/**
	 * The line in the body for a line of the generated source, or -1 when it lies outside the body.
	 */
	int computeRelativeErrorLineNumber(Action action, String rawPackageName, String owner, IContainer container, int lineNumber)
			throws CoreException;

	/**
	 * The generated source file of the action in the container (which may not exist yet).
	 */
	IFile computeActionFile(Action action, String rawPackageName, String owner, IContainer container) throws CompileException;

	/**
	 * Writes the generated source file and compiles the action; compile errors are left to
	 * {@link #getCompilationError}.
	 */
	IFile compileAction(Action action, String rawPackageName, String owner, IContainer container) throws CompileException;
}
