// Stand-in for the maker's com.mia.itmf.lm.core module (not served by any registry): told what becomes of a licence connection.
package com.mia.itmf.lm.core;

public interface ILmConnectionListener {

	void refused(String message);

	void closed(String message);
}
