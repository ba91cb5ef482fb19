// Stand-in for the maker's com.mia.itmf.lm.core module (not served by any registry): a licence manager.
package com.mia.itmf.lm.core;

import com.mia.core.lm.LmFeature;

public interface ILmManager {

	String getName();

	/** Opens a connection for the feature; the listener (may be null) is told the outcome. */
	ILmConnection openConnection(LmFeature feature, ILmConnectionListener listener);
}
