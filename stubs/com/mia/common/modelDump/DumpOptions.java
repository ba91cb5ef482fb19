// Stand-in for the maker's com.mia.common module (not served by any registry): how ModelDumper writes a model.
package com.mia.common.modelDump;

import java.util.regex.Pattern;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class DumpOptions {

	private final boolean flatDump;

	private final boolean useTabularFormat;

	private final Pattern excludeKeyPattern;

	private final KeyProvider<EObject> keyProvider;

	public DumpOptions() {
		this(false, false, null, null);
	}

	public DumpOptions(boolean flatDump, boolean useTabularFormat, String excludeKeyRegex) {
		this(flatDump, useTabularFormat, excludeKeyRegex, null);
	}

	@SuppressWarnings("unchecked")
	public DumpOptions(boolean flatDump, boolean useTabularFormat, String excludeKeyRegex,
			KeyProvider<? extends EObject> keyProvider) {
		this.flatDump = flatDump;
		this.useTabularFormat = useTabularFormat;
		this.excludeKeyPattern = excludeKeyRegex == null || excludeKeyRegex.length() == 0 ? null
				: Pattern.compile(excludeKeyRegex);
		this.keyProvider = keyProvider == null ? new NameKeyProvider() : (KeyProvider<EObject>) keyProvider;
	}

	/**
	 * A flat dump writes each element alone, without the elements it contains.
	 */
	public boolean isFlatDump() {
		return flatDump;
	}

	/**
	 * Tabular format: one "element, feature, value" line per value, tab separated.
	 */
	public boolean isUseTabularFormat() {
		return useTabularFormat;
	}

	/**
	 * Features whose name matches the exclusion regex are left out of the dump.
	 */
	public boolean isExcluded(String featureName) {
		return excludeKeyPattern != null && excludeKeyPattern.matcher(featureName).matches();
	}

	public KeyProvider<EObject> getKeyProvider() {
		return keyProvider;
	}

	/**
	 * Type name followed by the value of the element's "name" (or else "id") attribute, or by its
	 * URI fragment when it has neither.
	 */
	private static final class NameKeyProvider implements KeyProvider<EObject> {

		public String getHumanReadableKey(EObject element) {
			if (element == null) {
				return "null";
			}
			String type = element.eClass().getName();
			for (String featureName : new String[] { "name", "id" }) {
				EStructuralFeature feature = element.eClass().getEStructuralFeature(featureName);
				if (feature instanceof EAttribute && !feature.isMany()) {
					Object value = element.eGet(feature);
					if (value != null) {
						return type + " \"" + value + "\"";
					}
				}
			}
			String fragment = element.eResource() != null ? element.eResource().getURIFragment(element)
					: EcoreUtil.getURI(element).fragment();
			return type + " " + fragment;
		}
	}
}
