/*
 * Element of a scenario that keeps a settable reference back to its scenario.
 */
package scriptor.trans.io.model;

import org.eclipse.emf.ecore.EObject;

public interface BasicScenarioElement extends EObject {
  BasicScenario getScenario();

  void setScenario( BasicScenario value );
}
