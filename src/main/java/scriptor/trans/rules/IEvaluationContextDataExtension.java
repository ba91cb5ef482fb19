/*
 * Sets the system and global contexts together in one call.
 */
package scriptor.trans.rules;

import com.mia.openapi.trans.GlobalContext;

public interface IEvaluationContextDataExtension {

  void setContext(SystemContext systemContext, GlobalContext globalContext);
}
