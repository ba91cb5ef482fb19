// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): files and their workspace counterparts.
package com.mia.studio.common.core.internal.utils;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;

import com.mia.studio.common.artefact.metamodel.artefact.MSArtefact;

public final class IFileUtils {

	private IFileUtils() {
	}

	private static IWorkspaceRoot root() {
		return ResourcesPlugin.getWorkspace().getRoot();
	}

	/**
	 * Resolves a <code>platform:/resource</code>, <code>platform:/plugin</code> or
	 * <code>file:</code> URI, or a plain path, to a local file.
	 * 
	 * @return the file, or null when the URI designates no local file
	 */
	public static File resolveFile(String uri) {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		URI emfURI = URI.createURI(uri);
		if (emfURI.isPlatformResource()) {
			IPath location = root().getFile(new Path(emfURI.toPlatformString(true))).getLocation();
			return location == null ? null : location.toFile();
		}
		if (emfURI.isFile()) {
			return new File(emfURI.toFileString());
		}
		if (emfURI.scheme() == null || (emfURI.scheme().length() == 1 && File.separatorChar == '\\')) {
			return new File(uri);
		}
		if (emfURI.isPlatformPlugin() && Platform.isRunning()) {
			try {
				java.net.URL url = FileLocator.toFileURL(new java.net.URL(emfURI.toString()));
				return "file".equals(url.getProtocol()) ? new File(url.getPath()) : null; //$NON-NLS-1$
			} catch (IOException ex) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Creates the file (and its folders) when missing, otherwise updates its modification time.
	 */
	public static void touch(File file) throws IOException {
		if (file.exists()) {
			if (!file.setLastModified(System.currentTimeMillis())) {
				throw new IOException("Unable to touch " + file); //$NON-NLS-1$
			}
		} else {
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
				throw new IOException("Unable to create " + parent); //$NON-NLS-1$
			}
			if (!file.createNewFile()) {
				throw new IOException("Unable to create " + file); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Refreshes the workspace resources located at that file, or its folder when the file is new
	 * to the workspace; does nothing for a file outside the workspace.
	 */
	public static void refreshIfInWorkspace(File file) throws CoreException {
		if (file == null || !Platform.isRunning()) {
			return;
		}
		java.net.URI location = file.getAbsoluteFile().toURI();
		IFile[] files = root().findFilesForLocationURI(location);
		if (files.length > 0) {
			for (IFile iFile : files) {
				iFile.refreshLocal(IResource.DEPTH_ZERO, null);
			}
		} else if (file.getAbsoluteFile().getParentFile() != null) {
			for (IContainer container : root().findContainersForLocationURI(file.getAbsoluteFile().getParentFile().toURI())) {
				container.refreshLocal(IResource.DEPTH_ONE, null);
			}
		}
	}

	/**
	 * @param location an absolute file-system path
	 * @return the workspace file at that location, or null when it lies outside the workspace
	 */
	public static IFile getWorkspaceFileFromPath(IPath location) {
		return location == null ? null : root().getFileForLocation(location);
	}

	/**
	 * @return the workspace file of a <code>platform:/resource</code> or <code>file:</code> URI,
	 *         or null
	 */
	public static IFile getWorkspaceFileFromURI(String uri) {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		URI emfURI = URI.createURI(uri);
		if (emfURI.isPlatformResource()) {
			IPath path = new Path(emfURI.toPlatformString(true));
			return path.segmentCount() > 1 ? root().getFile(path) : null;
		}
		File file = resolveFile(uri);
		return file == null ? null : getWorkspaceFileFromPath(Path.fromOSString(file.getAbsolutePath()));
	}

	/**
	 * @return the name of the member of the project's virtual store that stands for the artefact
	 */
	public static String getVirtualResourceName(MSArtefact artefact) {
		return artefact.getPath().replace('/', '_');
	}
}
