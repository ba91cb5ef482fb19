/*
 * Binds a rule variable to instances of one metamodel class within one model. resolve must run
 * first: it checks the model ID, looks up the class into meta, reports ambiguous or unknown type
 * names, and only then resolves the variable; until it succeeds meta is null. As a query, an
 * unbound variable is enumerated over every instance of the type, each tried against the rest of
 * the operator chain, while a bound variable is filtered by type, inverted when the not flag is
 * set. As an action or service it creates a new instance and assigns it to the variable.
 */
package scriptor.trans.rules.rltl;

import com.mia.common.ResolveException;
import com.mia.resource.MiaEcoreUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.Variable;
import scriptor.trans.rules.interpreted.ActionOperator;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.QueryOperator;
import scriptor.trans.rules.interpreted.ServiceOperator;

public final class TypeOperator extends Operator implements QueryOperator,
		ActionOperator, ServiceOperator {

	private RLVariable variable;

	private String modelID;

	private String typeName;

	/**
	 * Resolved class for typeName; null before resolve and reset to null at the start of each
	 * resolve.
	 */
	private EClass meta;

	public TypeOperator(RLVariable variable, String modelID, String typeName) {
		this.variable = variable;
		this.typeName = typeName;
		// modelID is null when the parsed type name had no qualifier; resolve then fails with
		// "Missing model ID".
		setModelID(modelID);
	}

	public void evaluateAction(InterpretedContext context)
			throws EvaluationException {
		// The created object is dropped here; evaluateService already binds it to the variable.
		evaluateService(context);
	}

	public void evaluateQuery(InterpretedContext context, List operators,
			int operatorIndex) throws EvaluationException {
		Object variableValue = getVariable().getValue(context);
		if (variableValue == null) {
			// A negated test cannot enumerate everything not of this type, so an unbound variable
			// is rejected instead of generating values.
			if (isNotOperator()) {
				throw new EvaluationException("Can't evaluate a not operator \""
						+ this + "\" when " + Variable.kind() + " \""
						+ getVariable() + "\" has no assigned value");
			}
			List values = context.getTransformationManager().allOfType(
					getModelID(), getMeta());
			// Backtracking: each instance is bound in turn, the operators from operatorIndex + 1
			// run with that binding, then the local binding is cleared so the next candidate
			// starts unbound; with three instances the continuation runs three times, with none it
			// never runs.
			for (Iterator i = values.iterator(); i.hasNext();) {
				getVariable().setValue(context, i.next());
				evaluateNextQueryOperator(context, operators, operatorIndex + 1);
				getVariable().clearLocal(context);
			}

		} else {
			boolean isCorrectType;
			// Values that are not EObjects, such as constants, never count as of the type, so a
			// negated test lets them through.
			if (variableValue instanceof EObject)
				isCorrectType = context.getTransformationManager().isOfType(
						(EObject) variableValue, getMeta());
			else
				isCorrectType = false;
			// Bound variable: a pure filter, the continuation runs once or not at all and the
			// value is left as is.
			if (isNotOperator()) {
				if (!isCorrectType) {
					evaluateNextQueryOperator(context, operators,
							operatorIndex + 1);
				}
			} else {
				if (isCorrectType) {
					evaluateNextQueryOperator(context, operators,
							operatorIndex + 1);
				}
			}
		}
	}

	public Object evaluateService(InterpretedContext context)
			throws EvaluationException {
		EObject object = context.getTransformationManager().createInstance(
				getModelID(), getMeta(), true);
		// Any earlier value of the variable is overwritten by the new instance.
		getVariable().setValue(context, object);
		return object;
	}

	/**
	 * @return Returns the type.
	 */
	private EClass getMeta() {
		return meta;
	}

	/**
	 * @return Returns the modelID.
	 */
	public String getModelID() {
		return modelID;
	}

	/**
	 * @return Returns the typeName.
	 */
	public String getTypeName() {
		return typeName;
	}

	/**
	 * @return Returns the variable.
	 */
	public RLVariable getVariable() {
		return variable;
	}

	public void resolve(BuilderContext context) throws ResolveException {
		// Clearing first means a failed resolve leaves no type from an earlier resolve behind.
		setMeta(null);
		if (getModelID() == null) {
			throw context.createBuildException(this, "Missing model ID");
		}
		if (context.getHelper().findModelID(getModelID()) == null) {
			throw context.createBuildException(this, "Unknown model ID \""
					+ getModelID() + "\"");
		}

		setMeta(context.getHelper().findMetaObject(getModelID(), getTypeName()));

		// A null lookup is split into two errors: candidates present means the short name matched
		// several classes, none means the name is unknown.
		if (getMeta() == null) {
			List candidates = context.getHelper()
					.getMetaCandidatesForAmbiguousReference(getModelID(),
							getTypeName());
			if (candidates != null && candidates.size() > 0) {
				// iterate over the candidate list
				Iterator anIt = candidates.iterator();
				// process the first element of the list
				EClass aCandidate = (EClass) (anIt.next()); 
				// Builds a comma-separated list, e.g. candidates with qualified names a.Foo and
				// b.Foo give "a.Foo, b.Foo" in the message.
				String candidatesQualifiedNames = MiaEcoreUtil.getQualifiedName(aCandidate);
				// then the other ones (appending a "," between items)
				while (anIt.hasNext()) {
					aCandidate = (EClass) (anIt.next());
					candidatesQualifiedNames += ", "+MiaEcoreUtil.getQualifiedName(aCandidate);
				}
				throw context.createBuildException(this, "Type \""
						+ getTypeName() + "\" is ambiguous" + " for model \""
						+ getModelID()
						+ "\". Use a qualified name among {"+candidatesQualifiedNames+"}.");
			} else {
				throw context.createBuildException(this, "Operation"
					+ " not supported for the unknown type \""
					+ getTypeName() + "\"");
		}

		}
		// Reached only when meta is set; every failure above throws first.
		getVariable().resolve(context, this);
	}

	/**
	 * @param meta
	 *            The type to set.
	 */
	private void setMeta(EClass meta) {
		this.meta = meta;
	}

	/**
	 * @param modelID
	 *            The modelID to set.
	 */
	public void setModelID(String modelID) {
		this.modelID = modelID;
	}

	public String toString() {
		// e.g. a negated operator with model src, type Class and variable c prints "!
		// src.Class(c)"; without a model ID the "src." part is left out.
		return (isNotOperator() ? "! " : "")
				+ ((this.getModelID() != null) ? this.getModelID() + "." : "")
				+ this.getTypeName() + "(" + getVariable().getName() + ")";
	}

	public List<Operand> getOperands() {
		// The variable is held outside the operand list, so a type operator reports no operands.
		return Collections.emptyList();
	}
}
