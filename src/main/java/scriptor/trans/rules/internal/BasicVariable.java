/*
 * Variable whose equality depends only on its name and current value; visibility and type are not
 * compared, and the argument may be any Variable, not just this class.
 */
package scriptor.trans.rules.internal;

import com.mia.resource.VisibilityKind;

import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.Variable;

final class BasicVariable extends Variable {

	protected BasicVariable(String name, VisibilityKind visibility, TypeKind type) {
		super(name, visibility, type);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o instanceof Variable) {
			Variable other = (Variable) o;
			if (!other.getName().equals(getName())) {
				return false;
			}
			// The names are equal: compare the values.
			Object value = getValue();
			Object otherValue = other.getValue();
			// Two null values count as equal; a null on one side only does not.
			if (value == null) {
				if (otherValue == null) {
					return true;
				}
				return false;
			} else if (otherValue != null && value.equals(otherValue)) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

}
