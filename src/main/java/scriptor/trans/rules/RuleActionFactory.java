package scriptor.trans.rules;

import java.util.Arrays;
import java.util.List;

import scriptor.trans.rules.internal.AbstractFactory;
import scriptor.trans.rules.java.JavaAction;
import scriptor.trans.rules.miatl.MIAAction;
import scriptor.trans.rules.rltl.RLAction;

/**
 * Factory that creates <code>RuleAction</code> instances;
 */
public abstract class RuleActionFactory extends AbstractFactory {
	//- DATA
	private static RuleActionFactory[] factories;
	
	//- CONSTRUCTORS
	/**
	 * Protected constructor for subclasses only.
	 */
	protected RuleActionFactory(String kind,String name) {
		super(kind,name);
	}
	//- METHODS
	private static RuleActionFactory[] basicGetFactories() {
		if (factories==null) {
			// Built on first use; the array order sets the order of getFactories() and the lookup
			// priority of getFactory.
			factories = new RuleActionFactory[] {
				MIAAction.FACTORY,
				RLAction.FACTORY,
				JavaAction.FACTORY
			};
		}
		return factories;
	}
	/**
	 * Creates a new <code>RuleAction</code> for a <code>QARule</code>.
	 */
	public abstract RuleAction createAction(QARule rule);
	/**
	 * Gets the different factories that exists for a <code>RuleAction</code>.
	 */
	public static List getFactories() {
		// The list is backed by the shared array, so it has a fixed size and writing through it
		// changes the registry.
		return Arrays.asList(basicGetFactories());
	}
	/**
	 * Gets the factory of a <code>RuleAction</code> given its kind.
	 * @return The right one, or <code>null</code> if not found.
	 */
	public static RuleActionFactory getFactory(String kind) {
		for (int iFactory=0;iFactory<basicGetFactories().length;iFactory++) {
			// Matches on kind only, comparing exactly; the first factory that matches in array
			// order is returned.
			if (basicGetFactories()[iFactory].getKind().equals(kind))
				return basicGetFactories()[iFactory];
		}
		return null;
	}
}
