package scriptor.trans.trace;

import com.mia.openapi.trans.LocalContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import scriptor.trans.rules.QARule;
import scriptor.trans.rules.RuleQuery;

/**
 * Trace step associated with the execution of a query order element.
 */
public class RuleQueryStep extends ErrorStep {

   /**
    * @uml.property  name="queryResults"
    */
   private List queryResults;

   /**
    * Constructor for RuleQueryStep.
    */
   RuleQueryStep(QARule rule) {
      // The evaluated object is the rule's query.
      super(rule.getQuery());
   }

   /** Return the rule owning the query(s).
    * @uml.property  name="rule"
    */
   public QARule getRule() {
      return ((RuleQuery)getEvaluatedObject()).getRule();
   }

   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#getQueryResults()
    */
   public List getQueryResults() {
      // The list stays null until the first result is added, and callers get the shared empty list
      // in that case.
      if (queryResults == null) {
         return Collections.EMPTY_LIST;
      }
      // Callers get a read-only view, so results can only be added through addResult.
      return Collections.unmodifiableList(queryResults);
   }

   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#addResult(com.mia.openapi.trans.LocalContext)
    */
   void addResult(LocalContext c) {
      if (queryResults == null) {
         queryResults = new ArrayList();
      }
      queryResults.add(c);
   }
   
   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#isIgnorable()
    */
   public boolean isIgnorable() {
      // A query with no results is treated as ignorable, which lets an enclosing RuleStep report
      // itself ignorable too.
      if (queryResults == null)
         return true;
      return queryResults.isEmpty();
   }
   
   /* (non-Javadoc)
    * @see scriptor.trans.trace.TraceStep#getName()
    */
   public String getName() {
      return RuleQuery.kind();
   }

}
