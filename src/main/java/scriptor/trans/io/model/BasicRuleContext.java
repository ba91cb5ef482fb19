package scriptor.trans.io.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Context of a rule or a rules set call.
 * <p>
 * Context contains a list of variables.
 * </p>
 */
public interface BasicRuleContext extends EObject {
  /**
   * Variables visible to the rule or rule set call.
   */
  EList<BasicVariable> getVariables();
}
