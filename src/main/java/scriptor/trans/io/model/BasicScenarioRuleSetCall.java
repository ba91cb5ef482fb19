/*
 * Named scenario element with model and context mappings as string lists, plus its own rule
 * context of variables.
 */
package scriptor.trans.io.model;

import org.eclipse.emf.common.util.EList;

public interface BasicScenarioRuleSetCall extends BasicScenarioElement, BasicItem {
  EList<String> getModelMapping();

  EList<String> getContextMapping();

  BasicRuleContext getContext();

  void setContext( BasicRuleContext value );
}
