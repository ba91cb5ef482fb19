/*
 * Checks that MIAParser turns service, query and action texts into operator lists with a
 * normalised printed form. Operators are ended by semicolons or by the end of the text. It also
 * checks that each operator keeps its source line and that a syntax error reports the line and
 * column of the offending token.
 */
package scriptor.trans.rules.miatl.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import scriptor.trans.rules.miatl.Operator;

class MIAParserTest {

	@Test
	void serviceQueryAndActionParseWithTheirLineNumbers() throws ParseException {
		List service = MIAParser.parseService(
				"declare x;\nx = createInstance(uml, \"Class\");\naddLink(\"owner\", x, global.p);\nreturn x.name");
		assertEquals("[declare x, x = createInstance(uml, \"Class\"), addLink(\"owner\", x, global.p), return x.name]",
				service.toString());
		// return x.name sits on the fourth line, with lines counted from 1.
		assertEquals(4, ((Operator) service.get(3)).getLineNumber());

		assertEquals("[y = allOfClass(uml, \"Class\") | null, invoke(f(y, \"s\")), filter(! y ofType \"A\")]",
				MIAParser.parseQuery("y = allOfClass(uml, \"Class\") | null;\ninvoke(f(y, \"s\"));\nfilter(!y ofType \"A\")")
						.toString());
		assertEquals("[removeTransLink(\"trace\", x, y), removeInstance(y)]",
				MIAParser.parseAction("removeTransLink(\"trace\", x, y);\nremoveInstance(y);").toString());
	}

	@Test
	void syntaxErrorGivesLineAndColumnOfTheToken() {
		ParseException e = assertThrows(ParseException.class, () -> MIAParser.parseAction("declare x;\n  x = = y"));
		assertTrue(e.getMessage().startsWith("Encountered \" \"=\" \"= \"\" at line 2, column 7."), e.getMessage());
	}
}
