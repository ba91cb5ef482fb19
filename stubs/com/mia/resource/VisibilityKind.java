// Stand-in for the maker's com.mia.resource module (not served by any registry): visibility levels of variables, services and models.
package com.mia.resource;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Enum-like visibility. Levels are ordered SYSTEM < PRIVATE < PUBLIC (query and action variables
 * are public ones). toString gives the literal stored in unit files, which parse and valueOf read
 * back.
 */
public final class VisibilityKind {

	public static final VisibilityKind SYSTEM = new VisibilityKind("system", 0);
	public static final VisibilityKind PRIVATE = new VisibilityKind("private", 1);
	public static final VisibilityKind PUBLIC = new VisibilityKind("public", 2);
	public static final VisibilityKind PUBLIC_QUERY = new VisibilityKind("query", 2);
	public static final VisibilityKind PUBLIC_ACTION = new VisibilityKind("action", 2);

	private static final List<VisibilityKind> ALL = Collections.unmodifiableList(Arrays.asList(SYSTEM, PRIVATE, PUBLIC, PUBLIC_QUERY, PUBLIC_ACTION));
	private static final List<VisibilityKind> VARIABLE_VALUES = Collections.unmodifiableList(Arrays.asList(PRIVATE, PUBLIC, PUBLIC_QUERY, PUBLIC_ACTION));
	private static final List<VisibilityKind> ROOT_VARIABLE_VALUES = Collections.singletonList(PUBLIC);

	private final String literal;
	private final int level;

	private VisibilityKind(String literal, int level) {
		this.literal = literal;
		this.level = level;
	}

	/** Visibilities a rule context variable may take. */
	public static List<VisibilityKind> getVariableValues() {
		return VARIABLE_VALUES;
	}

	/** Visibilities a root rule context variable may take. */
	public static List<VisibilityKind> getRootVariableValues() {
		return ROOT_VARIABLE_VALUES;
	}

	/** The kind whose literal (or constant name) is the given text, ignoring case; null if none. */
	public static VisibilityKind parse(String value) {
		if (value == null) {
			return null;
		}
		String text = value.trim();
		for (VisibilityKind kind : ALL) {
			if (kind.literal.equalsIgnoreCase(text)) {
				return kind;
			}
		}
		if (text.equalsIgnoreCase("PUBLIC_QUERY")) {
			return PUBLIC_QUERY;
		}
		if (text.equalsIgnoreCase("PUBLIC_ACTION")) {
			return PUBLIC_ACTION;
		}
		return null;
	}

	/** Used by EMF to read the data type value back from its string form. */
	public static VisibilityKind valueOf(String value) {
		VisibilityKind kind = parse(value);
		if (kind == null) {
			throw new IllegalArgumentException("Unknown visibility \"" + value + "\"");
		}
		return kind;
	}

	/** True if this level is strictly lower than the given one. */
	public boolean isLower(VisibilityKind other) {
		return level < other.level;
	}

	/** True if this level is strictly higher than the given one. */
	public boolean isUpper(VisibilityKind other) {
		return level > other.level;
	}

	@Override
	public String toString() {
		return literal;
	}
}
