/*
 * A rule set owns a lazily created root rule holding its rules and local context. Evaluation runs
 * that rule once or, with multiple passes on, again after each pass in which a rule of this set
 * applied or a call to it was about to run. An inner listener is registered only while evaluating.
 * When the models of the top declarations share one transactional editing domain, evaluation runs
 * as a recording command on it. A synchronized list of calls, kept through callAdded and
 * callRemoved, supports binding and lookup by name.
 */
package scriptor.trans.rules;

import com.mia.common.Resolvable;
import com.mia.openapi.trans.LocalContext;
import com.mia.resource.internal.MiaResourceImpl;
import com.mia.studio.transformation.artefact.metamodel.MSTransformationArtefact;
import com.mia.trans.trace.SegmentPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.domain.IEditingDomainProvider;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

import scriptor.trans.Scriptor;

public class RuleSet extends ModelDeclarationUnit implements SegmentPart {
	
	/**
	 * Raises a flag when a rule owned by this set applies its action or a RuleSetCall targeting
	 * this same set is about to run; basicEvaluate reads it to decide on another pass.
	 */
	private class RuleAppliedListener extends EvaluationAdapter {
		private boolean oneRuleApplied;

		@Override
		public void ruleActionApplied(QARule rule) {
			// Once raised, the flag stays true until clear is called.
			if (!oneRuleApplied && rule.getRuleSet().equals(RuleSet.this))
				oneRuleApplied = true;
		}

		@Override
		public void ruleSetAboutToCall(RuleSetCaller element) {
			if (!oneRuleApplied
					&& (element instanceof RuleSetCall)
					&& ((RuleSetCall) element).getCalledRuleSet().equals(RuleSet.this))
				oneRuleApplied = true;
		}

		public boolean getOneRuleApplied() {
			return oneRuleApplied;
		}

		public void clear() {
			oneRuleApplied = false;
		}
	}

	public static final String PROPERTY_MULTIPLE_PASSES = "multiplePasses";

	private RootRule rootRule;
	private boolean multiplePasses;
	private RuleAppliedListener ruleAppliedListener;
	/**
	 * Every access synchronizes on the list itself, so adds, removes and scans never interleave.
	 */
	private final List<RuleSetCall> fAllCalls = new java.util.ArrayList<>();

	/**
	 * getRootRule creates the root rule so it can be registered; the modified flag is then reset
	 * so a new set does not look edited.
	 */
	RuleSet(Project project, String name) {
		super(project, name);
		getResolveManager().add(getRootRule());
		setModified(false);
	}

	@Override
	public EvaluationContext createEvaluationContext() {
		Project project;
		ProjectManager projectManager;
		Scriptor scriptor;
		EvaluationManager evalManager;
		project = getProject();
		projectManager = project.getManager();
		scriptor = projectManager.getScriptor();
		evalManager = scriptor.getEvaluationManager();
		return new EvaluationRuleSetContext(evalManager, this);
	}

	/**
	 * Makes four passes over the top declarations: declare each model with its internal models,
	 * load the in and in-out ones, add a call to this set and map IDs, then write the out and
	 * in-out ones. An in-out model is both loaded and written.
	 */
	public Scenario createScenario(String name) {
		Scenario scenario;
		ScenarioRuleSetCall call;
		ModelMapping mapping;

		scenario = getProject().addScenario(name);
		for (ModelDeclaration model : getTopModelDeclarations()) {
			List<InternalModelBasicInfos> internalModelBasicInfos = new ArrayList<InternalModelBasicInfos>();
			for (ModelDeclaration internalModel : model
					.getInternalModelDeclarations()) {
				internalModelBasicInfos
						.add(new InternalModelBasicInfos(internalModel));
			}
			scenario.addModelDeclaration(model.getMetaModelID(),
					model.getModelID(), model.getDirection(),
					internalModelBasicInfos);
		}
		for (ModelDeclaration model : getTopModelDeclarations()) {
			if (!model.getDirection().isIn() && !model.getDirection().isInOut())
				continue;
			scenario.addLoadModel(model.getModelID());
		}
		call = scenario.addCall(this);
		mapping = call.getModelMapping();
		int index = 0;

		// The mapping is positional: the first top declaration gets index 0, the second 1, and so
		// on.
		for (ModelDeclaration model : getTopModelDeclarations()) {
			mapping.setModelID(index, model.getModelID());
			index++;
		}
		for (ModelDeclaration model : getTopModelDeclarations()) {
			if (!model.getDirection().isOut()
					&& !model.getDirection().isInOut())
				continue;
			scenario.addWriteModel(model.getModelID());
		}
		scenario.setModified(false);
		return scenario;
	}

	/**
	 * Runs directly when no transactional domain is found; otherwise it wraps the work in a
	 * RecordingCommand executed on that domain's command stack.
	 */
	public void evaluate(EvaluationManager manager)
			throws EvaluationException {
		final TransactionalEditingDomain transactionalDomain = getTransactionalEditingDomain();
		if (transactionalDomain == null) {
			basicEvaluate(manager);
		} else {
			transactionalDomain.getCommandStack().execute(
					new RecordingCommand(transactionalDomain) {
						@Override
						public void doExecute() {
							basicEvaluate(manager);
						}
					});
		}
	}

	/**
	 * The finally block removes the listener even when a pass throws.
	 */
	protected final void basicEvaluate(EvaluationManager manager)
			throws EvaluationException {
		try {
			manager.addEvaluationListener(getRuleAppliedListener());
			getRuleAppliedListener().clear();
			int passCount = 0;
			manager.fireRuleSetAboutToEvaluate(this);
			// At least one pass always runs. With multiple passes on, if pass 1 applies a rule and
			// pass 2 applies none, evaluation stops with passCount 2; with it off, there is
			// exactly one pass.
			while ((passCount < 1) || ((getMultiplePasses() && getRuleAppliedListener()
					.getOneRuleApplied()))) {
				passCount++;
				// Resetting here makes the loop condition reflect only the pass just run.
				getRuleAppliedListener().clear();
				manager.fireRuleSetPassAboutToEvaluate(this, passCount);
				getRootRule().evaluate(manager);
				manager.fireRuleSetPassEvaluated(this, passCount);
			}
			manager.fireRuleSetEvaluated(this);
		} finally {
			manager.removeEvaluationListener(getRuleAppliedListener());
		}
	}

	protected Set getAllCalledRuleSets() {
		return getRootRule().getAllCalledRuleSets();
	}

	@Override
	public int getAllSubElementsCount() {
		int count = super.getAllSubElementsCount();

		count += getRootRule().getAllSubElementsCount();
		return count;
	}

	protected Set getCalledRuleSets() {
		return getRootRule().getCalledRuleSets();
	}

	@Override
	protected List basicGetContainedElements() {
		List superElements = super.basicGetContainedElements();
		List elements = new ArrayList(superElements.size() + 1);
		elements.addAll(superElements);
		elements.add(getRootRule());
		return elements;
	}

	public static final String getDefaultFileExtension() {
		return "rst";
	}

	@Override
	public String getKind() {
		return kind();
	}

	public String getKinds() {
		return kinds();
	}

	@Override
	public LocalContext getLocalContext() {
		return getRootRule().getContext();
	}

	public boolean getMultiplePasses() {
		return multiplePasses;
	}

	/**
	 * Created on first access and reused afterwards.
	 */
	public RootRule getRootRule() {
		if (rootRule == null) {
			rootRule = new RootRule(this);
			rootRule.getContext();
		}
		return rootRule;
	}

	protected RuleAppliedListener getRuleAppliedListener() {
		if (ruleAppliedListener == null)
			ruleAppliedListener = new RuleAppliedListener();
		return ruleAppliedListener;
	}

	@Override
	protected void removeContainedElements() {
		// Walks a snapshot so removals cannot disturb the iteration; the root rule is emptied
		// rather than removed.
		for (Resolvable element : new ArrayList<Resolvable>(
				basicGetContainedElements())) {
			if (element instanceof RootRule)
				((RootRule) element).removeAll();
			else
				element.remove();
		}
	}

	public int getSubElementsCount() {
		int count = super.getSubElementsCount();
		count += getRootRule().getSubElementsCount();
		return count;
	}

	/**
	 * True when the root context declares no variables.
	 */
	public boolean isTopLevel() {
		return getRootRule().getContext().getVariables().isEmpty();
	}

	public static final String kind() {
		return "Rule Set";
	}

	public static final String kinds() {
		return "Rule Sets";
	}

	public boolean resolve() {
		return true;
	}

	/**
	 * Returns false with no effect when the value is unchanged; otherwise checkCanModify runs
	 * before any state change, then listeners get old and new values and the set is marked
	 * modified.
	 */
	public boolean setMultiplePasses(boolean multiplePasses) {
		if (getMultiplePasses() == multiplePasses) {
			return false;
		}
		checkCanModify();
		Boolean oldValue = new Boolean(getMultiplePasses());
		this.multiplePasses = multiplePasses;
		firePropertyChanged(PROPERTY_MULTIPLE_PASSES, false, oldValue,
				new Boolean(multiplePasses));
		hasBeenModified();
		return true;
	}

	/**
	 * Only models in the current evaluation context whose decorated resource lives in an external
	 * resource set count. The domain comes from the resource set or from an adapter on it; missing
	 * or non-transactional domains are skipped. Every transactional domain found must be the same
	 * instance, else evaluation fails. Null means none was found.
	 */
	private TransactionalEditingDomain getTransactionalEditingDomain()
			throws EvaluationException {
		TransactionalEditingDomain transactionalDomain = null;
		EvaluationContext context = getProject().getManager().getScriptor()
				.getEvaluationManager().getCurrentEvaluationContext();
		Iterator<ModelID> modelIdIterator = getTopModelDeclarationsIDs();
		while (modelIdIterator.hasNext()) {
			ModelID modelID = modelIdIterator.next();
			MiaResourceImpl resource = (MiaResourceImpl) context
					.getModel(modelID);
			if (resource != null
					&& resource.isDecoratedResourceInExternalResourceSet()) {
				ResourceSet rs = resource.getDecoratedResource()
						.getResourceSet();
				EditingDomain ed = null;
				if (rs instanceof IEditingDomainProvider) {
					ed = ((IEditingDomainProvider) rs).getEditingDomain();
				} else {
					IEditingDomainProvider edp = (IEditingDomainProvider) EcoreUtil
							.getExistingAdapter(rs,
									IEditingDomainProvider.class);
					if (edp != null) {
						ed = edp.getEditingDomain();
					}
				}

				if (ed == null || !(ed instanceof TransactionalEditingDomain)) {
					continue;
				}

				if (transactionalDomain == null) {
					transactionalDomain = (TransactionalEditingDomain) ed;
				} else {
					if (ed != transactionalDomain) {
						throw new EvaluationException(
								"Models involved in ruleset " + getName()
										+ " belong to two different transactional domains");
					}
				}
			}
		}
		return transactionalDomain;
	}

	public void callAdded(RuleSetCall aCall) {
		synchronized (fAllCalls) {
			fAllCalls.add(aCall);
		}
	}

	public void callRemoved(RuleSetCall aCall) {
		synchronized (fAllCalls) {
			fAllCalls.remove(aCall);
		}
	}

	/**
	 * Binds each registered call whose name equals the given name.
	 */
	public void bindCallsOf(String calledElementName) {
		synchronized (fAllCalls) {
			for (Iterator iterator = fAllCalls.iterator(); iterator.hasNext();) {
				RuleSetCall call = (RuleSetCall) iterator.next();
				if (calledElementName.equals(call.getName())) {
					call.bind();
				}
			}
		}
	}

	public boolean hasCallNamed(String name) {
		synchronized (fAllCalls) {
			for (Iterator iterator = fAllCalls.iterator(); iterator.hasNext();) {
				RuleSetCall element = (RuleSetCall) iterator.next();
				if (name.equals(element.getName())) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Also updates when the artefact's name matches a registered call.
	 */
	@Override
	public boolean shouldUpdateIfChanges(MSTransformationArtefact artefact) {
		return super.shouldUpdateIfChanges(artefact) || hasCallNamed(artefact.getName());
	}


}
