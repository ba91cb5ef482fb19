package scriptor.trans.io.model;

import org.eclipse.emf.ecore.EObject;

/**
 * Common structure of objects in ScriptoR Unit model.
 * <p>
 * Provides ability to store an optional name; and an optional documentation.
 * 
 * </p>
 */
public interface BasicItem extends EObject {
  /**
   * Get the name of this object.
   * 
   * @return Name of this object
   */
  String getName();

  /**
   * Set the name of this object.
   * 
   * @param value
   *          Name of this object
   */
  void setName( String value );

  /**
   * Get documentation of this object.
   * <p>
   * Documentation is a textual description of the object and its role.
   * Notice that is
   * an optional attribute.
   * </p>
   * 
   * @return Documentation of this object
   */
  String getDocumentation();

  /**
   * Set documentation of this object.
   * 
   * @param value
   *          Documentation of this object
   */
  void setDocumentation( String value );

}
