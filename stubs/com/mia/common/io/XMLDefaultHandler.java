// Stand-in for the maker's com.mia.common module (not served by any registry): base SAX handler of the unit readers.
package com.mia.common.io;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLDefaultHandler extends DefaultHandler {

	/**
	 * Recoverable parse errors stop the parsing as fatal ones do.
	 */
	@Override
	public void error(SAXParseException e) throws SAXException {
		throw e;
	}
}
