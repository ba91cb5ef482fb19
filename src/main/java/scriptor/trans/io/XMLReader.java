package scriptor.trans.io;

import com.mia.common.io.XMLDefaultHandler;
import com.mia.core.util.XMLEncoder;

/**
 * This class is the abstract data reader class.
 *
 */
abstract class XMLReader {
	protected abstract XMLDefaultHandler getContentHandler();

	public static String decode(String s) {
		return XMLEncoder.decodeMIAAttribute(s);
	}
}
