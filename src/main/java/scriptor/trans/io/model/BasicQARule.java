/*
 * Rule made of two parts of the same type, a query part and an action part.
 */
package scriptor.trans.io.model;

public interface BasicQARule extends BasicRule {
  BasicQARulePart getQuery();

  void setQuery( BasicQARulePart value );

  BasicQARulePart getAction();

  void setAction( BasicQARulePart value );

}
