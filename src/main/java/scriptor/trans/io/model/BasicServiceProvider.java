/*
 * Owner of two lists, one of imports and one of services.
 */
package scriptor.trans.io.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface BasicServiceProvider extends EObject {
  EList<BasicImport> getImports();

  EList<BasicService> getServices();

}
