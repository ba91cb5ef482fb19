/*
 * Checks RLParser's service, query and action parsing, where operators are separated by line
 * breaks, along with the printed form of the results and the source line of type operators. It
 * also checks how RLConcreteParser splits a rule body at the implies token, and the line and
 * column given in syntax error messages.
 */
package scriptor.trans.rules.rltl.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

import scriptor.trans.rules.rltl.Operator;

class RLParserTest {

	@Test
	void serviceQueryActionAndRuleBodyParseWithTheirLineNumbers() throws ParseException {
		assertEquals("[declare x, uml.Class(x), owner(x, global.p), return #f(x, \"s\", 1)]",
				RLParser.parseService("declare x\numl.Class(x)\nowner(x, global.p)\nreturn #f(x, \"s\", 1)").toString());

		List query = RLParser.parseQuery("declare x\n  Class(x)\n!Equal(x, None)\nname(x, n, \"d\")");
		// The indentation is dropped, None is printed as a quoted string, and ! is printed with a
		// space after it.
		assertEquals("[declare x, Class(x), ! Equal(x, \"None\"), name(x, n, \"d\")]", query.toString());
		// type operators are stamped with their line like the others
		assertEquals(2, ((Operator) query.get(1)).getLineNumber());

		assertEquals("[Class(y), _trace(x, y), #g(y)]", RLParser.parseAction("Class(y)\n_trace(x, y)\n#g(y)").toString());

		// as RLParser.parseRuleV1 parses a rule's body before splitting it at "->"
		AbstractParser.RuleOperatorSet body = new RLConcreteParser(
				new StringReader("Class(x)\nname(x, n) -> Attribute(a)\n_trace(x, a)")).parseRuleBody();
		// Operators before the implies token form the query set, and those after it form the
		// action set.
		assertEquals("[Class(x), name(x, n)]", body.getQuerySet().getOperators().toString());
		assertEquals("[Attribute(a), _trace(x, a)]", body.getActionSet().getOperators().toString());
		assertEquals(2, body.getImpliesToken().beginLine);
		assertEquals(12, body.getImpliesToken().beginColumn);
	}

	@Test
	void syntaxErrorGivesLineAndColumnOfTheToken() {
		ParseException e = assertThrows(ParseException.class, () -> RLParser.parseAction("Class(x)\n  !Equal(x, y)"));
		assertTrue(e.getMessage().startsWith("Encountered \" \"!\" \"! \"\" at line 2, column 3."), e.getMessage());
		e = assertThrows(ParseException.class, () -> RLParser.parseQuery("Class(x)\n  name(x, y, z, w)"));
		// A link with four operands is refused with its own message, located at column 3, where
		// name starts.
		assertEquals("Link \"name\" with 4 operands at line 2, column 3.", e.getMessage());
	}
}
