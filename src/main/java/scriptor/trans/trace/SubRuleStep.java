package scriptor.trans.trace;

import scriptor.trans.rules.Rule;

/**
 * Trace step virtually grouping the traces of sub-rules of a given rule.
 */
public class SubRuleStep extends TraceStep {

   /**
    * Constructor for SubRuleStep.
    */
   SubRuleStep(Rule rule) {
      // The evaluated object is the parent rule, not any of the sub-rules.
      super(rule);
   }

   /** the rule whose sub-rules are traced by this step.
	* @uml.property  name="rule"
	*/
   public Rule getRule() {
      return (Rule)getEvaluatedObject();
   }

   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#getName()
    */
   public String getName() {
      // The parent rule's name is shown in brackets, for example "[myRule]".
      return new StringBuilder("[").append(getRule().getName()).append("]").toString();
   }
}
