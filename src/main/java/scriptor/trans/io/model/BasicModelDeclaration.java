package scriptor.trans.io.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

import scriptor.trans.common.DirectionKind;

/**
 * Declares a model by ID with its metamodel and access direction; declarations can nest to form a
 * name space.
 */
public interface BasicModelDeclaration extends EObject {
  /**
   * Get the name of meta model which is associated to current model
   * declaration.
   * 
   * @return Name of the meta model associated to the model
   */
  String getMetaModel();

  /**
   * Set the name of the meta model which is associated to current model
   * declaration.
   * 
   * @param value
   *          Name of meta model associated to the model
   */
  void setMetaModel( String value );

  /**
   * Get the name of the model to declare.
   * 
   * @return Name of the model
   */
  String getModelID();

  /**
   * Set the name of the model to declare.
   * 
   * @param value
   *          Name of the model
   */
  void setModelID( String value );

  /**
   * Get the access direction for the model.
   * 
   * @return Access direction for this model
   * @see DirectionKind
   */
  DirectionKind getDirection();

  /**
   * Set the access direction for the model.
   * 
   * @param value
   *          Access direction for this model
   * @see DirectionKind
   */
  void setDirection( DirectionKind value );

  /**
   * Get the list of model declaration defined inside the current model (name
   * space).
   * 
   * @return List of internal model declarations
   */
  EList<BasicModelDeclaration> getInternalModelDeclarations();
}
