package scriptor.trans.rules.miatl.io;

import com.mia.studio.common.core.internal.utils.DebugUtils;
import com.mia.studio.transformation.MiaTransformationPlugin;

import java.text.MessageFormat;

/**
 * Helper around {@link TokenMgrError} to catch and process any information.
 */
public class LexicalException extends Exception {

	private static final long serialVersionUID = 1829966094519613170L;

	/** Line of error */
	private int fErrorLine;

	/** Column of error */
	private int fErrorColumn;

	/** Location before error */
	private String fErrorAfter;

	/** Character drivng to error */
	private char fCurChar;

	/** CSTR */
	public LexicalException(TokenMgrError e) {
		// The generated lexer message is kept as the exception message and also parsed into
		// fields.
		super(e.getMessage());
		extractInfos(e.getMessage());
	}

	/**
	 * Extract informations from message and store it. Use internal message
	 * parser to extract stored values.
	 * 
	 * @param message in
	 */
	private void extractInfos(String message) {
		// The pattern must match the TokenMgrError wording exactly; if it does not, parse throws
		// and all fields keep their defaults (0, 0, null, '\0').
		MessageFormat mess = new MessageFormat(
				"Lexical error at line {0}, column {1}.  Encountered: \"{2}\" ({3}), after: \"{4}\""); //$NON-NLS-1$
		Object[] objects = null;
		try {
			objects = mess.parse(message);

			if (objects.length == 5) {
				// The line and column parse as Strings here because the pattern has no number
				// format, so Integer.valueOf does the conversion.
				fErrorLine = Integer.valueOf((String) objects[0]);
				fErrorColumn = Integer.valueOf((String) objects[1]);
				String e = String.valueOf(objects[2]);
				// At end of input there is no offending character, so a newline stands in for it.
				if ("<EOF>".equals(e)) { //$NON-NLS-1$
					fCurChar = '\n';
				} else {
					// Takes only the first character of the reported text, which may be an escaped
					// form of the actual character.
					fCurChar = e.charAt(0);
				}
				fErrorAfter = String.valueOf(objects[4]);
			}
		} catch (java.text.ParseException e1) {
			DebugUtils.debug(MiaTransformationPlugin.getDefault(),
					e1.getMessage());
		}
	}

	/**
	 * Get the line of the error
	 */
	public int getErrorLine() {
		return fErrorLine;
	}

	/**
	 * Get the column of the error
	 */
	public int getErrorColumn() {
		return fErrorColumn;
	}

	/**
	 * Get the location befor the error
	 */
	public String getErrorAfter() {
		return fErrorAfter;
	}

	/**
	 * Get the character that caused the error
	 */
	public char getCurChar() {
		return fCurChar;
	}
}
