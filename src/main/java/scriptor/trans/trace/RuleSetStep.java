package scriptor.trans.trace;

import com.mia.metamodel.MiaResourceFactory;
import com.mia.openapi.trans.LocalContext;
import com.mia.resource.MiaResource;
import com.mia.resource.VisibilityKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import scriptor.trans.rules.EvaluationContext;
import scriptor.trans.rules.ModelDeclaration;
import scriptor.trans.rules.RuleSet;

/**
 * Trace step containing the execution of a ruleset for a given pass.
 */
public class RuleSetStep extends TraceStep {

   /**
    * Constructor for RuleSetStep.
    */
   RuleSetStep(RuleSet ruleSet, int pass) {
      // The traced models are captured when the step is created, from the evaluation context
      // current at that moment.
      super(ruleSet);
      this.pass = pass;
      EvaluationContext context =  ruleSet.getProject().getManager().
                  getScriptor().getEvaluationManager().getCurrentEvaluationContext();
      List declarations = ruleSet.getAllModelDeclarations();
      tracedModels = new ArrayList(declarations.size());
      for (Iterator i = declarations.iterator(); i.hasNext();) {
         // Expects every declared model to be present in the context; a missing one leaves model
         // null.
         MiaResource model = context.getModel(((ModelDeclaration)i.next()).getModelID());
         // SYSTEM models are traced by file plus the last factory used. A SYSTEM model that was
         // never read or written through a factory is shown as a new model. Other models are
         // traced by name.
         if (model.getVisibility().equals(VisibilityKind.SYSTEM)) {
            MiaResourceFactory factory = model.getLastFactoryUsed();
            if (factory != null)
               tracedModels.add(TracedModel.createIOModel(model.getFile(), factory.getName()));
            else
               tracedModels.add(TracedModel.createUserModel("<new model>"));
         }
         else
            tracedModels.add(TracedModel.createUserModel(model.getName()));
      }
   }

   /**
    * @uml.property  name="pass"
    */
   private int pass;
   /**
    * @uml.property  name="tracedModels"
    */
   private List tracedModels;
   /**
    * @uml.property  name="context"
    */
   private LocalContext context;
   
   /** Return the list of models used by the ruleset.
    * @uml.property  name="tracedModels"
    */
   public List getTracedModels() {
      // Returns a read-only view of the list built in the constructor.
      return Collections.unmodifiableList(tracedModels);
   }

   /** Return the ruleset the trace step is about.
    * @uml.property  name="ruleSet"
    */
   public RuleSet getRuleSet() {
      return (RuleSet)getEvaluatedObject();
   }

   /** the pass number associated with that ruleset execution step.
	* @uml.property  name="pass"
	*/
   public int getPass() {
      return pass;
   }

   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#getContext()
    */
   /** Return the context produced by the ruleset execution.
    * @uml.property  name="context"
    */
   public LocalContext getContext() {
      return context;
   }

   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#setContext(com.mia.openapi.trans.LocalContext)
    */
   void setContext(LocalContext c) {
      context = c;
   }
   
   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#getName()
    */
   public String getName() {
      // The pass number is only shown for rulesets that run multiple passes.
      if (getRuleSet().getMultiplePasses())
         return new StringBuilder(String.valueOf(getRuleSet().getName())).append(" [pass ").append(getPass()).append("]").toString();
      return getRuleSet().getName();
   }
   
}
