/*
 * A rule that invokes another rule set through a project reference, holding model and context
 * mappings for the call. Binding resolves the reference when no supplier is set and records an
 * error if the name is not found. Evaluation binds first, fails on a stored error, then evaluates
 * the called set between the manager's about-to-call and called notifications. Resolution also
 * checks the called set for errors and then resolves the model mapping.
 */
package scriptor.trans.rules;

import com.mia.core.util.AbortedException;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import scriptor.trans.rules.internal.ProjectUnitReference;
import scriptor.trans.rules.internal.RuleSetCallContextMapping;

public class RuleSetCall
		extends Rule
		implements RuleSetCaller {
	/**
	 * Looks up the supplier in the given project by the rule set kind and the supplier name.
	 */
	static class RuleSetReference extends
			ProjectUnitReference {
		RuleSetReference(
				Project project,
				RuleSetCall client,
				String supplierName) {
			super(
					project.getManager(),
					project.getName(),
					client,
					RuleSet.kind(),
					supplierName);
		}
	}
	private RuleSetReference reference;
	private ModelMapping modelMapping;
	private ContextMapping contextMapping;

	/**
	 * Both constructors create the two mappings and register them with the resolve manager.
	 */
	RuleSetCall(
			Rule parent,
			String name) {
		super(
				parent,
				name);
		getResolveManager().add(
				getModelMapping());
		getResolveManager().add(
				getContextMapping());
	}

	RuleSetCall(
			Rule parent,
			RuleSet calledRuleSet) {
		super(
				parent,
				calledRuleSet.getName());
		setCalledRuleSet(calledRuleSet);
		getResolveManager().add(
				getModelMapping());
		getResolveManager().add(
				getContextMapping());
	}

	@Override
	protected void basicRemove() {
		getResolveManager().removeReferences(
				this);
		if (reference != null) {
			reference.remove();
			reference = null;
		}
		getParentRule().removeRule(
				this);
	}

	public boolean canManageSubRules() {
		return false;
	}

	/**
	 * A bound original is copied with its target set, an unbound one only by name; both mappings
	 * are copied afterwards.
	 */
	public Rule copy(
			Rule parent,
			int index) {
		RuleSetCall call;
		call = null;
		if (getReference().hasSupplier()) {
			call = parent.addCall(
					index,
					getCalledRuleSet());
		} else {
			call = parent.addCall(
					index,
					getName());
		}
		copy(
				this,
				call);
		call.getContextMapping().copyFrom(
				getContextMapping());
		call.getModelMapping().copyFrom(
				getModelMapping());
		return call;
	}

	@Override
	public void evaluate(EvaluationManager manager)
			throws EvaluationException {
		// Binding is retried at each evaluation; on failure the stored error becomes the stack
		// trace of the thrown exception and the called set is not entered.
		bind();
		if (hasError()) {
			throw new EvaluationException(getRuleSet().getProject()
					.getManager().getActionCompiler().createStackTrace(
							getLastError()));
		}
		manager.fireRuleSetAboutToCall(this);
		// Aborts pass through unchanged, evaluation errors get this call added to their stack, and
		// other exceptions are wrapped by their text. Context values are cleared in every case;
		// fireRuleSetCalled runs only on success.
		try {
			getCalledRuleSet().evaluate(
					manager);
		} catch (AbortedException e) {
			throw e;
		} catch (EvaluationException e) {
			e.fillStack(this);
			throw e;
		} catch (Exception cause) {
			EvaluationException e = new EvaluationException(
					cause.toString());
			e.fillStack(this);
			throw e;
		} finally {
			getContext().clearValues();
		}
		manager.fireRuleSetCalled(this);
	}

	/**
	 * Adds the called set and everything it calls in turn; an unbound call adds nothing.
	 */
	protected Set getAllCalledRuleSets() {
		Set calls = super.getAllCalledRuleSets();
		if (getReference().hasSupplier()) {
			calls.add(getCalledRuleSet());
			calls.addAll(getCalledRuleSet()
					.getAllCalledRuleSets());
		}
		return calls;
	}

	public RuleSet getCalledRuleSet() {
		return (RuleSet) getReference().getSupplier();
	}

	protected Set getCalledRuleSets() {
		Set calls = super.getCalledRuleSets();
		if (getReference().hasSupplier()) {
			calls.add(getCalledRuleSet());
		}
		return calls;
	}

	@Override
	protected List basicGetContainedElements() {
		List elements = super.basicGetContainedElements();
		elements.add(getModelMapping());
		elements.add(getContextMapping());
		return elements;
	}

	public ContextMapping getContextMapping() {
		if (contextMapping == null) {
			contextMapping = new RuleSetCallContextMapping(
					this);
		}
		return contextMapping;
	}

	public String getKind() {
		return kind();
	}

	public String getKinds() {
		return kinds();
	}

	public ModelDeclarationUnit getModelDeclarationUnit() {
		return getRuleSet();
	}

	public ModelMapping getModelMapping() {
		if (modelMapping == null) {
			modelMapping = new ModelMapping(
					this);
		}
		return modelMapping;
	}

	/**
	 * The name is the reference's supplier name.
	 */
	public String getName() {
		return getReference().getSupplierName();
	}

	public Set getPotentialCalledObjects() {
		RuleSet ruleSet = getCalledRuleSet();
		if (ruleSet != null) {
			return Collections.singleton(ruleSet);
		}
		return Collections.EMPTY_SET;
	}

	public Set getPotentialInvokers() {
		return Collections.EMPTY_SET;
	}

	/**
	 * Created on first access with an empty supplier name.
	 */
	private RuleSetReference getReference() {
		if (reference == null) {
			reference = new RuleSetReference(getRuleSet().getProject(), this, "");
		}
		return reference;
	}

	public static final String kind() {
		return RuleSet.kind() + " Call";
	}

	public static final String kinds() {
		return RuleSet.kind() + " Calls";
	}

	private RuleSetReference basicGetReference() {
		return reference;
	}

	/**
	 * An existing supplier is kept without a lookup. Returns false and stores a project error when
	 * resolution fails, otherwise clears the last error.
	 */
	public boolean bind() {
		boolean result = true;
		if (getReference().getSupplier() == null && !getReference().resolveReference()) {
			setLastError(TypedResolveException.newProjectError(
					this,
					"Unable to find " + RuleSet.kind() + " \"" + getName() + "\""));
			result = false;
		} else {
			setLastError(null);
		}
		return result;
	}

	/**
	 * Checks in order: removed, bound, called set free of errors, model mapping. Example: if the
	 * called set's last error message is x, the stored message reads Called Rule Set "N" has
	 * errors : x.
	 */
	public boolean resolve() {
		if (isRemoved()) {
			return false;
		}
		if (getReference() == null) {
			return true;
		}
		if (!bind()) {
			return false;
		}
		if (getCalledRuleSet().hasError()) {
			String errorMessage = "Called " + RuleSet.kind() + " \"" + getName() + "\" has errors";
			if (getCalledRuleSet().getLastError() != null
					&& getCalledRuleSet().getLastError().getMessage() != null) {
				errorMessage += " : " + getCalledRuleSet().getLastError().getMessage();
			}
			setLastError(TypedResolveException.newProjectError(this, errorMessage,
					1));
			return false;
		} else {
			setLastError(null);
		}
		if (!getModelMapping().isRemoved()) {
			return getModelMapping().resolve();
		}
		return true;
	}

	public boolean setCalledRuleSet(
			RuleSet ruleSet) {
		return getReference().setSupplier(
				ruleSet);
	}

	public boolean setName(
			String ruleSetName) {
		return getReference().setSupplierName(
				ruleSetName);
	}

	/**
	 * These delegate to the root rule of the called set.
	 */
	public Rule getUltimateSubRule() {
		return getCalledRuleSet().getRootRule().getUltimateSubRule();
	}

	public Rule getLastSubRule() {
		return getCalledRuleSet().getRootRule().getLastSubRule();
	}

	public QARule getClosestRuleInHierarchy(QARule subRuleA, QARule subRuleB) {
		return getCalledRuleSet().getRootRule().getClosestRuleInHierarchy(subRuleA, subRuleB);
	}

	/**
	 * Errors are recomputed by resolving again; javaOnly is ignored.
	 */
	@Override
	public void clearError(boolean javaOnly) {
		resolve();
	}

}
