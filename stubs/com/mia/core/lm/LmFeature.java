// Stand-in for the maker's com.mia.core module (not served by any registry): a licensed feature, by name and version.
package com.mia.core.lm;

public class LmFeature {

	private final String name;
	private final String version;

	public LmFeature(String name, String version) {
		this.name = name;
		this.version = version;
	}

	@Override
	public String toString() {
		return version == null || version.length() == 0 ? name : name + " " + version;
	}
}
