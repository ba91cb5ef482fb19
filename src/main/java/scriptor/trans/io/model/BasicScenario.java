package scriptor.trans.io.model;

import org.eclipse.emf.common.util.EList;

/**
 * Model used to represent a scenario.
 * <p>
 * A scenario is an ordered sequence of rules sets calls and data load /
 * store operations.
 * </p>
 */
public interface BasicScenario extends BasicModelDeclarationUnit {
  /**
   * Elements are kept in execution order, so reordering changes the scenario.
   */
  EList<BasicScenarioElement> getElements();
}
