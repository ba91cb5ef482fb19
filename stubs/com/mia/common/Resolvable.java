// Stand-in for the maker's com.mia.common module (not served by any registry): an element whose references are resolved by a ResolveManager.
package com.mia.common;

import java.beans.PropertyChangeListener;

public interface Resolvable extends Manageable {

	ResolveManager getResolveManager();

	/**
	 * Resolves this element again; returns false when it has an error.
	 */
	boolean resolve();

	boolean isResolvable();

	void setResolvable(boolean resolvable);

	boolean isLightweightResolvable();

	ResolveException getLastError();

	boolean hasError();

	boolean hasWarning();

	void addPropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);
}
