// Stand-in for the maker's com.mia.core module (not served by any registry): editing access to a context of named values.
package com.mia.core.context;

import java.util.Collections;
import java.util.Set;

public interface MapEditor {

	/** Editor of an empty map that accepts no value. */
	MapEditor NULL_EDITOR = new MapEditor() {

		public void clear() {
		}

		public Object getValue(String key) {
			return null;
		}

		public boolean isCommonKey(String key) {
			return false;
		}

		public boolean isOverrideSystemKey(String key) {
			return false;
		}

		public boolean isSystemKey(String key) {
			return false;
		}

		public Set<String> keySet() {
			return Collections.emptySet();
		}

		public void removeKey(String key) {
		}

		public void setValue(String key, Object value) {
			throw new UnsupportedOperationException("This context cannot be edited");
		}

		public int size() {
			return 0;
		}
	};

	void clear();

	Object getValue(String key);

	boolean isCommonKey(String key);

	boolean isOverrideSystemKey(String key);

	boolean isSystemKey(String key);

	Set<String> keySet();

	void removeKey(String key);

	void setValue(String key, Object value);

	int size();
}
