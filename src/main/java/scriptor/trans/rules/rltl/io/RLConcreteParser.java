package scriptor.trans.rules.rltl.io;

import java.io.Reader;

import scriptor.trans.rules.rltl.Operator;

class RLConcreteParser extends RLGeneratedParser {
	/**
	 * Default constructor
	 * 
	 * @param stream
	 */
	public RLConcreteParser(Reader stream) {
		super(stream);
	}

	/**
	 * @param ruleOperatorSet
	 */
	protected void registerImpliesToken(RuleOperatorSet ruleOperatorSet) {
		// Records the token just consumed, which the grammar is expected to have made the implies
		// token.
		ruleOperatorSet.setImpliesToken(token);
	}

	/**
	 * @param token
	 * @param operator
	 */
	protected void registerTypeOperatorToken(Token token, Operator operator) {
		getOperatorSet().registerTypeOperator(token, operator);
	}
	
	/**
	 * @return the line of the current token
	 */
	protected int getCurrentLineNumber() {
		// Line of the last consumed token, used to stamp new operators.
		return token.beginLine;
	}
	
}
