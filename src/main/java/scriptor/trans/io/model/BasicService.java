/*
 * Named service with a textual body, a return type split into kind and name strings, a visibility,
 * a parameter list, a link to its provider, an enabled flag and a kind string.
 */
package scriptor.trans.io.model;

import com.mia.resource.VisibilityKind;

import org.eclipse.emf.common.util.EList;

public interface BasicService extends BasicItem {
  String getBody();

  void setBody( String value );

  String getReturnTypeKind();

  void setReturnTypeKind( String value );

  String getReturnTypeName();

  void setReturnTypeName( String value );

  VisibilityKind getVisibility();

  void setVisibility( VisibilityKind value );

  EList<BasicParameter> getParameters();

  BasicServiceProvider getProvider();

  void setProvider( BasicServiceProvider value );

  boolean isEnabled();

  void setEnabled( boolean enabled );

  String getKind();

  void setKind( String kind );

}
