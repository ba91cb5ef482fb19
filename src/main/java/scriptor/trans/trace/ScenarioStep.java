package scriptor.trans.trace;

import scriptor.trans.rules.Scenario;

/**
 * Trace associated with the execution of a scenario
 */
public class ScenarioStep extends TraceStep {

   /**
    * Constructor for ScenarioStep.
    * @param scenario
    */
   ScenarioStep(Scenario scenario) {
      // The evaluated object is the scenario, and getScenario casts it back.
      super(scenario);
   }

   /** @uml.property  name="scenario"
    */
   public Scenario getScenario() {
      return (Scenario)getEvaluatedObject();
   }

   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#getName()
    */
   public String getName() {
      return getScenario().getName();
   }
}
