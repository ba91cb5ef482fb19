package scriptor.trans.common;

import java.beans.PropertyChangeListener;

/**
 * This class is used to document every element of Scriptor
 */
public interface Documentable {

	/** The name of the property of observable that listens to the
	 * modification of the documentation */
	public static final String PROPERTY_DOCUMENTATION = "documentation";

	/**
	 * Used to know if this element can be documented
	 * @return true if it is
	 */
	public boolean isDocumentable();

	/**
	 * Access to the documentation of this element or null
	 * if it has none
	 * @return the comment
	 */
	public String getDocumentation();

	/**
	 * Access to the documentation of this element or null
	 * if it has none
	 * @param newComment the comment to set
	 * @return true if it is possible to set the new comment
	 */
	public boolean setDocumentation(String newComment);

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
