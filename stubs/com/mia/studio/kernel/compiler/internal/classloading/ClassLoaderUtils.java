// Stand-in for the maker's com.mia.studio.kernel.compiler module (not served by any registry): class loaders over a Java project's output or an installed bundle.
package com.mia.studio.kernel.compiler.internal.classloading;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.osgi.framework.Bundle;

public final class ClassLoaderUtils {

	private ClassLoaderUtils() {
	}

	/**
	 * A loader over the project's output folders and libraries, or null when the project is not a
	 * Java project. Without a parent the engine's loader is the parent.
	 */
	public static ClassLoader getJavaProjectClassLoader(IJavaProject javaProject, ClassLoader parent) throws CoreException {
		if (javaProject == null || !javaProject.exists()) {
			return null;
		}
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		List<URL> urls = new ArrayList<URL>();
		addLocation(root, javaProject.getOutputLocation(), urls);
		for (IClasspathEntry entry : javaProject.getResolvedClasspath(true)) {
			switch (entry.getEntryKind()) {
			case IClasspathEntry.CPE_SOURCE:
				if (entry.getOutputLocation() != null) {
					addLocation(root, entry.getOutputLocation(), urls);
				}
				break;
			case IClasspathEntry.CPE_LIBRARY:
				addLocation(root, entry.getPath(), urls);
				break;
			case IClasspathEntry.CPE_PROJECT:
				IJavaProject required = JavaCore.create(root.getProject(entry.getPath().lastSegment()));
				if (required.exists()) {
					addLocation(root, required.getOutputLocation(), urls);
				}
				break;
			default:
				break;
			}
		}
		return new URLClassLoader(urls.toArray(new URL[urls.size()]),
				parent != null ? parent : ClassLoaderUtils.class.getClassLoader());
	}

	private static void addLocation(IWorkspaceRoot root, IPath path, List<URL> urls) {
		IResource resource = root.findMember(path);
		IPath location = path;
		if (resource != null) {
			location = resource.getLocation();
		} else if (path.segmentCount() > 1 && root.getProject(path.segment(0)).exists()) {
			// an output folder that is not built yet
			location = root.getFolder(path).getLocation();
		}
		if (location == null) {
			return;
		}
		try {
			URL url = location.toFile().toURI().toURL();
			if (!urls.contains(url)) {
				urls.add(url);
			}
		} catch (MalformedURLException e) {
			// a file URI is always a valid URL
		}
	}

	/**
	 * A loader that finds classes and resources as the bundle does.
	 */
	public static ClassLoader createClassLoader(final Bundle bundle) {
		return new ClassLoader(null) {
			@Override
			protected Class<?> findClass(String name) throws ClassNotFoundException {
				return bundle.loadClass(name);
			}

			@Override
			protected URL findResource(String name) {
				return bundle.getResource(name);
			}

			@Override
			protected Enumeration<URL> findResources(String name) throws IOException {
				Enumeration<URL> resources = bundle.getResources(name);
				return resources != null ? resources : Collections.<URL>emptyEnumeration();
			}
		};
	}
}
