/*
 * Named parameter whose type is given as two strings, a type name and a type kind.
 */
package scriptor.trans.io.model;

public interface BasicParameter extends BasicItem {
  String getTypeName();

  void setTypeName( String value );

  String getTypeKind();

  void setTypeKind( String value );
}
