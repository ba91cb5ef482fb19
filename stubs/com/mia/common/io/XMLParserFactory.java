// Stand-in for the maker's com.mia.common module (not served by any registry): creates the JDK SAX parsers that read the unit files.
package com.mia.common.io;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class XMLParserFactory {

	private XMLParserFactory() {
	}

	/**
	 * A non validating, non namespace aware parser (handlers read qualified names) that loads no
	 * external DTD.
	 */
	public static SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newSAXParser();
	}
}
