/*
 * Rule that adds two string lists, a model mapping and a context mapping.
 */
package scriptor.trans.io.model;

import org.eclipse.emf.common.util.EList;

public interface BasicRuleSetCall extends BasicRule {
  EList<String> getModelMapping();

  EList<String> getContextMapping();
}
