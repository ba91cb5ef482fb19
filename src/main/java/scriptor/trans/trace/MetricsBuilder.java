/*
 * Builds one Metrics record for each scenario run from evaluation events and writes it to
 * metricsPath when the scenario ends. scenarioAboutToEvaluate creates a fresh Metrics with its
 * header, scenario and total. Each load, write, ruleset or rule start event then adds or reuses a
 * timed element and records its start time and initial memory. The matching end event finds that
 * element again and records its end time and memory consumed. Every other handler reads metrics,
 * so scenarioAboutToEvaluate has to run first.
 */
package scriptor.trans.trace;

import com.mia.resource.MiaResource;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;

import scriptor.trans.Scriptor;
import scriptor.trans.rules.EvaluationAdapter;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.RootRule;
import scriptor.trans.rules.Rule;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.Scenario;
import scriptor.trans.rules.ScenarioLoadModel;
import scriptor.trans.rules.ScenarioWriteModel;

/**
 * adapts the transformation execution events to create a metrics instance.
 */
public class MetricsBuilder extends EvaluationAdapter {

   /**
    * Kind tags given to Metrics.Parameter and used again by metrics.getParameter to find the
    * element, so a start handler and its end handler must pass the same constant.
    */
   private static final String LOAD = "load";
   private static final String WRITE = "write";

   /**
    * Target given to Metrics.writeFile at the end of each scenario; it is fixed for the life of
    * the builder.
    */
   private final String metricsPath;

   /**
    * Replaced at each scenario start and null until the first one, so every other handler needs
    * scenarioAboutToEvaluate to have run.
    */
   private Metrics metrics;

   /**
    * Holds one RuleCall per QARule, so repeated evaluations of a rule share one element; it is
    * emptied at scenario end.
    */
   private Map ruleToCallMap = new HashMap();

   public MetricsBuilder(String metricsPath) {
      this.metricsPath = metricsPath;
   }

   /* (non-Javadoc)
    * @see scriptor.trans.rules.EvaluationAdapter#scenarioAboutToEvaluate(scriptor.trans.rules.Scenario)
    */
   public void scenarioAboutToEvaluate(Scenario scenario) {
      // A new instance per scenario, so elements from an earlier run never carry over.
      metrics = new Metrics();

      String toolVersion = scenario.getProject().getManager().getScriptor().getProperties().getScriptorRelease();
      Metrics.FileHeader fileHeader = new Metrics.FileHeader(new Date(), Scriptor.getToolName(), toolVersion);
      metrics.setFileHeader(fileHeader);

      Metrics.Scenario scn = new Metrics.Scenario(scenario.getProject().getBundleSymbolicName(), scenario.getName());
      metrics.setScenario(scn);

      Metrics.Total total = new Metrics.Total(scn);
      metrics.setTotal(total);

      // The start time is taken after the header, scenario and total are built and attached.
      total.setStart(System.currentTimeMillis());
      total.setInitialMemoryUsage();
   }

   /* (non-Javadoc)
    * @see scriptor.trans.rules.EvaluationAdapter#scenarioEvaluated(scriptor.trans.rules.Scenario)
    */
   public void scenarioEvaluated(Scenario scenario) {
      // The total gets its end time and memory figures before the percentage computations and the
      // file write that follow.
      Metrics.Total total = metrics.getTotal();
      total.setEnd(System.currentTimeMillis());
      total.setMemoryConsumed();
      total.setXmx();
      metrics.computeTimePercentage();
      metrics.computeMemoryPercentage();
      metrics.writeFile(metricsPath);
      // Emptied so the next scenario creates new RuleCalls instead of reusing ones attached to the
      // Metrics just written.
      ruleToCallMap.clear();
   }

   /* (non-Javadoc)
    * @see scriptor.trans.rules.EvaluationAdapter#modelAboutToLoad(scriptor.trans.rules.ScenarioLoadModel, com.mia.resource.MiaResource, java.lang.String, java.io.File)
    */
   public void modelAboutToLoad(ScenarioLoadModel element, MiaResource model, String format, File file) {
      // A null file is recorded as an empty filename rather than failing; the model ID is the key
      // modelLoaded later uses to find this element.
      String modelFilename = file == null ? "" : file.getPath();
      Metrics.Parameter load = new Metrics.Parameter(LOAD, element.getModelID().getID(), format, modelFilename);
      metrics.getScenario().addScenarioElement(load);
      load.getMeasure().setStart(System.currentTimeMillis());
      setScenarioElementInitialMemory(load);
   }

   /* (non-Javadoc)
    * @see scriptor.trans.rules.EvaluationAdapter#modelAboutToLoad(scriptor.trans.rules.ScenarioLoadModel, com.mia.resource.MiaResource, java.lang.String, org.eclipse.emf.common.util.URI)
    */
   public void modelAboutToLoad(ScenarioLoadModel element, MiaResource model, String format, URI uri) {
      // Same as the File overload except that the recorded name comes from uri.toString().
      String modelFilename = uri == null ? "" : uri.toString();
      Metrics.Parameter load = new Metrics.Parameter(LOAD, element.getModelID().getID(), format, modelFilename);
      metrics.getScenario().addScenarioElement(load);
      load.getMeasure().setStart(System.currentTimeMillis());
      setScenarioElementInitialMemory(load);
   }

   /* (non-Javadoc)
    * @see scriptor.trans.rules.EvaluationAdapter#modelAboutToWrite(scriptor.trans.rules.ScenarioWriteModel, com.mia.resource.MiaResource, java.lang.String, java.io.File)
    */
   public void modelAboutToWrite(ScenarioWriteModel element, MiaResource model, String format, File file) {
      // Same pattern as loading, under the WRITE tag, so load and write entries for one model ID
      // stay apart.
      String modelFilename = file == null ? "" : file.getPath();
      Metrics.Parameter write = new Metrics.Parameter(WRITE, element.getModelID().getID(), format, modelFilename);
      metrics.getScenario().addScenarioElement(write);
      write.getMeasure().setStart(System.currentTimeMillis());
      setScenarioElementInitialMemory(write);
   }

   /* (non-Javadoc)
    * @see scriptor.trans.rules.EvaluationAdapter#modelAboutToWrite(scriptor.trans.rules.ScenarioWriteModel, com.mia.resource.MiaResource, java.lang.String, org.eclipse.emf.common.util.URI)
    */
   public void modelAboutToWrite(ScenarioWriteModel element, MiaResource model, String format, URI uri) {
      String modelFilename = uri == null ? "" : uri.toString();
      Metrics.Parameter write = new Metrics.Parameter(WRITE, element.getModelID().getID(), format, modelFilename);
      metrics.getScenario().addScenarioElement(write);
      write.getMeasure().setStart(System.currentTimeMillis());
      setScenarioElementInitialMemory(write);
   }

   /* (non-Javadoc)
    * @see scriptor.trans.rules.EvaluationAdapter#modelLoaded(scriptor.trans.rules.ScenarioLoadModel, com.mia.resource.MiaResource, java.lang.String, java.io.File)
    */
   public void modelLoaded(ScenarioLoadModel element, MiaResource model, String format, File file) {
      // Finds the element added by modelAboutToLoad, matched on the LOAD tag and the model ID.
      Metrics.Parameter p = metrics.getParameter(LOAD, element.getModelID().getID());
      p.getMeasure().setEnd(System.currentTimeMillis());
      setScenarioElementMemoryConsumed(p);
   }

   /* (non-Javadoc)
    * @see scriptor.trans.rules.EvaluationAdapter#modelLoaded(scriptor.trans.rules.ScenarioLoadModel, com.mia.resource.MiaResource, java.lang.String, org.eclipse.emf.common.util.URI)
    */
   public void modelLoaded(ScenarioLoadModel element, MiaResource model, String format, URI uri) {
      Metrics.Parameter p = metrics.getParameter(LOAD, element.getModelID().getID());
      p.getMeasure().setEnd(System.currentTimeMillis());
      setScenarioElementMemoryConsumed(p);
   }

   /* (non-Javadoc)
    * @see scriptor.trans.rules.EvaluationAdapter#modelWritten(scriptor.trans.rules.ScenarioWriteModel, com.mia.resource.MiaResource, java.lang.String, java.io.File)
    */
   public void modelWritten(ScenarioWriteModel element, MiaResource model, String format, File file) {
      // Matches the element added by modelAboutToWrite with the same model ID.
      Metrics.Parameter p = metrics.getParameter(WRITE, element.getModelID().getID());
      p.getMeasure().setEnd(System.currentTimeMillis());
      setScenarioElementMemoryConsumed(p);
   }

   /* (non-Javadoc)
    * @see scriptor.trans.rules.EvaluationAdapter#modelWritten(scriptor.trans.rules.ScenarioWriteModel, com.mia.resource.MiaResource, java.lang.String, org.eclipse.emf.common.util.URI)
    */
   public void modelWritten(ScenarioWriteModel element, MiaResource model, String format, URI uri) {
      Metrics.Parameter p = metrics.getParameter(WRITE, element.getModelID().getID());
      p.getMeasure().setEnd(System.currentTimeMillis());
      setScenarioElementMemoryConsumed(p);
   }

   /* (non-Javadoc)
    * @see scriptor.trans.rules.EvaluationAdapter#ruleSetAboutToEvaluate(scriptor.trans.rules.RuleSet)
    */
   public void ruleSetAboutToEvaluate(RuleSet ruleSet) {
      Metrics.RuleSetCall rs = new Metrics.RuleSetCall(ruleSet.getName());
      // Each start appends a new RuleSetCall, so a ruleset evaluated twice gives two elements;
      // ruleSetEvaluated tells them apart only by name.
      metrics.getScenario().getScenarioElements().add(rs);
      rs.getMeasure().setStart(System.currentTimeMillis());
      setScenarioElementInitialMemory(rs);
   }

   /* (non-Javadoc)
    * @see scriptor.trans.rules.EvaluationAdapter#ruleSetEvaluated(scriptor.trans.rules.RuleSet)
    */
   public void ruleSetEvaluated(RuleSet ruleSet) {
      // Lookup is by ruleset name, among the calls not yet ended.
      Metrics.RuleSetCall rs = metrics.getRuleSetCall(ruleSet.getName());
      rs.getMeasure().setEnd(System.currentTimeMillis());
      setScenarioElementMemoryConsumed(rs);
   }

   /* (non-Javadoc)
    * @see scriptor.trans.rules.EvaluationAdapter#ruleAboutToEvaluate(scriptor.trans.rules.QARule)
    */
   public void ruleAboutToEvaluate(QARule rule) {
      Metrics.RuleCall call = (Metrics.RuleCall)ruleToCallMap.get(rule);
      // The first evaluation of a rule creates and registers its RuleCall. Later evaluations call
      // setStart and setInitialMemory again on that same measure.
      if (call == null) {
         call = new Metrics.RuleCall(getRulePath(rule));
         ruleToCallMap.put(rule, call);
         metrics.getScenario().addScenarioElement(call);
      }
      call.getMeasure().setStart(System.currentTimeMillis());
      setScenarioElementInitialMemory(call);
   }
   
   /**
    * Walks up the parent chain and prepends "/name" for each rule until it reaches null or a
    * RootRule; a RootRule's name is then prepended as well. For example, C under B under A under
    * root R gives "/R/A/B/C", while a chain with no RootRule gives "/A/B/C".
    */
   private static String getRulePath(Rule rule) {
      StringBuilder path = new StringBuilder();
      Rule curRule = rule;
      do {
         // Inserting '/' at 0 and then the name at 1 puts "/name" in front of the path built so
         // far.
         path.insert(0, '/');
         path.insert(1, curRule.getName());
         curRule = curRule.getParentRule();   
      } while (curRule != null && !(curRule instanceof RootRule));
      
      // The loop stops without adding the RootRule, so it is added here; a null end adds nothing.
      if (curRule != null) {
         path.insert(0, '/');
         path.insert(1, curRule.getName());
      }
      return path.toString();
   }

   /* (non-Javadoc)
    * @see scriptor.trans.rules.EvaluationAdapter#ruleEvaluated(scriptor.trans.rules.QARule)
    */
   public void ruleEvaluated(QARule rule) {
      // Gets the RuleCall registered by ruleAboutToEvaluate; the map is keyed by the rule object,
      // so the end event must pass the same rule.
      Metrics.RuleCall call = (Metrics.RuleCall)ruleToCallMap.get(rule);
      call.getMeasure().setEnd(System.currentTimeMillis());
      setScenarioElementMemoryConsumed(call);
   }

   /**
    * Every element type shares these helpers, so memory is captured the same way for each kind of
    * element.
    */
   private void setScenarioElementInitialMemory(Metrics.ScenarioElement e) {
      e.getMeasure().setInitialMemory();
   }

   private void setScenarioElementMemoryConsumed(Metrics.ScenarioElement e) {
      e.getMeasure().setMemoryConsumed();
   }
}
