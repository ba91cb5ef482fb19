// Stand-in for the maker's com.mia.studio.common.artefact module (not served by any registry): a unit file of a MIA Studio bundle.
package com.mia.studio.common.artefact.metamodel.artefact;

import java.net.URI;

/**
 * An artefact is identified by its bundle and its bundle-relative path; its name is the file
 * name without extension.
 */
public abstract class MSArtefact {

	private final String fBundleSymbolicName;
	private final String fPath;
	private final URI fLocation;

	/**
	 * @param bundleSymbolicName the bundle (or workspace project) holding the file
	 * @param path the path of the file in its bundle, '/'-separated, without leading '/'
	 * @param location where the file's contents are read
	 */
	protected MSArtefact(String bundleSymbolicName, String path, URI location) {
		fBundleSymbolicName = bundleSymbolicName;
		fPath = path;
		fLocation = location;
	}

	public String getBundleSymbolicName() {
		return fBundleSymbolicName;
	}

	public String getPath() {
		return fPath;
	}

	public URI getLocation() {
		return fLocation;
	}

	public String getName() {
		String name = fPath.substring(fPath.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		MSArtefact other = (MSArtefact) obj;
		return fBundleSymbolicName.equals(other.fBundleSymbolicName) && fPath.equals(other.fPath);
	}

	@Override
	public int hashCode() {
		return fBundleSymbolicName.hashCode() * 31 + fPath.hashCode();
	}

	@Override
	public String toString() {
		return getName() + " (" + fBundleSymbolicName + "/" + fPath + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
