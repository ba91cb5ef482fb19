// Stand-in for the maker's com.mia.core module (not served by any registry): an iterator handing out the non-null results of a filter.
package com.mia.core.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class FilteredIterator<T> implements Iterator<T> {

	private final Iterator<? extends T> iterator;
	private final Filter<T> filter;
	private T next;

	public FilteredIterator(Iterator<? extends T> iterator, Filter<T> filter) {
		this.iterator = iterator;
		this.filter = filter;
	}

	@Override
	public boolean hasNext() {
		while (next == null && iterator.hasNext()) {
			next = filter.filter(iterator.next());
		}
		return next != null;
	}

	@Override
	public T next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		T result = next;
		next = null;
		return result;
	}
}
