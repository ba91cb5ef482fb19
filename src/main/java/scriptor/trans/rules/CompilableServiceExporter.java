package scriptor.trans.rules;

import com.mia.studio.kernel.compiler.IActionCompiler;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipOutputStream;

import scriptor.trans.Scriptor;

/**
 * Exporter of compilable services to a ZIP archive. Its export methods do
 * nothing.
 * 
 * @deprecated
 */
@Deprecated
public class CompilableServiceExporter {
	/**
	 * These fields are set up by the constructors but not read by the export methods shown.
	 */
	private IActionCompiler compiler;
	private Set<String> classFilenames;
	private Set<String> anonymousClassFilenames;
	private Set<String> exportedFilenames;

	/**
	 * Creates a new exporter instance that uses the specified action compiler.
	 * 
	 * @param compiler
	 *            Action compiler
	 */
	public CompilableServiceExporter(IActionCompiler compiler) {
		this.compiler = compiler;
		classFilenames = new HashSet<String>();
		anonymousClassFilenames = new HashSet<String>();
		exportedFilenames = new HashSet<String>();
	}

	/**
	 * Creates a new exporter instance that uses the action compiler of the
	 * project manager of the specified Scriptor helper.
	 * 
	 * @param scriptor
	 *            Scriptor helper
	 */
	public CompilableServiceExporter(Scriptor scriptor) {
		// Uses the action compiler of the helper's project manager.
		this(scriptor.getProjectManager().getActionCompiler());
	}

	/**
	 * Package-private entry point; it writes nothing to the stream.
	 */
	void export(ZipOutputStream output, CompilableService service)
			throws IOException {
	}
	
	private void export(ZipOutputStream output, File classFile, String className)
			throws IOException {
	}
}
