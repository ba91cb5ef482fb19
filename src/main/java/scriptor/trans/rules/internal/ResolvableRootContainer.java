/*
 * Top of the hierarchy: it has no container, allows every edit and modification, reports an empty
 * kind, never counts as removed and refuses remove() with UnsupportedOperationException; resolve()
 * always reports success.
 */
package scriptor.trans.rules.internal;

import scriptor.trans.common.TransformationResolveManager;

/**
 * Version of items that are the roots of the hierarchy.
 */
public abstract class ResolvableRootContainer extends ResolvableContainer {

	protected ResolvableRootContainer(TransformationResolveManager resolveManager) {
		super(resolveManager, null);
	}

	protected ResolvableRootContainer() {
		super(null, null);
	}

	@Override
	public void checkCanEdit() {
	}

	@Override
	public void checkCanModify() {
	}

	@Override
	public String getKind() {
		return "";
	}

	@Override
	public String getKinds() {
		return "";
	}

	@Override
	public boolean isRemoved() {
		return false;
	}

	public boolean resolve() {
		return true;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void basicRemove() {
	}

	/**
	 * Modification flags are ignored at the root.
	 */
	@Override
	protected void setModified(boolean modified) {
	}
}
