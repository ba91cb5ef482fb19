// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): workspace projects seen as bundles.
package com.mia.studio.common.core.internal.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.osgi.util.ManifestElement;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;

/**
 * A project's bundle symbolic name is read from its <code>META-INF/MANIFEST.MF</code>; a project
 * without one is known by its name.
 */
public final class IProjectUtils {

	public static final String PLUGIN_ID = "com.mia.studio.common.core"; //$NON-NLS-1$
	public static final String NATURE_ID = "com.mia.studio.kernel.nature"; //$NON-NLS-1$
	public static final String MANIFEST_PATH = "META-INF/MANIFEST.MF"; //$NON-NLS-1$
	public static final String GENERATED_SOURCES_FOLDER = "src-gen"; //$NON-NLS-1$
	public static final String VIRTUAL_STORE_FOLDER = ".artefacts"; //$NON-NLS-1$

	private IProjectUtils() {
	}

	static CoreException error(String message, Throwable cause) {
		return new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, message, cause));
	}

	/**
	 * @return the project's manifest, or null when it has none
	 */
	public static Manifest readManifest(IProject project) throws CoreException {
		IFile file = project.getFile(MANIFEST_PATH);
		if (!file.exists()) {
			return null;
		}
		try (InputStream in = file.getContents(true)) {
			return new Manifest(in);
		} catch (IOException ex) {
			throw error("Unable to read " + file.getFullPath(), ex); //$NON-NLS-1$
		}
	}

	/**
	 * @return the names (without attributes) listed in a manifest header
	 */
	public static List<String> headerValues(Manifest manifest, String header) throws CoreException {
		List<String> result = new ArrayList<String>();
		String value = manifest == null ? null : manifest.getMainAttributes().getValue(header);
		if (value != null) {
			try {
				ManifestElement[] elements = ManifestElement.parseHeader(header, value);
				for (ManifestElement element : elements) {
					result.add(element.getValue());
				}
			} catch (BundleException ex) {
				throw error(ex.getMessage(), ex);
			}
		}
		return result;
	}

	public static String getBundleSymbolicName(IProject project) throws CoreException {
		List<String> names = headerValues(readManifest(project), Constants.BUNDLE_SYMBOLICNAME);
		return names.isEmpty() ? project.getName() : names.get(0);
	}

	/**
	 * @return the open workspace project of that bundle, or null when there is none
	 */
	public static IProject findProjectBySymbolicName(String bundleSymbolicName) {
		try {
			return getProjectBySymbolicName(bundleSymbolicName);
		} catch (CoreException ex) {
			return null;
		}
	}

	/**
	 * @return the open workspace project of that bundle, or null when there is none; a project
	 *         whose manifest cannot be read is skipped
	 */
	public static IProject getProjectBySymbolicName(String bundleSymbolicName) throws CoreException {
		if (bundleSymbolicName == null) {
			return null;
		}
		IProject byName = ResourcesPlugin.getWorkspace().getRoot().getProject(bundleSymbolicName);
		if (bundleSymbolicName.equals(readBundleSymbolicName(byName))) {
			return byName;
		}
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (bundleSymbolicName.equals(readBundleSymbolicName(project))) {
				return project;
			}
		}
		return null;
	}

	private static String readBundleSymbolicName(IProject project) {
		try {
			return project.isOpen() ? getBundleSymbolicName(project) : null;
		} catch (CoreException ex) {
			MiaStudioLogger.logWarning(ex, null);
			return null;
		}
	}

	public static boolean isWorskpaceProject(String bundleSymbolicName) {
		return findProjectBySymbolicName(bundleSymbolicName) != null;
	}

	/**
	 * @return true when the bundle is a workspace project and a target platform is set in the PDE
	 *         preferences
	 */
	public static boolean isWorkspaceProjectAndTargetPlaformExists(String bundleSymbolicName) {
		if (!isWorskpaceProject(bundleSymbolicName)) {
			return false;
		}
		String target = InstanceScope.INSTANCE.getNode("org.eclipse.pde.core").get("workspace_target_handle", null); //$NON-NLS-1$ //$NON-NLS-2$
		return target != null && target.length() > 0;
	}

	/**
	 * @throws CoreException when neither a workspace project nor an installed bundle has that name
	 */
	public static void projectOrBundleExists(String bundleSymbolicName) throws CoreException {
		if (getProjectBySymbolicName(bundleSymbolicName) == null
				&& (!Platform.isRunning() || Platform.getBundle(bundleSymbolicName) == null)) {
			throw error("No project or bundle named \"" + bundleSymbolicName + "\"", null); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public static boolean hasMiaStudioNature(IProject project) {
		try {
			return project != null && project.isOpen() && project.hasNature(NATURE_ID);
		} catch (CoreException ex) {
			return false;
		}
	}

	public static List<IProject> getMiaStudioProjects() {
		List<IProject> result = new ArrayList<IProject>();
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (hasMiaStudioNature(project)) {
				result.add(project);
			}
		}
		return result;
	}

	/**
	 * @return the folder that receives the Java sources generated for the project, created when missing
	 */
	public static IContainer getGeneratedSourcesFolder(IProject project) throws CoreException {
		IFolder folder = project.getFolder(GENERATED_SOURCES_FOLDER);
		if (!folder.exists()) {
			folder.create(IResource.FORCE | IResource.DERIVED, true, null);
		}
		return folder;
	}

	/**
	 * @return the folder whose members stand for the project's artefacts (as marker holders)
	 */
	public static IFolder getArtifactVirtualStoreFolder(IProject project) {
		return project.getFolder(VIRTUAL_STORE_FOLDER);
	}

	/**
	 * Removes the Java package of the folder from the Export-Package header of its project's manifest.
	 */
	public static void removeFromPackageExports(IFolder folder) throws CoreException {
		IJavaElement element = JavaCore.create(folder);
		IFile file = folder.getProject().getFile(MANIFEST_PATH);
		Manifest manifest = readManifest(folder.getProject());
		if (!(element instanceof IPackageFragment) || manifest == null) {
			return;
		}
		String packageName = element.getElementName();
		Attributes attributes = manifest.getMainAttributes();
		String exports = attributes.getValue(Constants.EXPORT_PACKAGE);
		if (exports == null) {
			return;
		}
		ManifestElement[] elements;
		try {
			elements = ManifestElement.parseHeader(Constants.EXPORT_PACKAGE, exports);
		} catch (BundleException ex) {
			throw error(ex.getMessage(), ex);
		}
		StringBuilder kept = new StringBuilder();
		boolean removed = false;
		for (ManifestElement export : elements) {
			if (packageName.equals(export.getValue())) {
				removed = true;
			} else {
				kept.append(kept.length() == 0 ? "" : ",").append(export.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		if (removed) {
			if (kept.length() == 0) {
				attributes.remove(new Attributes.Name(Constants.EXPORT_PACKAGE));
			} else {
				attributes.putValue(Constants.EXPORT_PACKAGE, kept.toString());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				manifest.write(out);
			} catch (IOException ex) {
				throw error(ex.getMessage(), ex);
			}
			file.setContents(new ByteArrayInputStream(out.toByteArray()), IResource.KEEP_HISTORY, null);
		}
	}
}
