/*
 * Reads and sets a model declaration's direction, metamodel ID and model ID; each setter returns a
 * boolean.
 */
package scriptor.trans.rules;

import scriptor.trans.common.DirectionKind;

public interface IModelDeclaration {
  DirectionKind getDirection();

  String getMetaModelID();

  ModelID getModelID();

  boolean setDirection(DirectionKind direction);

  boolean setMetaModelID(String metaModelID);

  boolean setModelID(ModelID modelID);
}
