// Stand-in for the maker's com.mia.common module (not served by any registry): iterator helpers.
package com.mia.common.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class IteratorUtils {

	private IteratorUtils() {
	}

	/**
	 * Drains the iterator into a new list; a null iterator gives an empty list.
	 */
	public static <T> List<T> toList(Iterator<? extends T> iterator) {
		List<T> result = new ArrayList<T>();
		if (iterator != null) {
			while (iterator.hasNext()) {
				result.add(iterator.next());
			}
		}
		return result;
	}
}
