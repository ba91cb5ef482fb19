package scriptor.trans.common;

import java.beans.PropertyChangeListener;

/**
 * This class is the superclass of every elements that can
 * be enabled or deactivated
 */
public interface EnableElement {

	/** The name of the property of observable that listens to the
	 * modification of the enabling property */
	public static final String PROPERTY_ENABLE = "enable";

	/**
	 * Used to know if this element is enabled or not
	 * @return true if it is enabled
	 */
	public boolean isEnabled();

	/**
	 * Used to define the status (enable) of a an element.
	 * @param enable the status to set
	 * @return true if it is possible to set the new status
	 */
	public boolean setEnabled(boolean enable);

	/**
	 * Used to add a property change listener
	 * @param listener the listener to add
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Used to remove a property change listener
	 * @param listener the listener to remove
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener);
}
