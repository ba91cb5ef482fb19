/*
 * Wraps a token-manager error and recovers line, column, offending character and preceding text by
 * parsing the error's message against a fixed pattern. When the message does not match, the fields
 * keep their defaults (0, null and the zero char) and the failure is only logged.
 */
package scriptor.trans.rules.rltl.io;

import com.mia.studio.common.core.internal.utils.DebugUtils;
import com.mia.studio.transformation.MiaTransformationPlugin;

import java.text.MessageFormat;

/**
 * Lexical error of the parser, with the position details read from its message.
 */
public class LexicalException extends Exception{

	private static final long serialVersionUID = 1829966094519613170L;
	private int fErrorLine;
	private int fErrorColumn;
	private String fErrorAfter;
	private char fCurChar;
	
	/**
	 * @param e
	 */
	public LexicalException(TokenMgrError e) {
		super(e.getMessage());
		extractInfos(e.getMessage());
	}
	
	private void extractInfos(String message) {
		MessageFormat format = new MessageFormat(
		"Lexical error at line {0}, column {1}.  Encountered: \"{2}\" ({3}), after: \"{4}\"");
		try {
			// parse matches from the start of the message and fills the five groups in placeholder
			// order.
			Object[] objects = format.parse(message);
			if (objects.length == 5) {
				fErrorLine = Integer.valueOf((String)objects[0]);
				fErrorColumn = Integer.valueOf((String)objects[1]);
				String encoutered = String.valueOf(objects[2]);
				// End of input is reported as "<EOF>" and mapped to a newline, so the current
				// character is a real char either way.
				if("<EOF>".equals(encoutered)){
					fCurChar = '\n';
				}
				else {
					fCurChar = encoutered.charAt(0);
				}
					
				// Group {3} is matched but not kept.
				fErrorAfter = String.valueOf(objects[4]);
			}
		} catch (java.text.ParseException ex) {
			
			// A message that does not fit the pattern is only logged; the constructor still
			// succeeds.
			DebugUtils.debug(MiaTransformationPlugin.getDefault(),ex.getMessage());
		}
	}

	/**
	 * @return Returns the errorLine.
	 */
	public int getErrorLine() {
		return fErrorLine;
	}

	/**
	 * @return Returns the errorColumn.
	 */
	public int getErrorColumn() {
		return fErrorColumn;
	}

	/**
	 * @return Returns the errorAfter.
	 */
	public String getErrorAfter() {
		return fErrorAfter;
	}

	/**
	 * @return Returns the curChar.
	 */
	public char getCurChar() {
		return fCurChar;
	}
		
}
