/*
 * Model declaration unit holding a single root rule and a flag for multiple passes.
 */
package scriptor.trans.io.model;

public interface BasicRuleSet extends BasicModelDeclarationUnit {
  boolean isMultiPasses();

  void setMultiPasses( boolean value );

  BasicRule getRootRule();

  void setRootRule( BasicRule value );
}
