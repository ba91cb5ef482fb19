// Stand-in for the maker's com.mia.core module (not served by any registry): helpers on iterators.
package com.mia.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

@SuppressWarnings({ "rawtypes", "unchecked" })
public final class Iterators {

	public static final Iterator EMPTY_ITERATOR = Collections.emptyIterator();

	private Iterators() {
	}

	public static Iterator asIterator(Object[] objects) {
		return Arrays.asList(objects).iterator();
	}

	public static Iterator singleton(Object object) {
		return Collections.singletonList(object).iterator();
	}

	/** Consumes the iterator into a new list. */
	public static List asList(Iterator iterator) {
		List result = new ArrayList();
		addAll(result, iterator);
		return result;
	}

	public static void addAll(Collection collection, Iterator iterator) {
		while (iterator.hasNext()) {
			collection.add(iterator.next());
		}
	}

	/** Position of the first element equal to the given object, or -1. */
	public static int indexOf(Iterator iterator, Object object) {
		for (int index = 0; iterator.hasNext(); index++) {
			if (Objects.equals(iterator.next(), object)) {
				return index;
			}
		}
		return -1;
	}

	/** Element at the given position; IndexOutOfBoundsException when there is none. */
	public static Object get(Iterator iterator, int index) {
		if (index >= 0) {
			for (int i = 0; iterator.hasNext(); i++) {
				Object object = iterator.next();
				if (i == index) {
					return object;
				}
			}
		}
		throw new IndexOutOfBoundsException("No element at index " + index);
	}
}
