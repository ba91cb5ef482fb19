// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): an element backed by a generated Java source file.
package com.mia.studio.common.core.util;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public interface ISourceFileAware {

	IFile getSourceFile() throws CoreException;
}
