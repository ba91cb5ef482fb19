// Stand-in for the maker's com.mia.common module (not served by any registry): a link from a client Resolvable to its supplier.
package com.mia.common;

import java.beans.PropertyChangeListener;

public interface ResolvableReference {

	Resolvable getClient();

	Resolvable getSupplier();

	boolean hasSupplier();

	/**
	 * Looks the supplier up again; returns true when the reference has one.
	 */
	boolean resolveReference();

	boolean resolveClient();

	boolean isDynamicalyResolved();

	boolean isResolvableDependent(Resolvable supplier);

	void remove();

	void addPropertyChangeListener(PropertyChangeListener listener);

	void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

	void firePropertyChange(String propertyName, Object oldValue, Object newValue);
}
