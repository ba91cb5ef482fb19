/*
 * Holds one search hit: the element, a location text, a message and a line number, where a
 * negative value means no line. The location defaults to the element's qualified name, and a null
 * location or message reads as empty. compareTo orders by location ignoring case, and it treats
 * anything that is not a SearchResultElement as equal.
 */
package scriptor.trans.rules.search;

import com.mia.common.Manageable;

class DefaultSearchResultElement implements SearchResultElement, Comparable {

	private Manageable element;
	private String location;
	private String message;
	private int lineNumber;
	
	public DefaultSearchResultElement(Manageable element, String message) {
		this(element, message, -1);
	}
	
	public DefaultSearchResultElement(Manageable element, String message, int lineNumber) {
		this(element, element.getQualifiedName(), message, lineNumber);
	}
	
	public DefaultSearchResultElement(Manageable element, String location, String message, int lineNumber) {
		this.element = element;
		this.location = location;
		this.message = message;
		this.lineNumber = lineNumber;
	}
	
	public Manageable getElement() {
		return element;
	}
	
	public String getMessage() {
		return message != null ? message : ""; //$NON-NLS-1$
	}
	
	public String getLocation() {
		return location != null ? location : ""; //$NON-NLS-1$
	}
	
	public int getLineNumber() {
		return lineNumber;
	}
	
	public boolean hasLineNumber() {
		return (lineNumber < 0) ? false : true;
	}
	
	public int compareTo(Object o) {
		if (o instanceof SearchResultElement)
			return getLocation().compareToIgnoreCase(((SearchResultElement) o).getLocation());
		return 0;
	}
}
