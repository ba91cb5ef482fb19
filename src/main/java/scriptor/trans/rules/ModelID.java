package scriptor.trans.rules;

/**
 * Identifies a model declaration within a unit. Two IDs are equal when their texts are equal, so
 * an ID can be used as a map key.
 */
public final class ModelID {

	private final String id;

	private ModelID(String id) {
		this.id = id;
	}

	public static String kind() {
		return "Model ID";
	}

	/**
	 * Returns the ID of the given text, or null when the text is null or blank.
	 */
	public static ModelID parse(String id) {
		// A blank text gives no ID, so callers test for null. Surrounding spaces are dropped, so "
		// a " and "a" give equal IDs.
		if (id == null || id.trim().length() == 0) {
			return null;
		}
		return new ModelID(id.trim());
	}

	/**
	 * True only for a non-empty name that starts and continues as a Java identifier may. Keywords
	 * such as "class" also pass.
	 */
	public static boolean isJavaIdentifier(String name) {
		if (name == null || name.length() == 0 || !Character.isJavaIdentifierStart(name.charAt(0))) {
			return false;
		}
		for (int i = 1; i < name.length(); i++) {
			if (!Character.isJavaIdentifierPart(name.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public String getID() {
		return id;
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof ModelID && id.equals(((ModelID) object).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}
