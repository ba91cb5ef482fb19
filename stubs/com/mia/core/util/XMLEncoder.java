// Stand-in for the maker's com.mia.core module (not served by any registry): encoding of attribute values and CDATA text in the unit files.
package com.mia.core.util;

/**
 * Attribute values are written with the XML escapes; line breaks and tabs are written as character
 * references so that they survive the attribute value normalisation of XML parsers. Once the parser
 * has resolved the references, decodeMIAAttribute brings the line ends back to '\n'. In CDATA text
 * the sequence "]]>" is kept as "]]&gt;".
 */
public final class XMLEncoder {

	private static final String CDATA_END = "]]>";
	private static final String CDATA_END_ENCODED = "]]&gt;";

	private XMLEncoder() {
	}

	public static String encodeMIAAttribute(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\n': sb.append("&#10;"); break;
			case '\r': sb.append("&#13;"); break;
			case '\t': sb.append("&#9;"); break;
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Decodes a value as handed out by the XML parser: CR LF and lone CR become '\n'. */
	public static String decodeMIAAttribute(String value) {
		if (value == null || value.indexOf('\r') < 0) {
			return value;
		}
		return value.replace("\r\n", "\n").replace('\r', '\n');
	}

	public static String encodeCData(String text) {
		return text == null ? null : text.replace(CDATA_END, CDATA_END_ENCODED);
	}

	public static String decodeCData(String text) {
		return text == null ? null : text.replace(CDATA_END_ENCODED, CDATA_END);
	}
}
