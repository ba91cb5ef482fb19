package scriptor.trans.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Define the kind of arguments in a service
 */
public final class DirectionKind {

	/**
	 * Only these three instances exist because the constructor is private, so equals, which is not
	 * overridden, compares identity.
	 */
	public static final DirectionKind IN = new DirectionKind("in");
	public static final DirectionKind OUT = new DirectionKind("out");
	public static final DirectionKind INOUT = new DirectionKind("inout");

	/** The name of the kind */
	private String name;

	/**
	 * Create the DirectionKind
	 * @param name the name of the direction
	 */
	private DirectionKind(String name) {
		this.name = name;
	}

	/**
	 * Access to the name of this kind of argument service
	 * @return the name of the label
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * List all the values of the direction kind
	 * @return the list of possible values
	 */
	public static List getValues() {
		// A new list is built on every call, so a caller may change it without affecting the
		// constants.
		List result = new ArrayList(3);
		result.add(IN);
		result.add(OUT);
		result.add(INOUT);
		return result;
	}

	/**
	 * Used to know if this kind of dirction is assignable
	 * from another direction kind
	 * @param another the other direction kind
	 * @return true if is possible to do that
	 */
	public boolean isAssignableFrom(DirectionKind another) {
		// IN accepts IN or INOUT, OUT accepts OUT or INOUT, and INOUT accepts all three. A null
		// argument throws NullPointerException when this is IN or OUT, but returns true when this
		// is INOUT.
		if (isIn()) {
			return !another.isOut();
		} else if (isOut()) {
			return !another.isIn();
		} 
		return true;
	}

	/**
	 * Used to know if the direction is IN
	 * @return true if it is
	 */
	public boolean isIn() {
		return equals(IN);
	}

	/**
	 * Used to know if the direction is INOUT
	 * @return true if it is
	 */
	public boolean isInOut() {
		return equals(INOUT);
	}

	/**
	 * Used to know if the direction is OUT
	 * @return true if it is
	 */
	public boolean isOut() {
		return equals(OUT);
	}

	/**
	 * Return the direction kind corresponding to name or
	 * INOUT if it does not exist
	 * @param name the name of the direction ot search
	 * @return the direction
	 */
	public static DirectionKind parse(String name) {
		// Matching is exact and case-sensitive, so "IN" or null gives INOUT, not IN.
		for (Iterator i = getValues().iterator(); i.hasNext(); ) {
			DirectionKind result = (DirectionKind) i.next();
			if (result.getName().equals(name)) {
				return result;
			}
		}
		return INOUT;
	}

	/**
	 * Used to print the object
	 * @return the name of the label
	 */
	public String toString() {
		return getName();
	}
}
