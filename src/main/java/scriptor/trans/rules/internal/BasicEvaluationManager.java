/*
 * Tracks the state of a rule evaluation run and decides whether a rule action may apply again.
 * fireAboutToEvaluate resets state, builds the trace, metrics and console listeners and pushes the
 * launch context. The nested listener then forwards evaluation events: rule-set calls push
 * sub-contexts, and finished rule sets and scenarios pop them, so currentEvaluationContext follows
 * the stack top. Each rule application is recorded as a snapshot of variable values, and a rule
 * whose snapshot was already recorded is refused. fireEvaluated removes the listeners and clears
 * everything again.
 */
package scriptor.trans.rules.internal;

import com.mia.openapi.trans.LocalContext;
import com.mia.resource.MiaResource;
import com.mia.studio.transformation.internal.launch.EvaluationScenarioLaunchContext;
import com.mia.studio.transformation.internal.traces.ITraceManager;
import com.mia.trans.trace.ITracePointsManager;
import com.mia.trans.trace.TraceBuilderByFilters;
import com.mia.trans.trace.TraceBuilderBySegments;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import scriptor.trans.Scriptor;
import scriptor.trans.rules.EvaluationAdapter;
import scriptor.trans.rules.EvaluationContext;
import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.EvaluationListener;
import scriptor.trans.rules.EvaluationManager;
import scriptor.trans.rules.EvaluationRuleSetContext;
import scriptor.trans.rules.ModelID;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.Rule;
import scriptor.trans.rules.RuleContext;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.RuleSetCaller;
import scriptor.trans.rules.Scenario;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.TransLinkManager;
import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.Variable;
import scriptor.trans.trace.MetricsBuilder;
import scriptor.trans.trace.TraceBuilder;

public class BasicEvaluationManager extends EvaluationManager {
   /**
    * Name of the global variable under which serviceAboutToEvaluate stores the name of the service
    * being entered.
    */
   private static final String CURRENT_RULE = "currentRule";

   /**
    * Records, per rule, the set of frozen contexts the rule has been applied with. Entries are
    * created on first use and dropped by hierarchy from ruleEvaluated and ruleSetEvaluated.
    */
   private static class AppliedRuleSet {
      //<Rule, Set>
      private Map appliedRules = new HashMap();

      public AppliedRuleSet() {
         ;
      }

      /**
       * Returns true only if this context was not yet in the rule's set, as judged by the
       * context's equals and hashCode, so a second call with an equal snapshot returns false.
       */
      public boolean add(Rule rule, Object context) {
         return getEvaluatedContexts(rule).add(context);
      }

      /**
       * Recursion stops at a rule with no recorded entry, so sub-rules under an unrecorded rule
       * keep their entries.
       */
      public void removeHierarchy(Rule rule) {
         if (appliedRules.remove(rule) != null) {
			 for (Rule subRule : rule.getSubRules()) {
				 removeHierarchy(subRule);
			 }
		 }
		
      }

      /**
       * Only the hierarchies of the root's sub-rules are dropped; any entry for the root rule
       * itself is left in place.
       */
      public void removeHierarchy(RuleSet ruleSet) {
		  Rule rootRule = ruleSet.getRootRule();
		  
		  for (Rule subRule : rootRule.getSubRules()) {
			  removeHierarchy(subRule);
		  }
      }

      public void clear() {
         getAppliedRules().clear();
      }

      private Map getAppliedRules() {
         return appliedRules;
      }

      private Set getEvaluatedContexts(Rule rule) {
         Set contexts = (Set)getAppliedRules().get(rule);
         if (contexts == null) {
            contexts = new HashSet();
            getAppliedRules().put(rule, contexts);
         }
         return contexts;
      }
   }

   /**
    * Routes evaluation callbacks to the manager's package-private handlers and returns the apply
    * decision unchanged; service parameter lists and results are not passed on.
    */
   private static class AppliedEvaluationListener extends EvaluationAdapter {
      private BasicEvaluationManager manager;

      AppliedEvaluationListener(BasicEvaluationManager manager) {
         this.manager = manager;
      }

      public void scenarioEvaluated(Scenario scenario) {
         manager.scenarioEvaluated(scenario);
      }

      public void ruleSetAboutToEvaluate(RuleSet ruleSet) {
         manager.ruleSetAboutToEvaluate(ruleSet);
      }

      public void ruleSetEvaluated(RuleSet ruleSet) {
         manager.ruleSetEvaluated(ruleSet);
      }

      public void ruleSetAboutToCall(RuleSetCaller element) {
         manager.ruleSetCallAboutToEvaluate(element);
      }

      public boolean ruleActionAboutToApply(QARule rule) {
         return manager.ruleActionAboutToApply(rule);
      }

      public void ruleEvaluated(QARule rule) {
         manager.ruleEvaluated(rule);
      }

      public void serviceAboutToEvaluate(Service service, List parameters) {
         manager.serviceAboutToEvaluate(service);
      }

      public void serviceEvaluated(Service service, List parameters, Object result) {
         manager.serviceEvaluated(service);
      }

   }

   /**
    * Scratch containers reused by every freeze call, so freeze clears them first; toArray gives
    * each snapshot its own array before the list is reused.
    */
   private List frozenValues = new ArrayList(20);
   private StringBuffer frozenBuffer = new StringBuffer(512);

   private TransLinkManager transLinkManager;
   private TraceBuilder traceBuilder;
   private MetricsBuilder metricsBuilder;
   private AppliedRuleSet appliedRules;
   private EvaluationListener consoleListener;

   /**
    * Stack of evaluation contexts, with the launch context at the bottom and one rule-set
    * sub-context per active call above it; currentEvaluationContext mirrors its top.
    */
   private Stack evaluatedContexts;
   private Stack evaluatedServices;
   private EvaluationContext currentEvaluationContext;
   private Service currentEvaluatedService;
   /**
    * Set by updateRuleSetInformation. ruleEvaluated drops a rule's records only when both flags
    * are true, and ruleSetEvaluated drops a set's records only for a top-level set.
    */
   private boolean isTopLevelRuleSet;
   private boolean isSinglePassRuleSet;

   public BasicEvaluationManager(Scriptor scriptor) {
      this(scriptor, new BasicTransLinkManager());
   }

   /**
    * The forwarding listener is registered once here, so it stays for every evaluation, while the
    * trace, metrics and console listeners are added and removed per run.
    */
   public BasicEvaluationManager(Scriptor scriptor, TransLinkManager transLinkManager) {
      super(scriptor);
      addEvaluationListener(new AppliedEvaluationListener(this));
      appliedRules = new AppliedRuleSet();
      this.transLinkManager = transLinkManager;
   }

   // Snapshot of the variable values of the context and of its parent rule contexts
   private FrozenContext freeze(RuleContext context) {
      frozenValues.clear();
      frozenBuffer.setLength(0);
      freeze(frozenBuffer, frozenValues, context);
      // The key pairs the hash of the joined hash codes with the raw values. For a rule context
      // holding "a" and null whose parent holds 5, the buffer reads "97|null|5|" and the values
      // are ["a", null, 5].
      return new FrozenContext(frozenBuffer.toString().hashCode(), frozenValues.toArray());
   }

   /**
    * Appends each variable of the context, then recurses into the parent rule's context until it
    * reaches a context without a rule or a rule without a parent, so values run from innermost to
    * outermost.
    */
   private static void freeze(StringBuffer buffer, List values, RuleContext context) {
      for (Iterator i = context.getVariables().iterator(); i.hasNext(); ) {
         Variable variable = (Variable)i.next();
         Object value = variable.getValue();
         if (value == null) {
            buffer.append("null|");
         } else {
            buffer.append(value.hashCode());
            buffer.append('|');
         }
         values.add(value);
      }
      Rule rule = context.getRule();
      if (rule != null && rule.hasParent()) {
         freeze(buffer, values, rule.getParentRule().getContext());
      }
   }

   private TraceBuilder getTraceBuilder() {
      return traceBuilder;
   }

   /**
    * Created lazily on the first call of each evaluation; clear() drops it.
    */
   private MetricsBuilder getMetricsBuilder(EvaluationContext context) {
      if (metricsBuilder == null) {
         metricsBuilder = new MetricsBuilder(context.getMetricsExportLocation().getAbsolutePath());
      }
      return metricsBuilder;
   }

   /**
    * Resets per-run state: the cached listeners are dropped so the next run builds fresh ones, and
    * the applied-rule records are emptied so no snapshot from one run blocks a rule in the next.
    */
   protected void clear() {
      setCurrentEvaluationContext(null);
      getEvaluatedContexts().clear();
      appliedRules.clear();
      consoleListener = null;
      traceBuilder = null;
      metricsBuilder = null;
      isTopLevelRuleSet = true;
      getScriptor().gc();
   }

   protected void fireAboutToEvaluate(EvaluationContext context) throws EvaluationException {
      context.checkIsEvaluable();
      context.prepareClassLoader();
      clear();
      context.prepareGlobalContext();
      TypeKind.setCheckTypes(context.checkVariableTypes());
      context.getProject().setRunning(true);
      if (context.deleteTransLinks()) {
         getTransLinkManager().clear();
      }
      String traceID = context.getTraceID();
      // Any trace already stored under this ID is removed even when no new trace is generated.
      ITraceManager.DEFAULT.removeTrace(traceID);
      if (context.generateTrace()) {
         File exportLocation = null;
         if (context.exportTrace()) {
            exportLocation = context.getTraceExportLocation();
         }

         // Segment mode validates the project's trace points and writes the conflict message to
         // the evaluation console. If any segments conflict, the run stops with an
         // EvaluationException before the trace builder or the console listener is registered.
         if (context.generateTraceWithSegmentsAndFilters()) {
             ITracePointsManager traceManager = context.getProject().getTracePointsManager();
             traceBuilder = new TraceBuilderBySegments(traceID, getEvaluationContextData(), exportLocation);
             traceManager.validate();
             getScriptor().getLogManager().getEvaluationConsole().submitRequest(traceManager.getConflictingMessage());
             if (!context.getProject().getTracePointsManager().getConflictingSegments().isEmpty()) {
                 throw new EvaluationException("Segments are conflicting.\n\n" + traceManager.getConflictingMessage());
             }
         } else if (context.generateTraceWithFilters()) {
             traceBuilder = new TraceBuilderByFilters(traceID, getEvaluationContextData(), exportLocation);

         } else {
             traceBuilder = new TraceBuilder(traceID, getEvaluationContextData(), exportLocation);

         }
         
         addEvaluationListener(getTraceBuilder());
      }
      // Metrics need both the export flag and a location, because getMetricsBuilder builds its
      // path from that location.
      if (context.exportMetrics() && context.getMetricsExportLocation() != null) {
         addEvaluationListener(getMetricsBuilder(context));
      }
      addEvaluationListener(getConsoleListener(context));

      // The launch context becomes the bottom of the stack that rule-set calls push onto.
      setCurrentEvaluationContext(context);
      getEvaluatedContexts().push(context);
   }

   protected void fireEvaluated(EvaluationContext context) throws EvaluationException {
      context.getProject().setRunning(false);
      // The cached listener instances are removed before clear() nulls them; getConsoleListener
      // and getMetricsBuilder return the same objects that fireAboutToEvaluate registered.
      removeEvaluationListener(getConsoleListener(context));
      if (getTraceBuilder() != null && context.generateTrace()) {
         TraceBuilder builder = getTraceBuilder();
          removeEvaluationListener(builder);
      }
      if (context.exportMetrics() && context.getMetricsExportLocation() != null) {
         removeEvaluationListener(getMetricsBuilder(context));
      }

	  // Clears the values of the root rule context of each rule set in the project, including
	  // values mapped in by ruleSetCallAboutToEvaluate.
	  for (Iterator i = context.getProject().getRuleSets(); i.hasNext();) {
       RuleSet ruleSet = (RuleSet)i.next();
       ruleSet.getRootRule().getContext().clearValues();
      }      
      clear();

      if (context.clearContextAfterTransforming()) {
         getEvaluationContextData().getGlobalContext().clear();
      }
   }

   /**
    * Created once per run and cached so that fireEvaluated can remove the same instance;
    * showTransformationDetails is read only at creation.
    */
   private EvaluationListener getConsoleListener(EvaluationContext context) {
      if (consoleListener == null) {
         consoleListener = new ConsoleEvaluationListener(getScriptor().getLogManager().getEvaluationConsole(), context.showTransformationDetails());
      }
      return consoleListener;
   }

   public Service getCurrentEvaluatedService() {
      return currentEvaluatedService;
   }

   public EvaluationContext getCurrentEvaluationContext() {
      return currentEvaluationContext;
   }

   private Stack getEvaluatedContexts() {
      if (evaluatedContexts == null) {
         evaluatedContexts = new Stack();
	  }
      return evaluatedContexts;
   }

   private Stack getEvaluatedServices() {
      if (evaluatedServices == null) {
         evaluatedServices = new Stack();
	  }
      return evaluatedServices;
   }

   public TransLinkManager getTransLinkManager() {
      return transLinkManager;
   }

   public void setTransLinkManager(TransLinkManager transLinkManager) {
      this.transLinkManager = transLinkManager;
   }

   /**
    * Returns false when the rule already ran with an equal snapshot of its own and its ancestors'
    * variables; the listener passes this back as the apply decision.
    */
   boolean ruleActionAboutToApply(QARule rule) {
      Object context = freeze(rule.getContext());
      return appliedRules.add(rule, context);
   }

   void ruleEvaluated(QARule rule) {
      // Only in a single-pass, top-level rule set, and only for a rule whose parent rule has no
      // parent, are the records of this rule and its sub-rules discarded once it is evaluated.
      if (isTopLevelRuleSet && isSinglePassRuleSet && !rule.getParentRule().hasParent()) {
		  appliedRules.removeHierarchy(rule);
	  }
   }

   void ruleSetCallAboutToEvaluate(RuleSetCaller call) {
      RuleSet calledRuleSet = call.getCalledRuleSet();
      EvaluationContext parentContext = getCurrentEvaluationContext();      
      EvaluationRuleSetContext subContext = (EvaluationRuleSetContext)calledRuleSet.createEvaluationContext();      
      
      // Model declarations and mapping IDs are paired by position: each declared model of the
      // called set receives the caller's model for the matching mapping ID. The mapping must
      // therefore supply at least as many IDs as there are declarations.
      Iterator modelDeclarationIDs = calledRuleSet.getTopModelDeclarationsIDs();
      Iterator modelIDs = call.getModelMapping().getModelIDs();
      while (modelDeclarationIDs.hasNext()) {
         ModelID modelDeclarationID = (ModelID)modelDeclarationIDs.next();
         ModelID modelID = (ModelID)modelIDs.next();         
		 MiaResource model = parentContext.getModel(modelID);
		 subContext.setModel(modelDeclarationID, model, false);
      }

      LocalContext rootContext = calledRuleSet.getRootRule().getContext();      
      Iterator variableNames = rootContext.getVariableNames().iterator();
      Iterator mappingVariableNames = call.getContextMapping().getVariableNames();      
      // Variables are also paired by position: the n-th root variable takes the caller context's
      // value for the n-th mapped name. With root variables x, y and mapped names p, q, x gets p's
      // value and y gets q's.
      while (variableNames.hasNext()) {
         String variableName = (String)variableNames.next();
         rootContext.setValue(variableName, call.getContext().getValue((String)mappingVariableNames.next()));
      }

      // The sub-context becomes current and is pushed, so ruleSetEvaluated can pop back to the
      // caller's context.
      setCurrentEvaluationContext(subContext);
      getEvaluatedContexts().push(subContext);
   }

   private void updateRuleSetInformation(RuleSet ruleSet) {
	  isTopLevelRuleSet = false;
	  // Top level means the stack holds only a rule-set context, or a scenario launch context with
	  // exactly one rule-set context above it. Any other depth or mix gives false, so rule sets
	  // reached through a call are not top level.
	  if (getEvaluatedContexts().size() == 1) {
		   isTopLevelRuleSet = getEvaluatedContexts().get(0) instanceof EvaluationRuleSetContext;
	  } else if (getEvaluatedContexts().size() == 2) {
		  isTopLevelRuleSet = getEvaluatedContexts().get(0) instanceof EvaluationScenarioLaunchContext && getEvaluatedContexts().get(1) instanceof EvaluationRuleSetContext;
	  }
	  
      isSinglePassRuleSet = !ruleSet.getMultiplePasses();
   }

   void ruleSetAboutToEvaluate(RuleSet ruleSet) {
	  updateRuleSetInformation(ruleSet);
   }

   void ruleSetEvaluated(RuleSet ruleSet) {
      // The finished set's records are discarded before popping, while the flag still describes
      // this set.
      if (isTopLevelRuleSet) {
		  appliedRules.removeHierarchy(ruleSet);
	  }

	  // Popping is guarded, so an empty stack leaves the current context null instead of throwing.
	  if (!getEvaluatedContexts().isEmpty()) {
		  getEvaluatedContexts().pop();
	  }
	  
	  if (!getEvaluatedContexts().isEmpty()) {
		  setCurrentEvaluationContext((EvaluationContext)getEvaluatedContexts().peek());
	  } else {
         setCurrentEvaluationContext(null);
	  }
 
   	  // Recomputed after popping from the enclosing rule set's context, so the flag describes it again.
   	  EvaluationContext enclosing = getCurrentEvaluationContext();
   	  updateRuleSetInformation(enclosing instanceof EvaluationRuleSetContext ? ((EvaluationRuleSetContext) enclosing).getRuleSet() : ruleSet);
   }

   void scenarioEvaluated(Scenario scenario) {
      // Pops without a guard, so it relies on the scenario's context having been pushed.
      getEvaluatedContexts().pop();
      if (getEvaluatedContexts().isEmpty()) {
		  setCurrentEvaluationContext(null);
      } else {
         EvaluationContext context = (EvaluationContext)getEvaluatedContexts().peek();
         setCurrentEvaluationContext(context);
      }
   }

   void serviceAboutToEvaluate(Service service) {
      // Services nest like contexts, and the stack restores the outer service when an inner one
      // finishes.
      getEvaluatedServices().push(service);
      setCurrentEvaluatedService(service);
      // The value is not reset when the service finishes.
      getEvaluationContextData().getGlobalContext().setValue(CURRENT_RULE, service.getName());
   }

   void serviceEvaluated(Service service) {
      if (!getEvaluatedServices().isEmpty()) {
		  getEvaluatedServices().pop();
	  }
      if (getEvaluatedServices().isEmpty()) {
		  setCurrentEvaluatedService(null);
      } else {
         setCurrentEvaluatedService((Service)getEvaluatedServices().peek());
      }
   }

   private void setCurrentEvaluatedService(Service currentEvaluatedService) {
      this.currentEvaluatedService = currentEvaluatedService;
   }

   private void setCurrentEvaluationContext(EvaluationContext currentEvaluationContext) {
      this.currentEvaluationContext = currentEvaluationContext;
   }
}
