/*
 * Implements every EvaluationListener callback as a no-op so that a subclass overrides only the
 * evaluation events it cares about. The callbacks cover model loading and writing, scenario,
 * rule-set, pass, rule and service evaluation, and transformation failure. None of them keeps
 * state.
 */
package scriptor.trans.rules;

import com.mia.resource.MiaResource;

import java.io.File;
import java.util.List;

import org.eclipse.emf.common.util.URI;

/**
 * Null implementation of the {@link EvaluationListener} interface, so clients
 * may override just those handler methods they are interested in.
 */
public class EvaluationAdapter implements EvaluationListener {
	/**
	 * Model load and write events come in File and URI variants; a subclass must override both
	 * variants of an event to see every location kind.
	 */
	@Override
	public void modelAboutToLoad(ScenarioLoadModel element,
			MiaResource metamodel, String format, File location) {
	}

	@Override
	public void modelAboutToWrite(ScenarioWriteModel element,
			MiaResource metamodel, String format, File location) {
	}

	@Override
	public void modelAboutToLoad(ScenarioLoadModel element,
			MiaResource metamodel, String format, URI location) {
	}

	@Override
	public void modelAboutToWrite(ScenarioWriteModel element,
			MiaResource metamodel, String format, URI location) {
	}

	@Override
	public void modelLoaded(ScenarioLoadModel element, MiaResource metamodel,
			String format, File location) {
	}

	@Override
	public void modelWritten(ScenarioWriteModel element, MiaResource metamodel,
			String format, File location) {
	}

	@Override
	public void modelLoaded(ScenarioLoadModel element, MiaResource metamodel,
			String format, URI location) {
	}

	@Override
	public void modelWritten(ScenarioWriteModel element, MiaResource metamodel,
			String format, URI location) {
	}

	@Override
	public void ruleAboutToEvaluate(QARule doOnRule) {
	}

	/**
	 * The only callback that returns a value; the adapter always answers true unless a subclass
	 * overrides it.
	 */
	@Override
	public boolean ruleActionAboutToApply(QARule doOnRule) {
		return true;
	}

	@Override
	public void ruleEvaluated(QARule doOnRule) {
	}

	@Override
	public void ruleQueryAboutToApply(QARule doOnRule) {
	}

	/**
	 * The matches list is passed through untouched; this default neither reads nor changes it.
	 */
	@Override
	public void ruleQueryApplied(QARule doOnRule, List matches) {
	}

	@Override
	public void ruleActionApplied(QARule doOnRule) {
	}

	@Override
	public void ruleSetAboutToCall(RuleSetCaller call) {
	}

	@Override
	public void ruleSetAboutToEvaluate(RuleSet ruleSet) {
	}

	@Override
	public void ruleSetCalled(RuleSetCaller call) {
	}

	@Override
	public void ruleSetEvaluated(RuleSet ruleSet) {
	}

	/**
	 * The pass number is passed to both pass callbacks, so a subclass can pair each
	 * about-to-evaluate event with its matching evaluated event.
	 */
	@Override
	public void ruleSetPassAboutToEvaluate(RuleSet ruleSet, int passNumber) {
	}

	@Override
	public void ruleSetPassEvaluated(RuleSet ruleSet, int passNumber) {
	}

	@Override
	public void scenarioAboutToEvaluate(Scenario scenario) {
	}

	@Override
	public void scenarioEvaluated(Scenario scenario) {
	}

	@Override
	public void serviceAboutToEvaluate(Service service, List params) {
	}

	@Override
	public void serviceEvaluated(Service service, List params, Object result) {
	}

	/**
	 * By default the error is ignored, so failures reach a listener only if it overrides this
	 * method.
	 */
	@Override
	public void transformationFailed(Exception error) {
	}
}
