/*
 * Part of a QA rule: a service provider tagged with a kind string.
 */
package scriptor.trans.io.model;

public interface BasicQARulePart extends BasicServiceProvider {

  String getKind();

  void setKind( String value );

}
