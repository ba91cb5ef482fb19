/*
 * Gives an evaluation its global and system contexts and a console that can be replaced.
 */
package scriptor.trans.rules;

import com.mia.core.console.Console;
import com.mia.openapi.trans.GlobalContext;

public interface IEvaluationContextData {

  GlobalContext getGlobalContext();

  SystemContext getSystemContext();

  Console getConsole();

  void setConsole(Console console);
}
