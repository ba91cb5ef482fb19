/*
 * Callbacks that an evaluation reports to observers, mostly as before/after pairs. The pairs cover
 * rules, their queries and actions, rule sets and their numbered passes, service calls, model
 * loads and writes, rule set calls and scenarios, plus a final failure notice. Model load and
 * write events each come in two overloads, one for a local File and one for an EMF URI.
 * EvaluationManager holds the registered listeners and calls them in registration order.
 */
package scriptor.trans.rules;

import com.mia.resource.MiaResource;

import java.io.File;
import java.util.EventListener;
import java.util.List;

import org.eclipse.emf.common.util.URI;

public interface EvaluationListener extends EventListener {

  void ruleAboutToEvaluate(QARule element);

  void ruleEvaluated(QARule element);

  void ruleQueryAboutToApply(QARule qaRule);

  /**
   * Receives the list of contexts that the query produced for the rule, after the query has run.
   */
  void ruleQueryApplied(QARule qaRule, List contexts);

  /**
   * Only callback with a result: EvaluationManager stops at the first listener that returns false
   * and reports false itself, so later listeners are not asked.
   */
  boolean ruleActionAboutToApply(QARule qaRule);

  void ruleActionApplied(QARule qaRule);

  void ruleSetAboutToEvaluate(RuleSet ruleSet);

  void ruleSetEvaluated(RuleSet ruleSet);

  void serviceAboutToEvaluate(Service serviceInstance, List parameters);

  void serviceEvaluated(Service serviceInstance, List parameters, Object ret);

  void modelAboutToLoad(
    final ScenarioLoadModel element,
    final MiaResource model,
    String loadTransfoName,
    final File inputFile);

  void modelLoaded(
    final ScenarioLoadModel element,
    final MiaResource model,
    String loadTransfoName,
    final File inputFile);

  /**
   * URI form of the load event, reached through the manager's fireModelAboutToLoadFromURI rather
   * than the File-based fire method.
   */
  void modelAboutToLoad(
    final ScenarioLoadModel element,
    final MiaResource model,
    String loadTransfoName,
    final URI uri);

  void modelLoaded(
    final ScenarioLoadModel element,
    final MiaResource model,
    String loadTransfoName,
    final URI uri);

  void modelAboutToWrite(
    final ScenarioWriteModel element,
    final MiaResource model,
    String writeTransfoName,
    final File outputFile);

  void modelWritten(
    final ScenarioWriteModel element,
    final MiaResource model,
    String writeTransfoName,
    final File outputFile);

  void modelAboutToWrite(
    final ScenarioWriteModel element,
    final MiaResource model,
    String writeTransfoName,
    final URI uri);

  void modelWritten(
    final ScenarioWriteModel element,
    final MiaResource model,
    String writeTransfoName,
    final URI uri);

  void ruleSetAboutToCall(final RuleSetCaller element);

  void ruleSetCalled(final RuleSetCaller element);

  /**
   * The pass argument is the number of the rule set pass that is starting; the matching end event
   * gets the same number.
   */
  void ruleSetPassAboutToEvaluate(RuleSet ruleSet, int pass);

  void ruleSetPassEvaluated(RuleSet ruleSet, int pass);

  void scenarioAboutToEvaluate(final Scenario element);

  void scenarioEvaluated(final Scenario element);

  void transformationFailed(Exception e);
}
