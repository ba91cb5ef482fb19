package scriptor.trans.rules.internal;

import scriptor.trans.rules.DeclarativeContext;

/**
 * Simple instance of an {@link scriptor.trans.rules.internal.AbstractDeclarativeContext}
 * with public constructors and no override.
 */
public class BasicDeclarativeContext extends AbstractDeclarativeContext
		implements DeclarativeContext {

	/**
	 * Create a new empty context.
	 */
	public BasicDeclarativeContext() {
		// A null parent marks a top-level context.
		super(null);
	}

	/**
	 * Create a new context as a copy 
	 * @param parent the parent context
	 * @param source the context to copy from
	 */
	public BasicDeclarativeContext(DeclarativeContext parent,
			DeclarativeContext source) {
		super(parent);
		// Copies after the parent is set, so the copied state sits under the given parent.
		copyFrom(source);
	}

}
