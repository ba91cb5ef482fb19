// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): scans bundles for transformation units.
package com.mia.studio.common.core.artefact.utils;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.ManifestElement;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;

import com.mia.studio.common.artefact.metamodel.artefact.MSArtefact;
import com.mia.studio.common.core.internal.utils.IProjectUtils;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;
import com.mia.studio.transformation.artefact.metamodel.MSRuleSet;
import com.mia.studio.transformation.artefact.metamodel.MSServiceSet;
import com.mia.studio.transformation.artefact.metamodel.MSTransformationScenario;

/**
 * Artefacts of a bundle are its <code>.scn</code>, <code>.rst</code> and <code>.sst</code> files:
 * those of the workspace project of that bundle (outside derived folders), or else those of the
 * installed bundle.
 */
class ArtefactUtils implements IArtefactUtils, IArtefactUtilsExtension {

	private static final String[] EXTENSIONS = { MSTransformationScenario.EXTENSION, MSRuleSet.EXTENSION, MSServiceSet.EXTENSION };

	private static MSArtefact create(String bundleSymbolicName, String path, URI location) {
		if (path.endsWith("." + MSTransformationScenario.EXTENSION)) { //$NON-NLS-1$
			return new MSTransformationScenario(bundleSymbolicName, path, location);
		} else if (path.endsWith("." + MSRuleSet.EXTENSION)) { //$NON-NLS-1$
			return new MSRuleSet(bundleSymbolicName, path, location);
		} else if (path.endsWith("." + MSServiceSet.EXTENSION)) { //$NON-NLS-1$
			return new MSServiceSet(bundleSymbolicName, path, location);
		}
		return null;
	}

	private static Bundle installedBundle(String bundleSymbolicName) {
		return Platform.isRunning() ? Platform.getBundle(bundleSymbolicName) : null;
	}

	/**
	 * Lists the artefacts of one bundle.
	 */
	private static List<MSArtefact> getArtefacts(final String bundleSymbolicName) throws CoreException {
		final List<MSArtefact> result = new ArrayList<MSArtefact>();
		IProject project = IProjectUtils.getProjectBySymbolicName(bundleSymbolicName);
		if (project != null) {
			project.accept(new IResourceProxyVisitor() {

				public boolean visit(IResourceProxy proxy) {
					if (proxy.isDerived() || proxy.isTeamPrivateMember()) {
						return false;
					}
					if (proxy.getType() == IResource.FILE) {
						IFile file = (IFile) proxy.requestResource();
						URI location = file.getLocationURI();
						String path = file.getProjectRelativePath().toString();
						MSArtefact artefact = create(bundleSymbolicName, path,
								location != null ? location : platformURI(file.getProject().getName(), path, true));
						if (artefact != null) {
							result.add(artefact);
						}
					}
					return true;
				}
			}, IResource.NONE);
		} else {
			Bundle bundle = installedBundle(bundleSymbolicName);
			if (bundle != null) {
				for (String extension : EXTENSIONS) {
					Enumeration<URL> entries = bundle.findEntries("/", "*." + extension, true); //$NON-NLS-1$ //$NON-NLS-2$
					while (entries != null && entries.hasMoreElements()) {
						URL entry = entries.nextElement();
						try {
							String path = entry.getPath().startsWith("/") ? entry.getPath().substring(1) : entry.getPath(); //$NON-NLS-1$
							result.add(create(bundleSymbolicName, path, entry.toURI()));
						} catch (URISyntaxException ex) {
							MiaStudioLogger.logWarning(ex, null);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * @return the bundles that the bundle requires (Require-Bundle)
	 */
	private static List<String> getRequiredBundles(String bundleSymbolicName) throws CoreException {
		IProject project = IProjectUtils.getProjectBySymbolicName(bundleSymbolicName);
		if (project != null) {
			return IProjectUtils.headerValues(IProjectUtils.readManifest(project), Constants.REQUIRE_BUNDLE);
		}
		List<String> result = new ArrayList<String>();
		Bundle bundle = installedBundle(bundleSymbolicName);
		String header = bundle == null ? null : bundle.getHeaders("").get(Constants.REQUIRE_BUNDLE); //$NON-NLS-1$
		if (header != null) {
			try {
				for (ManifestElement element : ManifestElement.parseHeader(Constants.REQUIRE_BUNDLE, header)) {
					result.add(element.getValue());
				}
			} catch (BundleException ex) {
				MiaStudioLogger.logWarning(ex, null);
			}
		}
		return result;
	}

	private static URI platformURI(String segment, String path, boolean resource) {
		try {
			return new URI("platform", null, (resource ? "/resource/" : "/plugin/") + segment + "/" + path, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} catch (URISyntaxException ex) {
			throw new IllegalArgumentException(ex);
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends MSArtefact> List<T> computeAccessibleArtefacts(Object context, String bundleSymbolicName,
			IArtefactFilter filter, IProgressMonitor monitor) {
		List<T> result = new ArrayList<T>();
		Set<String> bundles = new LinkedHashSet<String>();
		bundles.add(bundleSymbolicName);
		try {
			bundles.addAll(getRequiredBundles(bundleSymbolicName));
		} catch (CoreException ex) {
			MiaStudioLogger.logWarning(ex, null);
		}
		for (String bundle : bundles) {
			if (monitor != null && monitor.isCanceled()) {
				throw new OperationCanceledException();
			}
			try {
				for (MSArtefact artefact : getArtefacts(bundle)) {
					if (filter == null || filter.accept(artefact)) {
						result.add((T) artefact);
					}
				}
			} catch (CoreException ex) {
				MiaStudioLogger.logWarning(ex, null);
			}
		}
		return result;
	}

	public URI getPlatformURI(MSArtefact artefact) {
		IProject project = IProjectUtils.findProjectBySymbolicName(artefact.getBundleSymbolicName());
		if (project != null) {
			return platformURI(project.getName(), artefact.getPath(), true);
		}
		return platformURI(artefact.getBundleSymbolicName(), artefact.getPath(), false);
	}

	public IFile getWorkspaceFile(MSArtefact artefact) {
		IProject project = IProjectUtils.findProjectBySymbolicName(artefact.getBundleSymbolicName());
		if (project != null) {
			IFile file = project.getFile(artefact.getPath());
			if (file.exists()) {
				return file;
			}
		}
		return null;
	}

	public MSArtefact findArtefact(String bundleSymbolicName, String name) {
		try {
			for (MSArtefact artefact : getArtefacts(bundleSymbolicName)) {
				if (artefact.getName().equals(name)) {
					return artefact;
				}
			}
		} catch (CoreException ex) {
			MiaStudioLogger.logWarning(ex, null);
		}
		return null;
	}
}
