package scriptor.trans.rules.search;

import com.mia.common.Manageable;

/**
 * An element of a search result: the element found, its location, a message
 * and, where available, a line number.
 */
public interface SearchResultElement {

	/**
	 * The element that contains the occurrence.
	 */
	Manageable getElement();

	/**
	 * The location of the element within the project.
	 */
	String getLocation();

	/**
	 * The message of the search result element.
	 */
	String getMessage();

	/**
	 * Is there a line number in the user interface?
	 * 
	 * @return <code>true</code> if a line number in the editor can be set, or
	 *         <code>false</code> otherwise.
	 */
	boolean hasLineNumber();

	/**
	 * The line number of the search result element.
	 * 
	 * @return the line number of the occurrence.
	 */
	int getLineNumber();
}
