package scriptor.trans.rules;

import com.mia.resource.MiaResource;

/**
 * Interface to be implemented by classes that are capable of possessing
 * {@link MiaResource}s to browse
 * 
 */
public interface ModelAware {

  /**
   * Binds a model to the given model reference.
   */
  void setModel(ModelID modelRef, MiaResource model);
}
