package scriptor.trans.rules.miatl.io;

import java.io.StringReader;
import java.util.Collections;
import java.util.List;

/**
 * A parser to transform MIA textual queries to {@link Operator} hierarchy.
 */
public class MIAParser {

	/**
	 * One parser instance is shared by all callers; every use goes through the MIAParser.class
	 * lock in the parse methods.
	 */
	private static MIAGeneratedParser parser;

	private static MIAGeneratedParser createParser(String text) {
		if (parser == null) {
			parser = new MIAConcreteParser(new StringReader(text));
		} else {
			// Reuse needs clear() first so local variables from the previous text do not leak into
			// this one.
			parser.clear();
			parser.ReInit(new StringReader(text));
		}
		return parser;
	}

	/**
	 * Parse the input string to token list.
	 * 
	 * @param text
	 *            to parse
	 * @param tokens
	 *            list filled
	 */
	public static void parseTokens(String text, List<Token> tokens) {
		// Uses its own token manager instead of the shared parser, so it needs no lock.
		JavaCharStream jcs = new JavaCharStream(new StringReader(text));
		MIAGeneratedParserTokenManager parser = new MIAGeneratedParserTokenManager(
				jcs);
		Token t = parser.getNextToken();
		// Kind 0 is the end-of-input token, which is not added to the list.
		while (t != null && t.kind != 0) {
			tokens.add(t);
			t = parser.getNextToken();
		}
	}

	/**
	 * Parses an MIA TL action.
	 * 
	 * @param action
	 *            The action.
	 * 
	 * @return The MIA TL action.
	 * 
	 * @throws ParseException
	 *             If the action could not be parsed.
	 */
	public static List parseAction(String action) throws ParseException {
		synchronized (MIAParser.class) {
			// Empty input returns the immutable shared empty list without touching the parser;
			// null input throws NullPointerException.
			if (action.length() == 0) {
				return Collections.EMPTY_LIST;
			}
			return createParser(action).parseAction();
		}
	}

	/**
	 * Parses an MIA TL query.
	 * 
	 * @param query
	 *            The query.
	 * 
	 * @return The MIA TL query.
	 * 
	 * @throws ParseException
	 *             If the query could not be parsed.
	 */
	public static List parseQuery(String query) throws ParseException {
		synchronized (MIAParser.class) {
			if (query.length() == 0) {
				return Collections.EMPTY_LIST;
			}
			return createParser(query).parseQuery();
		}
	}

	/**
	 * Parses an MIA TL service.
	 * 
	 * @param service
	 *            The service.
	 * 
	 * @return The MIA TL service.
	 * 
	 * @throws ParseException
	 *             If the service could not be parsed.
	 */
	public static List parseService(String service) throws ParseException {
		synchronized (MIAParser.class) {
			if (service.length() == 0) {
				return Collections.EMPTY_LIST;
			}
			return createParser(service).parseService();
		}
	}
}
