package scriptor.trans.trace;

import com.mia.openapi.trans.LocalContext;

import scriptor.trans.rules.QARule;
import scriptor.trans.rules.RuleAction;

/**
 * Trace step associated with the execution of an action element.
 */
public class RuleActionStep extends ErrorStep {

   /**
    * @uml.property  name="context"
    */
   private LocalContext context;

   /**
    * Constructor for RuleActionStep.
    */
   RuleActionStep(QARule rule) {
      // The evaluated object is the rule's action, not the rule itself, which is why getRule casts
      // to RuleAction.
      super(rule.getAction());
   }

   /** Rule owning the action.
    * @uml.property  name="rule"
    */
   public QARule getRule() {
      return ((RuleAction)getEvaluatedObject()).getRule();
   }

   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#setResult(com.mia.openapi.trans.LocalContext)
    */
   void setResult(LocalContext c) {
      // Replaces any earlier result; only one context is kept.
      context = c;
   }

   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#getResult()
    */
   /** result of action execution.
    * @uml.property  name="context"
    */
   public LocalContext getResult() {
      return context;
   }
   
   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#getName()
    */
   public String getName() {
      return RuleAction.kind();
   }

}
