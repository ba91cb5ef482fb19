/*
 * Project unit that also lists its metamodels as plain strings.
 */
package scriptor.trans.io.model;

import org.eclipse.emf.common.util.EList;

public interface BasicServiceSet extends BasicProjectUnit {
  EList<String> getMetaModels();
}
