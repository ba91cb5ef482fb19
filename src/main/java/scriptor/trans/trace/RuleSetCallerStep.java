package scriptor.trans.trace;

import com.mia.openapi.trans.LocalContext;

import scriptor.trans.rules.RuleSetCaller;

/**
 * Trace step for the execution of a ruleset invocation.
 */
public class RuleSetCallerStep extends TraceStep {

   /**
    * @uml.property  name="context"
    */
   private LocalContext context;

   /**
    * Constructor for RuleSetCallerStep.
    */
   RuleSetCallerStep(RuleSetCaller call) {
      // The evaluated object is the RuleSetCaller, and getCall relies on that for its cast.
      super(call);
   }
   
   /** Return the ruleset caller associated with this trace step.
    * @uml.property  name="call"
    */
   public RuleSetCaller getCall() {
      return (RuleSetCaller)getEvaluatedObject();
   }

   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#getName()
    */
   public String getName() {
      return getCall().getName();
   }

   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#getContext()
    */
   /** Context of the executed ruleset.
    * @uml.property  name="context"
    */
   public LocalContext getContext() {
      return context;
   }

   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#setContext(com.mia.openapi.trans.LocalContext)
    */
   void setContext(LocalContext c) {
      // Overwrites any earlier context.
      context = c;
   }

}
