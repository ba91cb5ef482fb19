package scriptor.trans.io;

import com.mia.core.util.XMLEncoder;

import java.io.IOException;
import java.io.Writer;

/**
 * An abstract data writer class.
 */
abstract class XMLWriter {
	/**
	 * Line ends follow the platform, so files differ between systems.
	 */
	protected static final String LF = System.getProperty("line.separator");
	protected static final String SPACE = "  ";

	/**
	 * Encode a String as an XML attribute value.
	 * @param  s             a String.
	 * @return               the encoded String.
	 */
	public static String encode(String s) {
		return XMLEncoder.encodeMIAAttribute(s);
	}

	/** 
	 * Write an XML attribute to a Writer, if the value is not empty.
	 */
	protected void writeAttribute(String tag, String value, Writer os)
			throws IOException {
		// Null or empty values produce no attribute at all, so they cannot be told apart when read
		// back.
		if (value != null && value.length() > 0) {
			os.write(" " + tag + "=\"" + encode(value) + "\"");
		}
	}
}
