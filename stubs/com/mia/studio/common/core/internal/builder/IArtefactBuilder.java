// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): builds one artefact of a project.
package com.mia.studio.common.core.internal.builder;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

import com.mia.studio.common.artefact.metamodel.artefact.MSArtefact;

public interface IArtefactBuilder {

	void buildArtefact(MSArtefact artefact, IProgressMonitor monitor) throws CoreException;
}
