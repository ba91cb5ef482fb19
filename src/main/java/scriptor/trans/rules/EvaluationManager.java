/*
 * Abstract base for evaluation managers that keeps the Scriptor, an array of listeners and lazily
 * built context data. Each fire method passes one event to every registered listener in the order
 * they were added. Subclasses supply the current context and the about-to-evaluate and evaluated
 * hooks. ensureIsNotAborted reads the context data's console to detect a cancel request, but only
 * while a context is current.
 */
package scriptor.trans.rules;

import com.mia.core.console.Console;
import com.mia.core.util.AbortedException;
import com.mia.resource.MiaResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.common.util.URI;

import scriptor.trans.Scriptor;
import scriptor.trans.rules.internal.BasicEvaluationContextData;
import scriptor.trans.trace.Trace;

public abstract class EvaluationManager implements IEvaluationManager {

  private Scriptor scriptor;
  /**
   * Never null: it starts empty, and add and remove each build a new array rather than editing the
   * old one.
   */
  private EvaluationListener[] listeners;
  /**
   * Left null until getEvaluationContextData first needs it.
   */
  private IEvaluationContextData contextData;

  public EvaluationManager(Scriptor scriptor) {
    this.scriptor = scriptor;
    // Starting with an empty array lets every fire loop run zero times before any listener is
    // added.
    listeners = new EvaluationListener[0];
  }

  /**
   * Appends without checking for duplicates, so a listener added twice gets every event twice.
   * With 2 listeners, a 3-slot array is built, slots 0 and 1 are copied over, and the new one goes
   * into slot 2.
   */
  public final void addEvaluationListener(final EvaluationListener listener) {
    int length = listeners.length;
    EvaluationListener[] newListeners = new EvaluationListener[length + 1];
    // Nothing to copy when no listener is registered yet.
    if (length > 0) {
      System.arraycopy(listeners, 0, newListeners, 0, length);
    }
    newListeners[length] = listener;
    listeners = newListeners;
  }

  /**
   * Ensures that the running evaluation has not been cancelled through
   * the console.
   * 
   * @throws AbortedException if an abort request has been read from the
   *   console while an evaluation context is active
   */
  final void ensureIsNotAborted() {
    // With no current context, no console read happens and the call returns at once.
    EvaluationContext current = getCurrentEvaluationContext();
    if (current != null) {
      // Only a read equal to Console.ABORT_REQUEST raises AbortedException; any other value lets
      // the evaluation go on.
      if (getEvaluationContextData()
        .getConsole()
        .read() == Console.ABORT_REQUEST) { throw new AbortedException(
        "User cancelled evaluation"); }
    }
  }

  /**
   * Hook for subclasses to announce that a context is about to be evaluated; it may refuse by
   * throwing EvaluationException.
   */
  protected abstract void fireAboutToEvaluate(EvaluationContext context)
    throws EvaluationException;

  protected abstract void fireEvaluated(EvaluationContext context)
    throws EvaluationException;

  /**
   * Null means no evaluation is running, which ensureIsNotAborted treats as nothing to check.
   */
  public abstract EvaluationContext getCurrentEvaluationContext();

  final void fireModelAboutToLoad(
    final ScenarioLoadModel element,
    final MiaResource model,
    final String loadTransfoName,
    final File inputFile) {
    // Same pattern as the other fire methods: each listener is called in turn, and an exception
    // from one stops the rest.
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].modelAboutToLoad(element, model, loadTransfoName, inputFile);
    }
  }

  final void fireModelAboutToWrite(
    final ScenarioWriteModel element,
    final MiaResource model,
    final String writeTransfoName,
    final File outputFile) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].modelAboutToWrite(
        element,
        model,
        writeTransfoName,
        outputFile);
    }
  }

  final void fireModelLoaded(
    final ScenarioLoadModel element,
    final MiaResource model,
    final String loadTransfoName,
    final File inputFile) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].modelLoaded(element, model, loadTransfoName, inputFile);
    }
  }

  final void fireModelWritten(
    final ScenarioWriteModel element,
    final MiaResource model,
    final String writeTransfoName,
    final File outputFile) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].modelWritten(element, model, writeTransfoName, outputFile);
    }
  }

  /**
   * Routes to the URI overload of modelAboutToLoad; the File-based fire method above uses the
   * other overload.
   */
  final void fireModelAboutToLoadFromURI(
    final ScenarioLoadModel element,
    final MiaResource model,
    final String loadTransfoName,
    final URI uri) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].modelAboutToLoad(element, model, loadTransfoName, uri);
    }
  }

  final void fireModelAboutToWriteFromURI(
    final ScenarioWriteModel element,
    final MiaResource model,
    final String writeTransfoName,
    final URI uri) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].modelAboutToWrite(element, model, writeTransfoName, uri);
    }
  }

  final void fireModelLoadedFromURI(
    final ScenarioLoadModel element,
    final MiaResource model,
    final String loadTransfoName,
    final URI uri) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].modelLoaded(element, model, loadTransfoName, uri);
    }
  }

  final void fireModelWrittenFromURI(
    final ScenarioWriteModel element,
    final MiaResource model,
    final String writeTransfoName,
    final URI uri) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].modelWritten(element, model, writeTransfoName, uri);
    }
  }

  final void fireRuleAboutToEvaluate(QARule rule) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].ruleAboutToEvaluate(rule);
    }
  }

  final void fireRuleEvaluated(QARule rule) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].ruleEvaluated(rule);
    }
  }

  final void fireRuleQueryAboutToApply(QARule rule) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].ruleQueryAboutToApply(rule);
    }
  }

  /**
   * Short-circuits at the first false, so later listeners are not called. With no listeners the
   * loop never runs and true is returned.
   */
  final boolean fireRuleActionAboutToApply(QARule rule) {
    for (int i = 0; i < listeners.length; i++) {
      if (!listeners[i].ruleActionAboutToApply(rule)) { return false; }
    }
    return true;
  }

  final void fireRuleActionApplied(QARule rule) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].ruleActionApplied(rule);
    }
  }

  final void fireRuleQueryApplied(QARule rule, List contexts) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].ruleQueryApplied(rule, contexts);
    }
  }

  final void fireRuleSetAboutToCall(final RuleSetCaller element) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].ruleSetAboutToCall(element);
    }
  }

  final void fireRuleSetAboutToEvaluate(RuleSet ruleSet) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].ruleSetAboutToEvaluate(ruleSet);
    }
  }

  final void fireRuleSetCalled(final RuleSetCaller element) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].ruleSetCalled(element);
    }
  }

  final void fireRuleSetEvaluated(RuleSet ruleSet) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].ruleSetEvaluated(ruleSet);
    }
  }

  final void fireRuleSetPassAboutToEvaluate(RuleSet ruleSet, int pass) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].ruleSetPassAboutToEvaluate(ruleSet, pass);
    }
  }

  final void fireRuleSetPassEvaluated(RuleSet ruleSet, int pass) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].ruleSetPassEvaluated(ruleSet, pass);
    }
  }

  final void fireScenarioAboutToEvaluate(final Scenario element) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].scenarioAboutToEvaluate(element);
    }
  }

  final void fireScenarioEvaluated(final Scenario element) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].scenarioEvaluated(element);
    }
  }

  final void fireServiceAboutToEvaluate(
    Service serviceInstance,
    List parameters) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].serviceAboutToEvaluate(serviceInstance, parameters);
    }
  }

  final void fireServiceEvaluated(
    Service serviceInstance,
    List parameters,
    Object ret) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].serviceEvaluated(serviceInstance, parameters, ret);
    }
  }

  /**
   * Tells every listener that the transformation failed, passing the exception it failed with.
   */
  final void fireTransformationFailed(Exception e) {
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].transformationFailed(e);
    }
  }

  public final Scriptor getScriptor() {
    return scriptor;
  }

  /**
   * List.remove drops only the first element equal to the listener. An unregistered listener
   * leaves the contents unchanged, though a new array is still built.
   */
  public final void removeEvaluationListener(
    final EvaluationListener listener) {
    List<EvaluationListener> list = new ArrayList<EvaluationListener>(Arrays
      .asList(listeners));
    list.remove(listener);
    // Sized to what remains, so the array never has null slots for the fire loops to hit.
    listeners = new EvaluationListener[list.size()];
    list.toArray(listeners);
  }

  /**
   * Gives no trace at this level; the method is not final, so subclasses can return one.
   */
  public Trace getTrace() {
    return null;
  }

  /**
   * Built from the Scriptor on first call; later calls return the same instance, so a console set
   * on it is kept.
   */
  public IEvaluationContextData getEvaluationContextData() {
    if (contextData == null) {
      contextData = new BasicEvaluationContextData(getScriptor());
    }
    return contextData;
  }
}
