package scriptor.trans.trace;

import scriptor.trans.rules.RuleAction;

/**
 * Trace step grouping the traces of rule actions.
 */
public class RuleActionsStep extends TraceStep {

   /**
    * Constructor for RuleActionsStep.
    */
   RuleActionsStep() {
      // Purely a grouping step with no evaluated object.
      super(null);
   }

   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#getName()
    */
   public String getName() {
      // Shows the plural kind in lower case inside brackets.
      return new StringBuilder("[").append(RuleAction.kinds().toLowerCase()).append("]").toString();
   }
}
