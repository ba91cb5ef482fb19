/*
 * Key made of a value array and a hash code supplied by the caller, which hashCode returns
 * unchanged; equality requires the same stored hash and arrays that are equal element by element.
 */
package scriptor.trans.rules.internal;

import java.util.ArrayList;
import java.util.Arrays;

class FrozenContext {

	FrozenContext(int hashCode, Object[] values) {
		super();
		// The array is kept as given, not copied.
		this.values = values;
		this.hashCode = hashCode;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o instanceof FrozenContext) {
			FrozenContext context = (FrozenContext) o;
			if (hashCode == context.hashCode && Arrays.equals(values, context.values)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return hashCode;
	}

	@Override
	public String toString() {
		return new ArrayList(Arrays.asList(values)).toString();
	}

	private Object[] values;

	private int hashCode;

}
