// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): finds the artefacts of bundles and their files.
package com.mia.studio.common.core.artefact.utils;

import java.net.URI;

import org.eclipse.core.resources.IFile;

import com.mia.studio.common.artefact.metamodel.artefact.MSArtefact;

/**
 * The instance also implements {@link IArtefactUtilsExtension}.
 */
public interface IArtefactUtils {

	IArtefactUtils INSTANCE = new ArtefactUtils();

	/**
	 * @return <code>platform:/resource/...</code> for an artefact of a workspace project,
	 *         <code>platform:/plugin/...</code> otherwise
	 */
	URI getPlatformURI(MSArtefact artefact);

	/**
	 * @return the artefact's file in the workspace, or null when its bundle is no workspace project
	 */
	IFile getWorkspaceFile(MSArtefact artefact);

	/**
	 * @return the artefact of that bundle with that name, or null
	 */
	MSArtefact findArtefact(String bundleSymbolicName, String name);
}
