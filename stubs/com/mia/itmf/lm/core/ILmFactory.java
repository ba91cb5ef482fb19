// Stand-in for the maker's com.mia.itmf.lm.core module (not served by any registry): creates licence features.
package com.mia.itmf.lm.core;

import com.mia.core.lm.LmFeature;

public interface ILmFactory {

	ILmFactory INSTANCE = new ILmFactory() {
		public LmFeature createLmFeature(String name, String version) {
			return new LmFeature(name, version);
		}
	};

	LmFeature createLmFeature(String name, String version);
}
