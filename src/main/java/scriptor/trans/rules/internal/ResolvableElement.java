/*
 * Leaf resolvable without children; cut is the same as remove, which does nothing when already
 * removed and otherwise checks edit rights, marks the modification, then detaches the element from
 * its container and its resolve manager.
 */
package scriptor.trans.rules.internal;

import scriptor.trans.common.TransformationResolveManager;

public abstract class ResolvableElement extends AbstractResolvable {

	protected ResolvableElement(TransformationResolveManager resolveManager, ResolvableContainer container) {
		super(resolveManager, container);
	}

	protected abstract void basicRemove();

	@Override
	public void cut() {
		remove();
	}

	public void remove() {
		if (isRemoved()) {
			return;
		}

		checkCanEdit();
		hasBeenModified();

		basicRemove();
		setContainer(null);
		getResolveManager().remove(this);
	}

}
