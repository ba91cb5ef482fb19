/*
 * Named rule that forms a tree through a parent link and a sub-rule list, with an enabled flag and
 * a context holding variables.
 */
package scriptor.trans.io.model;

import org.eclipse.emf.common.util.EList;

public interface BasicRule extends BasicItem {
  BasicRule getParent();

  void setParent( BasicRule value );

  EList<BasicRule> getSubRules();

  boolean isEnabled();

  void setEnabled( boolean value );

  BasicRuleContext getContext();

  void setContext( BasicRuleContext value );

}
