package scriptor.trans.trace;

import scriptor.trans.rules.ScenarioLoadModel;

/**
 * Trace step associated with the loading of a model by a scenario.
 */
public class ScenarioLoadModelStep extends TraceStep {

   /**
    * @uml.property  name="model"
    * @uml.associationEnd  
    */
   private TracedModel model;

   /**
    * Constructor for ScenarioLoadModelStep.
    * @param scenarioElement
    * @param model
    */
   ScenarioLoadModelStep(ScenarioLoadModel scenarioElement, TracedModel model) {
      // The evaluated object is the load element, and getScenarioElement relies on that for its
      // cast.
      super(scenarioElement);
      this.model = model;
   }

   /** Return the scenario element the trace step is about.
    * @uml.property  name="scenarioElement"
    */
   public ScenarioLoadModel getScenarioElement() {
      return (ScenarioLoadModel)getEvaluatedObject();
   }

   /** Return the model traced.
    * @uml.property  name="model"
    */
   public TracedModel getTracedModel() {
      return model;
   }

   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#getName()
    */
   public String getName() {
      // Rendered as "id = model", with the model shown through its toString.
      return new StringBuilder(String.valueOf(getScenarioElement().getModelID().getID())).append(" = ").append(getTracedModel()).toString();
   }
}
