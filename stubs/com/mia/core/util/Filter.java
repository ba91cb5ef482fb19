// Stand-in for the maker's com.mia.core module (not served by any registry): a filter for FilteredIterator.
package com.mia.core.util;

/**
 * Returns the element to hand out for the given one (itself or another object), or null to skip it.
 */
public interface Filter<T> {

	T filter(T object);
}
