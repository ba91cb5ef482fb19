/*
 * Static entry points that turn rule-language text into operator lists and rule bodies.
 * parseAction, parseQuery and parseService share one cached RLConcreteParser, and they lock on the
 * class, so only one caller at a time runs those parses. parseRuleV1 instead parses a whole rule
 * body with a fresh parser and adds the rule's variables to the rule context. When the body has an
 * implies token, parseRuleV1 also puts a model ID in front of each type token that has none, then
 * splits the text at that token into query and action parts. locationToIndex turns token line and
 * column positions into string offsets for that editing. parseServiceV1 rewrites older context
 * calls by plain text replacement.
 */
package scriptor.trans.rules.rltl.io;

import com.mia.core.console.Console;
import com.mia.core.util.AbortedException;
import com.mia.resource.VisibilityKind;
import com.mia.studio.common.core.internal.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import scriptor.trans.rules.ModelID;
import scriptor.trans.rules.Project;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.rltl.Operator;
import scriptor.trans.rules.rltl.RLAction;
import scriptor.trans.rules.rltl.RLQuery;
import scriptor.trans.rules.rltl.RLVariable;
import scriptor.trans.rules.rltl.TypeOperator;

public class RLParser {

	/**
	 * Created by the first createParser call and reused after that; it is used only inside blocks
	 * that hold the RLParser class lock.
	 */
	private static RLConcreteParser parser;
	
	private RLParser() {
	}
	
	/**
	 * Orders tokens for sortTypeTokens by begin line, then by begin column. Two equal tokens give
	 * 0.
	 */
	private static int compare(Token t1, Token t2) {
		if (t1.equals(t2))
			return 0;
		if (t1.beginLine < t2.beginLine)
			return -1;
		if (t1.beginLine > t2.beginLine)
			return 1;
		if (t1.beginColumn < t2.beginColumn)
			return -1;
		return 1;
	}
	
	/**
	 * Joins each operator's text with a newline between items and no trailing newline, so an empty
	 * set gives an empty string.
	 */
	private static String createBody(AbstractParser.OperatorSet set) {
		StringBuffer body = new StringBuffer();
		for (Iterator iterator = set.getOperators().iterator(); iterator.hasNext();) {
			Operator operator = (Operator) iterator.next();
			body.append(operator.toString());
			if (iterator.hasNext())
				body.append('\n');
		}
		return body.toString();
	}
	
	/**
	 * Query variables are added first with PUBLIC_QUERY visibility, so a name used in both parts
	 * keeps that visibility and is skipped in the action loop.
	 */
	private static void createVariables(QARule rule, AbstractParser.RuleOperatorSet set) {
		for (Iterator iterator = set.getQuerySet().getVariables().iterator(); iterator.hasNext();) {
			RLVariable variable = (RLVariable) iterator.next();
			if (!rule.getContext().hasVariable(variable.getName()))
				rule.getContext().addVariable(variable.getName(), VisibilityKind.PUBLIC_QUERY, TypeKind.ObjectType.OBJECT);
		}
		for (Iterator iterator = set.getActionSet().getVariables().iterator(); iterator.hasNext();) {
			RLVariable variable = (RLVariable) iterator.next();
			if (!rule.getContext().hasVariable(variable.getName()))
				rule.getContext().addVariable(variable.getName(), VisibilityKind.PUBLIC_ACTION, TypeKind.ObjectType.OBJECT);
		}
	}

	/**
	 * The first top model declaration is taken as the source model; null when there is none.
	 */
	private static ModelID getSourceModelID(RuleSet ruleSet) {
		Iterator models = ruleSet.getTopModelDeclarationsIDs();
		if (models.hasNext())
			return (ModelID) models.next();
		return null;
	}

	/**
	 * The second top model declaration is taken as the target model; null when there are fewer
	 * than two.
	 */
	private static ModelID getTargetModelID(RuleSet ruleSet) {
		Iterator models = ruleSet.getTopModelDeclarationsIDs();
		if (models.hasNext()) {
			models.next();
			if (models.hasNext())
				return (ModelID) models.next();
		}
		return null;
	}
	
	private static int locationToIndex(String text, Token token) {
		int index = 0;
		if (token.beginLine > 1) {
			// Character 10 is the line feed.
			int crIndex = text.indexOf(10);
			int newCrIndex = crIndex;
			for (int line = 1; line < token.beginLine - 1; line++) {
				newCrIndex = text.indexOf(10, crIndex + 1);
				crIndex = newCrIndex;
			}
			index = crIndex + 1;
		}
		// The token's column moves each tab on to the next multiple of 8, so the line is walked
		// from its start until the column just before the token, e.g. two tabs reach column 16
		// and a token at column 17 gets offset 2.
		int column = 0;
		while (column + 1 < token.beginColumn) {
			if (text.charAt(index) == '\t')
				column += 8 - column % 8;
			else
				column++;
			index++;
		}
		return index;
	}
	
	/**
	 * Later calls clear the shared parser and point it at the new text, so a caller must take what
	 * it needs from one parse before the next parse starts.
	 */
	private static RLConcreteParser createParser(String body) {
		if (parser == null)
			parser = new RLConcreteParser(new StringReader(body));
		else {
			parser.clear();
			parser.ReInit(new StringReader(body));
		}
		return parser;
	}
	
	/**
	 * Only lexes the text, with no grammar check. It stops at a null token or at kind 0, the
	 * end-of-input kind in JavaCC token managers. Tokens are appended to the caller's list, which
	 * is not cleared first.
	 */
	public static void parseTokens(String body, List<Token> tokens) {
		JavaCharStream stream = new JavaCharStream(new StringReader(body));
		RLGeneratedParserTokenManager tokenParser = new RLGeneratedParserTokenManager(stream);
		for (Token token = tokenParser.getNextToken(); token != null && token.kind != 0; token = tokenParser.getNextToken()) {
			tokens.add(token);
		}
	}
	
	/**
	 * Parses the action part of a rule's body.
	 * 
	 * @param body the action text
	 * @return the list of parsed operators
	 * @throws ParseException
	 */
	public static List parseAction(String body) throws ParseException {
		// The lock guards the shared parser that createParser hands out.
		synchronized (RLParser.class) {
			// Empty text skips parsing and returns the immutable shared empty list, so callers
			// cannot add to the result in that case.
			if (body.length() == 0)
				return Collections.EMPTY_LIST;
			RLConcreteParser parser = createParser(body);
			AbstractParser.OperatorSet operatorSet = parser.parseAction();
			return operatorSet.getOperators();
		}
	}
	
	/**
	 * Parses the query part of a rule's body.
	 * 
	 * @param body the query text
	 * @return the list of parsed operators
	 * @throws ParseException
	 */
	public static List parseQuery(String body) throws ParseException {
		synchronized (RLParser.class) {
			if (body.length() == 0)
				return Collections.EMPTY_LIST;
			RLConcreteParser parser = createParser(body);
			AbstractParser.OperatorSet operatorSet = parser.parseQuery();
			return operatorSet.getOperators();
		}
	}
	
	/**
	 * Uses its own parser, not the shared one, so it takes no lock. The stream is read with the
	 * platform default charset. On any failure removeRuleSet is called before the exception
	 * leaves. Throwables other than the three caught kinds are rethrown as a RuntimeException that
	 * carries only their toString text.
	 */
	public static RuleSet parseRuleSetV1(Project project, Console console, InputStream inputStream) throws IOException, ParseException {
		RLConcreteParser parser = new RLConcreteParser(new BufferedReader(new InputStreamReader(inputStream)));
		parser.setConsole(console);
		parser.setProject(project);
		try {
			RuleSet ruleSet = parser.parseRuleSet();
			return ruleSet;
		}
		catch (AbortedException e) {
			parser.removeRuleSet();
			throw e;
		}
		catch (ParseException e) {
			parser.removeRuleSet();
			throw e;
		}
		catch (RuntimeException e) {
			parser.removeRuleSet();
			throw e;
		}
		catch (Throwable e) {
			parser.removeRuleSet();
			throw new RuntimeException(e.toString());
		}
	}
	
	/**
	 * Query type tokens without a model ID get the target model when the target's builder helper
	 * finds a meta object named by the token's image, and the source model otherwise. Action type
	 * tokens always get the target model. Both bodies are then rebuilt from the operators with
	 * createBody rather than taken from any source text.
	 */
	public static void parseRuleV0(QARule rule, AbstractParser.RuleOperatorSet set) {
		synchronized (RLParser.class) {
			createVariables(rule, set);
			ModelID sourceID = getSourceModelID(rule.getRuleSet());
			ModelID targetID = getTargetModelID(rule.getRuleSet());
			for (Iterator iterator = set.getQuerySet().getTypeTokens().entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Token token = (Token) entry.getKey();
				TypeOperator operator = (TypeOperator) entry.getValue();
				if (operator.getModelID() == null) {
					ModelID ID = null;
					if (rule.getQuery().getSystemService().getBuilderHelper().findMetaObject(targetID.getID(), token.image) != null)
						ID = targetID;
					else
						ID = sourceID;
					operator.setModelID(ID.getID());
				}
			}
			for (Iterator iterator = set.getActionSet().getTypeTokens().entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Token token = (Token) entry.getKey();
				TypeOperator operator = (TypeOperator) entry.getValue();
				if (operator.getModelID() == null) {
					operator.setModelID(targetID.getID());
				}
			}
			((RLQuery) rule.getQuery()).setBody(createBody(set.getQuerySet()), set.getQuerySet().getOperators());
			((RLAction) rule.getAction()).setBody(createBody(set.getActionSet()), set.getActionSet().getOperators());
		}
	}
	
	public static void parseRuleV1(QARule rule, String body) throws ParseException {
		synchronized (RLParser.class) {
			// A fresh parser is used here, so the shared parser's state is left untouched.
			AbstractParser.RuleOperatorSet set = new RLConcreteParser(new StringReader(body)).parseRuleBody();
			createVariables(rule, set);

			// With no implies token, the query and the action both keep the whole text, trimmed.
			String queryBody = body;
			String actionBody = body;
			
			if (set.getImpliesToken() != null) {
				StringBuffer buffer = new StringBuffer(body);
				int queryOffset = 0;

				ModelID sourceID = getSourceModelID(rule.getRuleSet());
				ModelID targetID = getTargetModelID(rule.getRuleSet());
				
				// Model IDs are written into the text only when both a source and a target model
				// exist; otherwise the bodies are split with no insertions.
				if (sourceID != null && targetID != null) {
					// Tokens are taken in text order because their offsets refer to the unedited
					// body and each insertion shifts later text. For example, with ID m1 and
					// tokens at offsets 10 and 20, "m1." goes in at 10 and the next one at 20 + 3
					// = 23.
					for (Iterator iterator = sortTypeTokens(set.getQuerySet().getTypeTokens().entrySet()).iterator(); iterator.hasNext();) {
						Map.Entry entry = (Map.Entry) iterator.next();
						Token token = (Token) entry.getKey();
						TypeOperator operator = (TypeOperator) entry.getValue();
						if (operator.getModelID() == null) {
							int tokenIndex = locationToIndex(body, token);
							ModelID ID = null;
							// The same choice as in parseRuleV0: the target model if it knows the
							// type name, otherwise the source model.
							if (rule.getQuery().getSystemService().getBuilderHelper().findMetaObject(targetID.getID(), token.image) != null)
								ID = targetID;
							else
								ID = sourceID;
							operator.setModelID(ID.getID());
							String id = new StringBuilder(String.valueOf(ID.getID())).append(".").toString();
							buffer.insert(tokenIndex + queryOffset, id);
							queryOffset += id.length();
						}
					}
					int actionOffset = 0;
					// Each action insertion is shifted by every query insertion plus the earlier
					// action insertions.
					for (Iterator iterator = sortTypeTokens(set.getActionSet().getTypeTokens().entrySet()).iterator(); iterator.hasNext();) {
						Map.Entry entry = (Map.Entry) iterator.next();
						Token token = (Token) entry.getKey();
						TypeOperator operator = (TypeOperator) entry.getValue();
						if (operator.getModelID() == null) {
							int tokenIndex = locationToIndex(body, token);
							String id = new StringBuilder(String.valueOf(targetID.getID())).append(".").toString();
							operator.setModelID(targetID.getID());
							buffer.insert(tokenIndex + queryOffset + actionOffset, id);
							actionOffset += id.length();
						}
					}
				}

				// The implies offset is measured in the unedited body, and only query insertions
				// are added to map it into the buffer. The action part begins after the two
				// characters of "->". For example, with the implies token at 5 and one "m1."
				// inserted before it, the query is buffer[0, 8) and the action starts at 10.
				int impliesTokenIndex = locationToIndex(body, set.getImpliesToken());
				queryBody = buffer.substring(0, impliesTokenIndex + queryOffset);
				actionBody = buffer.substring(impliesTokenIndex + queryOffset + "->".length());
			}
			((RLQuery) rule.getQuery()).setBody(queryBody.trim(), set.getQuerySet().getOperators());
			((RLAction) rule.getAction()).setBody(actionBody.trim(), set.getActionSet().getOperators());
		}
	}
	
	/**
	 * Parses the body of a service (no signature!).
	 * 
	 * @param body the service body
	 * @return the list of statements in the body
	 * @throws ParseException
	 */
	public static List parseService(String body) throws ParseException {
		synchronized (RLParser.class) {
			if (body.length() == 0)
				return Collections.EMPTY_LIST;			
			RLConcreteParser parser = createParser(body);
			AbstractParser.OperatorSet operatorSet = parser.parseService();
			return operatorSet.getOperators();
		}
	}
	
	/**
	 * Replacements run in order, each on the result of the one before. Each prefixed form with a
	 * quote and underscore is handled before its general form, so context.addBasicLink("_x"
	 * becomes manager.addTransLink("x" and the underscore is dropped. context.size() becomes
	 * globalContext.getVariableNames().size().
	 */
	public static String parseServiceV1(String body) {
		body = StringUtils.replace(body, "context.clear", "globalContext.clear"); //$NON-NLS-1$
		body = StringUtils.replace(body, "context.getValue", "globalContext.getValue"); //$NON-NLS-1$
		body = StringUtils.replace(body, "context.keySet", "globalContext.getVariableNames"); //$NON-NLS-1$
		body = StringUtils.replace(body, "context.setValue", "globalContext.setValue"); //$NON-NLS-1$
		body = StringUtils.replace(body, "context.size", "globalContext.getVariableNames().size"); //$NON-NLS-1$

		body = StringUtils.replace(body, "context.action", "manager.invoke"); //$NON-NLS-1$
		
		body = StringUtils.replace(body, "context.addBasicLink(\"_", "manager.addTransLink(\""); //$NON-NLS-1$
		body = StringUtils.replace(body, "context.addBasicLink", "manager.addTransLink"); //$NON-NLS-1$ //$NON-NLS-2$

		body = StringUtils.replace(body, "context.getObjectsForBasicLink(\"_", "manager.queryTargetsForTransLink(\""); //$NON-NLS-1$
		body = StringUtils.replace(body, "context.getObjectsForBasicLink", "manager.queryTargetsForTransLink"); //$NON-NLS-1$ //$NON-NLS-2$

		body = StringUtils.replace(body, "context.hasBasicLink(\"_", "manager.transLinkExists(\""); //$NON-NLS-1$
		body = StringUtils.replace(body, "context.hasBasicLink", "manager.transLinkExists"); //$NON-NLS-1$ //$NON-NLS-2$
		return body;
	}
	
	/**
	 * Copies the map entries into a list and sorts them by where their key tokens start in the
	 * text. The comparator's equals matches only the same comparator instance.
	 */
	private static List sortTypeTokens(Set typeTokenEntries) {
		List tokenEntries = new ArrayList(typeTokenEntries);
		Collections.sort(tokenEntries, new Comparator() {
			public int compare(Object o1, Object o2) {
				Map.Entry e1 = (Map.Entry) o1;
				Map.Entry e2 = (Map.Entry) o2;
				return RLParser.compare((Token) e1.getKey(), (Token) e2.getKey());
			}
			public boolean equals(Object o) {
				if (this == o)
					return true;
				return false;
			}
		});
		return tokenEntries;
	}
	
}
