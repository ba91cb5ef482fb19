/*
 * Variable as held in a rule context's list, described by a name, a kind, a type name and a
 * visibility, each set independently.
 */
package scriptor.trans.io.model;

import com.mia.resource.VisibilityKind;

import org.eclipse.emf.ecore.EObject;

public interface BasicVariable extends EObject {
  String getName();

  void setName( String value );

  String getKind();

  void setKind( String value );

  String getTypeName();

  void setTypeName( String value );

  VisibilityKind getVisibility();

  void setVisibility( VisibilityKind value );
}
