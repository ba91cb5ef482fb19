/*
 * Records a scenario's evaluation as a tree of trace steps by listening to evaluation callbacks.
 * Each "about to" callback adds a new step under the current step and makes it current. The
 * matching completion callback moves back to the parent, so callbacks must arrive in properly
 * nested pairs. The current position is kept as a linked chain of TraceContext objects that starts
 * at the trace's root step; the trace and this chain are both created on first use. EObjects found
 * in parameters, results and rule variables are turned into TracedMIAObject snapshots through a
 * Cache owned by the builder. When the scenario ends, the trace is written to the export file if
 * one was given.
 */
package scriptor.trans.trace;

import com.mia.openapi.trans.LocalContext;
import com.mia.resource.MiaResource;
import com.mia.resource.VisibilityKind;
import com.mia.studio.common.core.internal.utils.DebugUtils;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;
import com.mia.studio.transformation.MiaTransformationPlugin;
import com.mia.studio.transformation.internal.traces.ITraceManager;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

import scriptor.trans.rules.EvaluationListener;
import scriptor.trans.rules.IEvaluationContextData;
import scriptor.trans.rules.ProjectUnit;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.RuleSetCall;
import scriptor.trans.rules.RuleSetCaller;
import scriptor.trans.rules.Scenario;
import scriptor.trans.rules.ScenarioLoadModel;
import scriptor.trans.rules.ScenarioWriteModel;
import scriptor.trans.rules.Service;

public class TraceBuilder implements EvaluationListener {
	
	/**
	 * Passed to ITraceManager when the trace is created; it is kept here and not read anywhere
	 * else in this class.
	 */
	private IEvaluationContextData evaluationData;
	
	private Trace trace;
	private Cache cache;
	private TraceContext context;
	/**
	 * May be null, in which case save writes nothing.
	 */
	private final File traceFile;
	private final String fTraceID;
	
	/**
	 * Memo owned by one builder: it maps each EClass to an array of its features, and each
	 * computed key to the TracedMIAObject built for it. Both maps are raw and never cleared.
	 */
	static class Cache {
		private Map features = new HashMap();
		private Map cache = new HashMap();
		
		/**
		 * Calls getEAllStructuralFeatures once per EClass and reuses the array on later calls, so
		 * the feature order stays the same from call to call.
		 */
		EStructuralFeature[] getAllFeatures(EClass metaObject) {
			EStructuralFeature[] allFeatures = (EStructuralFeature[])this.features.get(metaObject);
			if (allFeatures == null) {
				List values = metaObject.getEAllStructuralFeatures();
				allFeatures = new EStructuralFeature[values.size()];
				values.toArray(allFeatures);
				this.features.put(metaObject, allFeatures);
			}
			return allFeatures;
		}
		
		/**
		 * Builds a text description of the object: its hashCode, then "name=value," for each
		 * feature in order. A list value with one element is written as is; with more elements,
		 * each value gets a ';' in front. Example: hashCode 42, name "a" and tags [x, y] give
		 * "42|name=a,tags=;x;y,". The key computed from this builder is also stored in the
		 * snapshot for equals and hashCode.
		 */
		TracedMIAObject newTracedMIAObject(EObject object) {
			StringBuilder hash = new StringBuilder();
			hash.append(object.hashCode());
			hash.append('|');
			EStructuralFeature[] allFeatures = getAllFeatures(object.eClass());
			for (int i=0; i<allFeatures.length; i++) {
				try {
					EStructuralFeature feature = allFeatures[i];					
					String featureName = feature.getName();
					hash.append(featureName);
					hash.append('=');
					if (!feature.isMany()) {
						Object target = object.eGet(feature);
						if (target != null) {
							EClassifier type = feature.getEType();
							Object targetValue = null;
							if (type instanceof EEnum) targetValue = target;
							else if (type instanceof EDataType) {
								// A data-type value equal to the feature's default is left out, so
								// such an attribute adds only "name=" to the text. A null value is
								// also left out.
								if (feature.getDefaultValue() == null || !feature.getDefaultValue().equals(target))
									targetValue = target;
							}
							else if (type instanceof EClass) targetValue = target.toString();
					 		if (targetValue != null) hash.append(String.valueOf(targetValue));
						}	
					} else {
						List targets = (EList)object.eGet(feature);
						if (!targets.isEmpty()) {
							if (targets.size() != 1) {
								int targetsLength = targets.size();
								List values = new ArrayList(targetsLength);
								for (int j=0; j<targetsLength; j++) {
									String value = targets.get(j).toString();
									values.add(value);
									hash.append(';');
									hash.append(value);
								}
							} else {
								String value = targets.get(0).toString();
								hash.append(value);
							}
						}
					}
				} catch (Exception e) {
					// A feature whose read fails is logged at debug level and skipped. The ','
					// below is still added, so there is still exactly one separator per feature.
					DebugUtils.debug(MiaTransformationPlugin.getDefault(), 
							MessageFormat.format("Metamodel failure encountered in 'newTracedMIAObject' method: {0} int {1}", e, e.getStackTrace()[0])
						);
				}
				hash.append(',');
			}
			Integer hashCode = hash.hashCode();
			// On a miss, the snapshot is built and stored under the key, so a later lookup with
			// the same key returns the same instance.
			TracedMIAObject tracedObject = (TracedMIAObject)cache.get(hashCode);
			if (tracedObject == null) {
				tracedObject = new TracedMIAObject(object, hashCode); 
				cache.put(hashCode, tracedObject);
			}
			return tracedObject;
		}
	}
	
	/**
	 * One link in the stack of open steps: the current step and the context to return to. It is
	 * never modified after construction.
	 */
	public static class TraceContext {
		private TraceContext parent;
		private TraceStep step;
		
		public TraceContext(TraceContext parent, TraceStep step) {
			this.parent = parent;
			this.step = step;
		}
		
		public TraceContext getParent() {
			return this.parent;
		}
		
		public TraceStep getStep() {
			return this.step;
		}
	}
	
	public TraceBuilder(String traceId, IEvaluationContextData manager, File exportFile) {
		this.evaluationData = manager;
		this.traceFile = exportFile;
		this.fTraceID = traceId;
	}
	
	public TraceBuilder(String traceId, IEvaluationContextData manager) {
		this(traceId, manager, null);
	}

	/**
	 * On first use, or after the last pop set the context to null, this starts a new context at
	 * the trace's root step, which also creates the trace if needed.
	 */
	protected TraceContext getContext() {
		if (this.context == null)
			this.context = new TraceContext(null, this.getTrace().getRootStep());
		return this.context;
	}
	
	protected void setContext(TraceContext context) {
		this.context = context;
	}
	
	/**
	 * The step is attached as the last substep of the current step before becoming current. That
	 * order is what lets the getLastSubstep checks later find it.
	 */
	protected void pushContext(TraceStep step) {
		this.getContext().getStep().addSubstep(step);
		this.setContext(new TraceContext(this.getContext(), step));
	}
	
	/**
	 * Popping from the root context leaves null. The next getContext then starts again at the root
	 * step instead of failing.
	 */
	protected void popContext() {
		if (this.getContext().getParent() != null) this.setContext(this.getContext().getParent());
		else this.setContext(null);
	}

	Cache getCache() {
		if (this.cache == null)
			this.cache = new Cache();
		return this.cache;
	}
	
	protected IEvaluationContextData getEvaluationData() {
		return this.evaluationData;
	}
	
	/**
	 * Created on first use through ITraceManager.DEFAULT with the trace id and the evaluation
	 * data.
	 */
	public Trace getTrace() {
		if (this.trace == null) 
			this.trace = ITraceManager.DEFAULT.newTrace(this.fTraceID, this.evaluationData);
		return this.trace;
	}

	/**
	 * A null format means an in-memory model named by its resource; otherwise the file and format
	 * describe an I/O model. The load step stays current until modelLoaded pops it.
	 */
	public void modelAboutToLoad(ScenarioLoadModel element, MiaResource model,
			String format, File file) {
		TracedModel tracedModel = null;
		if (format == null) {
			tracedModel = TracedModel.createUserModel(model.getName());
		} else {
			tracedModel = TracedModel.createIOModel(file, format);
		}
		this.pushContext(new ScenarioLoadModelStep(element, tracedModel));
	}
	
	/**
	 * Same as the File overload, but the I/O model records a URI.
	 */
	public void modelAboutToLoad(ScenarioLoadModel element, MiaResource model,
			String format, URI uri) {
		TracedModel tracedModel = null;
		if (format == null) {
			tracedModel = TracedModel.createUserModel(model.getName());
		} else {
			tracedModel = TracedModel.createIOModel(uri, format);
		}
		this.pushContext(new ScenarioLoadModelStep(element, tracedModel));
	}

	/**
	 * Write steps follow the same rule as load steps and are popped by modelWritten.
	 */
	public void modelAboutToWrite(ScenarioWriteModel element,
			MiaResource model, String format, File file) {
		TracedModel tracedModel = null;
		if (format == null) {
			tracedModel = TracedModel.createUserModel(model.getName());
		} else {
			tracedModel = TracedModel.createIOModel(file, format);
		}
		this.pushContext(new ScenarioWriteModelStep(element, tracedModel));
	}
	
	public void modelAboutToWrite(ScenarioWriteModel element,
			MiaResource model, String format, URI uri) {
		TracedModel tracedModel = null;
		if (format == null) {
			tracedModel = TracedModel.createUserModel(model.getName());
		} else {
			tracedModel = TracedModel.createIOModel(uri, format);
		}
		this.pushContext(new ScenarioWriteModelStep(element, tracedModel));
	}

	/**
	 * Each of these four completion callbacks only pops, closing the step pushed by the matching
	 * "about to" callback.
	 */
	public void modelLoaded(ScenarioLoadModel element, MiaResource model,
			String format, File file) {
		this.popContext();
	}
	
	public void modelLoaded(ScenarioLoadModel element, MiaResource model,
			String format, URI uri) {
		this.popContext();
	}

	public void modelWritten(ScenarioWriteModel element, MiaResource model,
			String format, File file) {
		this.popContext();
	}
	
	public void modelWritten(ScenarioWriteModel element, MiaResource model,
			String format, URI uri) {
		this.popContext();
	}
	
	/**
	 * Always -1 in this class; because it is protected, a subclass can supply a real pass number
	 * for RuleStep.
	 */
	protected int getRuleSetPass(RuleSet ruleSet) {
		return -1;
	}

	/**
	 * Rules of a rule set that cannot be read or modified are not traced. ruleEvaluated makes the
	 * same check, so pushes and pops still balance. Outside a RuleSetStep, a rule is wrapped in a
	 * SubRuleStep. If the last substep is already a SubRuleStep for the same rule, that step is
	 * entered again without being added a second time, so repeated runs of one rule are grouped
	 * together.
	 */
	public void ruleAboutToEvaluate(QARule rule) {
		if (!rule.getRuleSet().canBeReadOrModified()) return;
		if (!(this.getContext().getStep() instanceof RuleSetStep)) {
			TraceStep lastStep = getLastSubstep(this.getContext().getStep());
			if (lastStep != null) {
				if (lastStep instanceof SubRuleStep && ((SubRuleStep)lastStep).getRule().equals(rule)) {
					this.setContext(new TraceContext(this.getContext(), lastStep));
				} else this.pushContext(new SubRuleStep(rule));
			} else this.pushContext(new SubRuleStep(rule));
		}
		// The RuleStep captures the rule's variables as they stand before evaluation, along with
		// the pass number.
		this.pushContext(
			new RuleStep(
				rule, 
				new TracedLocalContext(this, rule, rule.getContext()), 
				this.getRuleSetPass(rule.getRuleSet()))
		);
	}

	public void ruleEvaluated(QARule rule) {
		if (!rule.getRuleSet().canBeReadOrModified()) return;
		this.popContext();
		// After the RuleStep is popped, a current step that is not a RuleSetStep must be the
		// SubRuleStep entered by ruleAboutToEvaluate, so it is closed too.
		if (!(this.getContext().getStep() instanceof RuleSetStep)) this.popContext();
	}

	public void ruleQueryAboutToApply(QARule rule) {
		if (!rule.getRuleSet().canBeReadOrModified()) return;
		this.pushContext(new RuleQueryStep(rule));
	}

	@SuppressWarnings("unchecked")
	public void ruleQueryApplied(QARule rule, List contexts) {
		if (!rule.getRuleSet().canBeReadOrModified()) return;
		if (contexts != null) {
			// Assumes the current step is the RuleQueryStep pushed by ruleQueryAboutToApply. Only
			// LocalContext entries become results, and a null list records nothing but still pops.
			RuleQueryStep step = (RuleQueryStep)this.getContext().getStep();
			for (Iterator i=contexts.iterator(); i.hasNext(); ) {
				Object context = i.next();
				if (context instanceof LocalContext) {
					step.addResult(
						new TracedLocalContext(this, rule, (LocalContext)context)
					);
				}
			}
		}
		this.popContext();
	}
	
	/**
	 * Returns null when the step has no substeps; otherwise the most recently added one.
	 */
	private TraceStep getLastSubstep(TraceStep step) {
		List substeps = step.getSubsteps();
		if (substeps.isEmpty()) return null;
		return (TraceStep)substeps.get(substeps.size()-1);
	}

	/**
	 * Actions run in a row are grouped under one RuleActionsStep: the last one is entered again if
	 * it is the last substep, otherwise a new group is pushed. Returns true on every path,
	 * including for untraced rules.
	 */
	@SuppressWarnings("unchecked")
	public boolean ruleActionAboutToApply(QARule rule) {
		if (!rule.getRuleSet().canBeReadOrModified()) return true;
		TraceStep lastStep = getLastSubstep(this.getContext().getStep());
		if (lastStep != null  && lastStep instanceof RuleActionsStep) {
			this.setContext(new TraceContext(this.getContext(), lastStep));
		} else this.pushContext(new RuleActionsStep());
		this.pushContext(new RuleActionStep(rule));
		return true;
	}

	public void ruleActionApplied(QARule rule) {
		// Casts the current step to the RuleActionStep pushed in ruleActionAboutToApply and
		// records the variables after the action. It then pops twice, once for the action step and
		// once for its RuleActionsStep group.
		if (!rule.getRuleSet().canBeReadOrModified()) return;
		((RuleActionStep)this.getContext().getStep()).setResult(
			new TracedLocalContext(this, rule, rule.getContext())
		);
		this.popContext();
		this.popContext();
	}

	public void ruleSetAboutToCall(RuleSetCaller element) {
		RuleSetCallerStep step = new RuleSetCallerStep(element);
		// Only a RuleSetCall gets a snapshot of its caller context; other RuleSetCaller types get
		// a step with no context.
		if (element instanceof RuleSetCall) {
			step.setContext(
				new TracedLocalContext(this, (RuleSetCall)element, element.getContext())
			);
		}
		this.pushContext(step);
	}

	public void ruleSetCalled(RuleSetCaller element) {
		this.popContext();
	}

	/**
	 * Rule-set start and end record nothing; the tree gets one RuleSetStep per pass instead.
	 */
	public void ruleSetAboutToEvaluate(RuleSet ruleSet) {
	}
	
	public void ruleSetEvaluated(RuleSet ruleSet) {
	}

	public void ruleSetPassAboutToEvaluate(
			RuleSet ruleSet, int passCount) {
		// Each pass is its own step, and its context holds the root rule's variables at the start
		// of that pass.
		RuleSetStep step = new RuleSetStep(ruleSet, passCount);
		step.setContext(
			new TracedLocalContext(
				this, ruleSet.getRootRule(), ruleSet.getRootRule().getContext()
			)
		);
		this.pushContext(step);
	}

	public void ruleSetPassEvaluated(RuleSet ruleSet, int passCount) {
		this.popContext();
	}

	public void scenarioAboutToEvaluate(Scenario scenario) {
		this.pushContext(new ScenarioStep(scenario));
	}

	/**
	 * The scenario step is closed before saving, so the saved tree includes it.
	 */
	public void scenarioEvaluated(Scenario scenario) {
		this.popContext();
		this.save();
	}
	
	public void save() {
		if (this.traceFile != null) {
			this.writeFile(this.traceFile);
		}
	}

	/**
	 * Save failures are logged, not thrown, so the end of a scenario still completes when the file
	 * cannot be written.
	 */
	private void writeFile(File file) {
		try {
			this.getTrace().save(file);
		} catch (Exception ex) {
			MiaStudioLogger.logError(ex, MiaTransformationPlugin.getDefault());
		}		
	}

	public void serviceAboutToEvaluate(Service service, List serviceParameters) {		
		// Services provided by a ProjectUnit that cannot be read or modified are not traced.
		// serviceEvaluated makes the same check so no unmatched pop happens.
		if (service.getProvider() instanceof ProjectUnit &&
				!((ProjectUnit)service.getProvider()).canBeReadOrModified()) return;
		// If service is a system service. Don't trace it
		if (!service.getVisibility().equals(VisibilityKind.SYSTEM)) {
			// The list is copied so that replacing EObjects with snapshots does not change the
			// caller's parameter list.
			List parameters = new ArrayList(serviceParameters);
			for (int i=0; i<parameters.size(); i++) {
				Object parameter = serviceParameters.get(i);
				if (parameter instanceof EObject) {
					parameters.set(i, this.getCache().newTracedMIAObject((EObject)parameter));
				}
			}
			this.pushContext(
				new ServiceStep(service, parameters)
			);
		} else return;
	}

	/**
	 * The filters match serviceAboutToEvaluate, so a pop happens only for a step that was pushed.
	 * A Throwable result is stored as the error, and an EObject result is stored as a snapshot.
	 */
	public void serviceEvaluated(Service service, List parameters, Object result) {
		if (service.getProvider() instanceof ProjectUnit
				&& !((ProjectUnit)service.getProvider()).canBeReadOrModified()) return;
		if (!service.getVisibility().equals(VisibilityKind.SYSTEM)) {
			if (result instanceof Throwable) {
				((ServiceStep)this.getContext().getStep()).setError(
					(Throwable)result
				);
			} else {
				if (result instanceof EObject)
					result = this.getCache().newTracedMIAObject((EObject)result);
				((ServiceStep)this.getContext().getStep()).setResult(
					result
				);
			}
			this.popContext();
		} else { // Service is a system service
			// System services push no step, so nothing is popped. An error is attached only when
			// the current step is an ErrorStep; otherwise it is dropped.
			if (result instanceof Throwable) {
				if (this.getContext().getStep() instanceof ErrorStep) {
					((ErrorStep)this.getContext().getStep()).setError((Throwable)result);
				}
			} else {
				return;
			}
		}
	}

	public void transformationFailed(Exception e) {
	}

	
}
