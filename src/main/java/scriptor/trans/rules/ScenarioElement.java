/*
 * Common contract for scenario steps: resolvable, evaluable, copyable into another scenario,
 * knowing their owning scenario.
 */
package scriptor.trans.rules;

import com.mia.common.Resolvable;

public interface ScenarioElement extends Resolvable {
  
  public ScenarioElement copy(Scenario newScenario, int index);
  
  public void evaluate(EvaluationManager evaluationManager) throws EvaluationException;
  
  public Scenario getScenario();
  
}
