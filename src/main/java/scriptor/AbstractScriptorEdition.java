package scriptor;

import com.mia.core.util.Filter;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.resource.ConnectorException;

/**
 * An edition of the tool (architect or developer) in a distribution (the default one or the
 * community one).
 */
public abstract class AbstractScriptorEdition {

	/** The editions; the name is the one used in the feature names and the settings. */
	public enum Edition {
		ARCHITECT("ARCHITECT"), DEVELOPER("DEVELOPER");

		private final String name;

		private Edition(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/** The distributions; the name is the suffix of the feature names (empty for the default one). */
	public enum Distribution {
		/**
		 * The default distribution's name is empty, so its feature names carry no suffix.
		 */
		DEFAULT(""), COMMUNITY("COM");

		private final String name;

		private Distribution(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public boolean isCommunity() {
			return this == COMMUNITY;
		}
	}

	/** No edition of this build restricts the metamodels that may be loaded. */
	private static final Filter<MetamodelDefinition> ALL_METAMODELS = new Filter<MetamodelDefinition>() {
		public MetamodelDefinition filter(MetamodelDefinition metamodel) {
			return metamodel;
		}
	};

	private final Edition edition;
	private final Distribution distribution;

	/**
	 * Uses the default distribution.
	 */
	protected AbstractScriptorEdition(Edition edition) {
		this(edition, Distribution.DEFAULT);
	}

	protected AbstractScriptorEdition(Edition edition, Distribution distribution) {
		this.edition = edition;
		this.distribution = distribution;
	}

	public Edition getEdition() {
		return edition;
	}

	public Distribution getDistribution() {
		return distribution;
	}

	/**
	 * Filter of the metamodels the repository offers in this edition.
	 */
	public Filter<MetamodelDefinition> getMetamodelFilter() {
		// The same filter for every edition: it lets each metamodel through unchanged.
		return ALL_METAMODELS;
	}

	/**
	 * Checks that a connector may be used in this distribution. The connectors of this build
	 * require no particular distribution, so only a missing connector is refused.
	 */
	public void checkRequiredDistributionForConnector(MiaResourceFactory connector) throws ConnectorException {
		// Only a null connector is refused; the message names the edition.
		if (connector == null) {
			throw new ConnectorException("No model connector given for the " + getEdition().getName()
					+ " edition");
		}
	}
}
