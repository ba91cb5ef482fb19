package scriptor.trans.trace;

import com.mia.openapi.trans.LocalContext;

import java.util.Iterator;

import scriptor.trans.rules.QARule;

/**
 * Trace step containing the traces of a rule.
 */
public class RuleStep extends TraceStep {

   /**
    * @uml.property  name="context"
    */
   private LocalContext context;
   /**
    * @uml.property  name="pass"
    */
   private int pass;

   /**
    * Constructor for RuleStep.
    */
   RuleStep(QARule rule, LocalContext c, int pass) {
      super(rule);
      context = c;
      this.pass = pass;
   }

   /** Return the rule the trace step is about.
    * @uml.property  name="rule"
    */
   public QARule getRule() {
      return (QARule)getEvaluatedObject();
   }

   /** Return the context parameter evaluation before rule execution.
    * @uml.property  name="context"
    */
   public LocalContext getContext() {
      return context;
   }

   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#isIgnorable()
    */
   public boolean isIgnorable() {
      // The step counts as ignorable as soon as any one substep is ignorable, not only when all of
      // them are.
      for (Iterator i = getSubsteps().iterator(); i.hasNext();) {
         TraceStep step = (TraceStep)i.next();
         if (step.isIgnorable())
            return true;
      }
      return false;
   }

   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#getName()
    */
   public String getName() {
      String suffix = "";
      // The pass suffix needs both a start trace point and a multi-pass ruleset. A negative pass
      // also means no suffix.
      if (getRule().hasStartTracePoint() && getRule().getRuleSet().getMultiplePasses())
         suffix = pass < 0 ? "" : new StringBuilder(" [pass ").append(getPass()).append("]").toString();
      return new StringBuilder(String.valueOf(getRule().getName())).append(suffix).toString();
   }

   /**
    * @uml.property  name="pass"
    */
   public int getPass() {
      return pass;
   }
}
