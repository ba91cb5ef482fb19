// Stand-in for the maker's com.mia.itmf.lm.core module (not served by any registry): a connection to the licence manager for one feature.
package com.mia.itmf.lm.core;

public interface ILmConnection {

	/** True when the licence manager refused the feature. */
	boolean isRefused();

	/** The policy asked by callers before an access; the one last set. */
	IAccessPolicy getAccessPolicy();

	void setAccessPolicy(IAccessPolicy policy);

	/** Stops watching the licence while a long job runs. */
	void suspend();

	void resume();

	void close();
}
