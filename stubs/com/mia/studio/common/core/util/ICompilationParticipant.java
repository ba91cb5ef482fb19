// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): told about the builds of the MIA Studio projects.
package com.mia.studio.common.core.util;

import org.eclipse.core.resources.IProject;

public interface ICompilationParticipant {

	void aboutToBuild(IProject project);

	void buildStarting(IProject project);

	void buildFinished(IProject project);

	void cleanStarting(IProject project);
}
