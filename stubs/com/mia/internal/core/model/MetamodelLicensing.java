// Stand-in for the maker's com.mia.internal.core module (not served by any registry): which metamodels need a licence.
package com.mia.internal.core.model;

import com.mia.core.lm.LmFeature;

/**
 * A metamodel definition that carries a signature is a licensed metamodel: the signature names
 * the feature that controls it. Unsigned metamodels are not controlled.
 */
public final class MetamodelLicensing {

	private MetamodelLicensing() {
	}

	/**
	 * @param signature signature of the metamodel definition, null or empty when unsigned
	 * @param toolFeatureName feature of the tool using the metamodel
	 * @return the feature controlling the metamodel, or null when it is not controlled
	 */
	public static LmFeature getFeatureName(String signature, String toolFeatureName) {
		if (signature == null || signature.trim().length() == 0) {
			return null;
		}
		return new LmFeature(signature.trim(), null);
	}
}
