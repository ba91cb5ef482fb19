package scriptor.trans.trace;

import scriptor.trans.rules.ScenarioWriteModel;

/**
 * Trace step associated with the writing of a model by a scenario.
 */
public class ScenarioWriteModelStep extends TraceStep {

   /**
    * @uml.property  name="model"
    * @uml.associationEnd  
    */
   private TracedModel model;

   /**
    * Constructor for ScenarioWriteModelStep.
    * @param scenarioElement
    * @param model
    */
   ScenarioWriteModelStep(ScenarioWriteModel scenarioElement, TracedModel model) {
      // The evaluated object is the write element, and getScenarioElement relies on that for its
      // cast.
      super(scenarioElement);
      this.model = model;
   }

   /** Return the scenario element the trace step is about.
    * @uml.property  name="scenarioElement"
    */
   public ScenarioWriteModel getScenarioElement() {
      return (ScenarioWriteModel)getEvaluatedObject();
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
