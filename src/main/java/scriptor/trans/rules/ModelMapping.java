package scriptor.trans.rules;

import java.util.Collections;
import java.util.Iterator;

import scriptor.trans.rules.internal.AbstractMapping;
import scriptor.trans.rules.internal.ResolvableContainer;

/**
 * Maps, by position, the top model declarations of a called rule set onto the model IDs of the
 * caller's unit.
 */
public class ModelMapping extends AbstractMapping {

	public ModelMapping(RuleSetCaller call) {
		super((ResolvableContainer) call);
	}

	public void copyFrom(ModelMapping mapping) {
		super.copyFrom(mapping);
		// Listeners are told only after every argument has been copied.
		firePropertyChanged("name", true, null, null);
	}

	@Override
	protected Object createDefaultArgument() {
		return null;
	}

	public RuleSetCaller getCall() {
		return (RuleSetCaller) getContainer();
	}

	@Override
	public String getKind() {
		return "Model mapping";
	}

	@Override
	public String getKinds() {
		return "Model mappings";
	}

	/**
	 * Returns one slot per top model declaration of the called rule set; 0 once removed or while
	 * no rule set is bound.
	 */
	@Override
	public int getMappingCount() {
		if (isRemoved()) {
			return 0;
		}
		RuleSet ruleSet = getCall().getCalledRuleSet();
		return ruleSet != null ? ruleSet.getTopModelDeclarations().size() : 0;
	}

	public ModelID getModelID(int index) {
		return (ModelID) getArgument(index);
	}

	public Iterator getModelIDs() {
		return getArguments();
	}

	public boolean setModelID(int index, ModelID modelID) {
		return setArgument(index, modelID);
	}

	/**
	 * Each mapped ID must be declared in the caller's unit, with the metamodel of the called
	 * declaration at the same position.
	 */
	public boolean resolve() {
		// Sizes the slots to the current count first, so a change of the called rule set is seen
		// before checking.
		setSize(getMappingCount());
		RuleSet ruleSet = getCall().getCalledRuleSet();
		Iterator declarations = ruleSet != null ? ruleSet.getTopModelDeclarations().iterator()
				: Collections.emptyIterator();
		Iterator ids = getModelIDs();
		while (ids.hasNext()) {
			ModelID id = (ModelID) ids.next();
			// The first failure stops the check and is kept as the last error.
			if (id == null) {
				setLastError(TypedResolveException.newProjectError(this, "Missing some entries in " + getKind()));
				return false;
			}
			ModelDeclaration model = getCall().getModelDeclarationUnit().getModelDeclaration(id);
			if (model == null) {
				setLastError(TypedResolveException.newProjectError(this, "Unknown " + ModelID.kind() + " \"" + id + "\""));
				return false;
			}
			// The nth ID is paired with the nth called declaration. Their metamodel IDs must be
			// equal.
			if (declarations.hasNext()) {
				ModelDeclaration called = (ModelDeclaration) declarations.next();
				if (!called.getMetaModelID().equals(model.getMetaModelID())) {
					setLastError(TypedResolveException.newProjectError(this, ModelID.kind() + " \"" + id + "\" ("
							+ model.getMetaModelID() + ") is not compatible with \"" + called.getModelID() + "\" ("
							+ called.getMetaModelID() + ")"));
					return false;
				}
			}
		}
		// Clears any error left by an earlier failed resolve.
		setLastError(null);
		return true;
	}
}
