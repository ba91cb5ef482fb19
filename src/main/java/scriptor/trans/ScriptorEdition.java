package scriptor.trans;

import scriptor.AbstractScriptorEdition;

/**
 * Each edition is one fixed anonymous subclass instance; the private constructors mean no other
 * editions can exist, and selectEdition always returns one of the four constants.
 */
public abstract class ScriptorEdition extends AbstractScriptorEdition {

	/**
	 * Feature names are held as char arrays and turned into a String only when compared;
	 * getFeatureName hands out the array itself, so a caller writing into it changes the name
	 * every later selectEdition call compares against.
	 */
	private static final char[] MIA_TRANS_ARCHITECT_COM = new char[] {
			'M', 'I', 'A', '_', 'T', 'R', 'A', 'N', 'S', '_', 'A', 'R',
			'C', 'H', 'I', 'T', 'E', 'C', 'T', '_', 'C', 'O', 'M' };
	private static final char[] MIA_TRANS_DEVELOPER_COM = new char[] {
			'M', 'I', 'A', '_', 'T', 'R', 'A', 'N', 'S', '_', 'D', 'E',
			'V', 'E', 'L', 'O', 'P', 'E', 'R', '_', 'C', 'O', 'M' };
	private static final char[] MIA_TRANS_ARCHITECT_ENT = new char[] {
			'M', 'I', 'A', '_', 'T', 'R', 'A', 'N', 'S', '_', 'A', 'R',
			'C', 'H', 'I', 'T', 'E', 'C', 'T'};
	private static final char[] MIA_TRANS_DEVELOPER_ENT = new char[] {
			'M', 'I', 'A', '_', 'T', 'R', 'A', 'N', 'S', '_', 'D', 'E',
			'V', 'E', 'L', 'O', 'P', 'E', 'R'};
	private static final char[] MIA_TRANS_ARCHITECT_PRO = new char[] {
			'M', 'I', 'A', '_', 'T', 'R', 'A', 'N', 'S', '_', 'A', 'R',
			'C', 'H', 'I', 'T', 'E', 'C', 'T', '_', 'P', 'R', 'O' };
	private static final char[] MIA_TRANS_DEVELOPER_PRO = new char[] {
			'M', 'I', 'A', '_', 'T', 'R', 'A', 'N', 'S', '_', 'D', 'E',
			'V', 'E', 'L', 'O', 'P', 'E', 'R', '_', 'P', 'R', 'O' };


	/**
	 * Select the correct edition corresponding to the parameter
	 * @param name the name of the feature
	 * @return the feature corresponding to the parameter
	 */
	public static final ScriptorEdition selectEdition(String name) {
		// The community and pro names begin with the shorter enterprise names, so these longer
		// prefixes must be tested first; moving the enterprise checks up would make every
		// community or pro name resolve to an enterprise edition. A null name throws
		// NullPointerException here.
		if (name.startsWith(new String(MIA_TRANS_ARCHITECT_COM))) {
			return ScriptorEdition.ARCHITECT_COM;
		} else if (name.startsWith(new String(MIA_TRANS_DEVELOPER_COM))) {
			return ScriptorEdition.DEVELOPER_COM;
		}else if (name.startsWith(new String(MIA_TRANS_ARCHITECT_PRO))) {
			// Pro names map to the community editions, not to distinct instances.
			return ScriptorEdition.ARCHITECT_COM;
		} else if (name.startsWith(new String(MIA_TRANS_DEVELOPER_PRO))) {
			return ScriptorEdition.DEVELOPER_COM;
		} else if (name.startsWith(new String(MIA_TRANS_ARCHITECT_ENT))) {
			return ScriptorEdition.ARCHITECT_ENT;
		} else if (name.startsWith(new String(MIA_TRANS_DEVELOPER_ENT))) {
			return ScriptorEdition.DEVELOPER_ENT;
		}
		
		// By default
		return ScriptorEdition.ARCHITECT_COM;
	}
	

	/** Developer full version */
	public static final ScriptorEdition DEVELOPER_ENT = new ScriptorEdition(
			"", AbstractScriptorEdition.Edition.DEVELOPER) {

		// The enterprise developer edition keeps the default distribution, but traces and rule
		// editing are both switched off.
		public char[] getFeatureName() {
			return MIA_TRANS_DEVELOPER_ENT;
		}

		@Override
		public boolean canUseTraces() {
			return false;
		}

		@Override
		public boolean canEditRules() {
			return false;
		}
	};

	/** Architect full version */
	public static final ScriptorEdition ARCHITECT_ENT = new ScriptorEdition(
			"", Edition.ARCHITECT) {

		public char[] getFeatureName() {
			return MIA_TRANS_ARCHITECT_ENT;
		}
	};

	/** Developer community version */
	public static final ScriptorEdition DEVELOPER_COM = new ScriptorEdition(
			"", Edition.DEVELOPER, Distribution.COMMUNITY) {

		public char[] getFeatureName() {
			return MIA_TRANS_DEVELOPER_COM;
		}

		@Override
		public boolean canUseTraces() {
			return false;
		}

		@Override
		public boolean canEditRules() {
			return false;
		}
		
		// This declares no @Override, so it only replaces a method if the superclass declares one
		// with this signature.
		public boolean isIntegrable() {return false;}
		
		@Override
		public boolean canUseEngineAPIForAdvancedModelUse() {return false;}
		
		public boolean canUseMetamodelsOtherThanUML() {return false;}
	};

	/** Architect community version */
	public static final ScriptorEdition ARCHITECT_COM = new ScriptorEdition(
			"", Edition.ARCHITECT, Distribution.COMMUNITY) {

		public char[] getFeatureName() {
			return MIA_TRANS_ARCHITECT_COM;
		}

		// The community architect edition can still edit rules and use traces, but its rule
		// services are limited and the engine API is closed to it.
		public boolean isIntegrable() {return false;}

		@Override
		public boolean hasLimitedRulesServices() {return true;}
		
		@Override
		public boolean canUseEngineAPIForAdvancedModelUse() {return false;}
		
		public boolean canUseMetamodelsOtherThanUML() {return false;}
	};

	// ---------------------------------------------------------------------
	//
	// private attributes

	/** The name of the feature */
	private String name;

	// ---------------------------------------------------------------------
	//
	// Constructors

	/**
	 * Create the Software instance
	 * @param name the name of the Feature
	 * @param edition the edition of the tool
	 */
	private ScriptorEdition(String name, AbstractScriptorEdition.Edition edition) {
		// The edition, and the distribution in the other constructor, are kept by the superclass;
		// only the name is stored here, and every constant passes an empty name.
		super(edition);
		this.name = name;
	}

	/**
	 * Create the Software instance
	 * @param name the name of the Feature
	 * @param edition the edition of the tool
	 * @param distribution the distribution of the tool
	 */
	private ScriptorEdition(String name, 
			AbstractScriptorEdition.Edition edition, 
			AbstractScriptorEdition.Distribution distribution) {
		super(edition, distribution);
		this.name = name;
	}

	// ---------------------------------------------------------------------
	//
	// public methods

	/**
	 * Access to the name of the Software
	 * @return the name of the Software
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Access to the name of the Scriptor feature
	 * @return the name of the Feature
	 */
	public abstract char[] getFeatureName();

	/**
	 * Used to know if we can use the traces in this edition 
	 * @return true if it is possible to use traces
	 */
	public boolean canUseTraces() {
		// Defaults here are the most permissive; each edition constant turns off only what it
		// overrides.
		return true;
	}

	/**
	 * Used to know if we can edit rules in this edition
	 * @return true if it is possible to edit rules
	 */
	public boolean canEditRules() {
		return true;
	}

	/**
	 * Used to know if rules services are available
	 * in this edition
	 * @return true if the services are limited
	 */
	public boolean hasLimitedRulesServices() {
		return false;
	}

	/**
	 * Used to know if the engine API can be used to perform
	 * advanced works (metamodels) in r-scripts
	 * @return true if the engine API can be used to
	 * perform advanced
	 */
	public boolean canUseEngineAPIForAdvancedModelUse() {
		return true;
	}
}
