package scriptor.trans.rules;

/**
 * Anything that provides a name.
 */
public interface NameAware {

	/**
	 * Provides the empty name, for elements that were given no name provider.
	 */
	NameAware EMPTY = new StaticNameProvider("");

	/**
	 * Callers should allow for an empty name, which EMPTY is given.
	 */
	String getName();
}
