// Stand-in for the maker's com.mia.itmf.lm.core module (not served by any registry): told what becomes of a licence connection.
package com.mia.itmf.lm.core;

public interface ILmConnectionListener {

	void opened(String message);

	void refused(String message);

	void evaluation(int nbDays);

	void failed(String message);

	void closed(String message);
}
