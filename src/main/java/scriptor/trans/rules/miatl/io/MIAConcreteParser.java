/*
 * Binds the generated parser to a reader and reports the current token's begin line for operator
 * stamping.
 */
package scriptor.trans.rules.miatl.io;

import java.io.Reader;

class MIAConcreteParser extends MIAGeneratedParser {
	public MIAConcreteParser(Reader stream) {
		super(stream);
	}

	/**
	 * @see scriptor.trans.rules.miatl.io.AbstractParser#getCurrentLineNumber()
	 */
	protected int getCurrentLineNumber() {
		return this.token.beginLine;
	}

}
