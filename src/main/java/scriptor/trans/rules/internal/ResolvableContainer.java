/*
 * Base for resolvable elements that hold other resolvables. Its error is derived from its
 * children: setLastError and getLastError call updateChildError, which keeps an error raised by
 * the container itself and otherwise picks one child error and wraps it with a kind. Removal first
 * marks the whole subtree as non-resolvable, then removes the children when asked, and finally
 * detaches the container from its manager and its parent. cut does the same but leaves the
 * children in place.
 */
package scriptor.trans.rules.internal;

import com.mia.common.IResolvableContainer;
import com.mia.common.Resolvable;
import com.mia.common.ResolveException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import scriptor.trans.common.TransformationResolveManager;
import scriptor.trans.rules.ProjectUnit;
import scriptor.trans.rules.QARulePart;
import scriptor.trans.rules.TypedResolveException;

public abstract class ResolvableContainer extends AbstractResolvable implements IResolvableContainer {

	protected ResolvableContainer(TransformationResolveManager resolveManager, ResolvableContainer container) {
		super(resolveManager, container);
	}

	protected abstract void basicRemove();

	@Override
	public final void cut() {
		remove(false);
	}

	public final void cutAll(Iterator items) {
		while (items.hasNext()) {
			Resolvable item = (Resolvable) items.next();
			item.cut();
		}
	}

	public abstract int getAllSubElementsCount();

	public List getContainedElements() {
		return basicGetContainedElements();
	}

	protected abstract List basicGetContainedElements();

	public final void updateChildError() {
		if (isResolvable() && !getContainer().isRunning()) {
			ResolveException lastError = super.getLastError();
			if (lastError != null && lastError.isSource(this)) {
				// The error comes from the container itself: keep it and ignore the errors of the children.
				return;
			}

			// Picks one child problem: the first one found, replaced by any later one that is an
			// error, while later non-errors are ignored unless they come from a lightweight child.
			// A child with a warning followed by a child with an error yields the error.
			ResolveException childError = null;
			for (Iterator i = basicGetContainedElements().iterator(); i.hasNext();) {
				Resolvable item = (Resolvable) i.next();
				if (item != null && !item.isRemoved() && item.hasError()) {
					lastError = item.getLastError();
					if (lastError != null) {
						if (childError != null && !lastError.isError()) {
							if (item.isLightweightResolvable()) {
								// A lightweight child reporting a non-error problem decides the container's error.
								super.setLastError(TypedResolveException.newError(lastError, getErrorKind(lastError)));
								return;
							}
						} else {
							childError = lastError;
						}
					}
				}
			}

			if (childError != null) {
				super.setLastError(TypedResolveException.newError(childError, getErrorKind(childError)));
			} else {
				super.setLastError(null);
			}
		}
	}

	private int getErrorKind(ResolveException error) {
		// The default kind, used when the source is not a direct child or has no current error.
		int kind = 1;
		ResolvableContainer container = null;
		if (error.getSource() instanceof AbstractResolvable) {
			container = ((AbstractResolvable) error.getSource()).getContainer();
		}
		if (container instanceof QARulePart) { // Skip the intermediate rule part
			container = ((QARulePart) container).getContainer();
		}

		// if the object that reports the error is a direct child of this object,
		// keep the kind of the error that was generated
		if ((container != null && this.equals(container)) || this instanceof ProjectUnit
				&& isDescendant(this, error.getSource())) {
			// The test above reads as (direct child) or (project unit and descendant), since &&
			// binds tighter than ||; in either case the source's own current kind is used when it
			// has an error.
			if (error.getSource().getLastError() != null) {
				kind = error.getSource().getLastError().getKind();
			}
		}

		return kind;
	}

	@Override
	public void setLastError(ResolveException error) {
		// The given error is stored and then recomputed from the children, unless it names this
		// container as its source or the update is skipped because the container is not resolvable
		// or its parent is running.
		super.setLastError(error);
		updateChildError();
	}

	@Override
	public ResolveException getLastError() {
		ResolveException error = super.getLastError();
		if (error != null && !error.isSource(this) && error.getSource().isRemoved()) {
			// The source has been removed, recompute the error
			updateChildError();
			return getLastError();
		} else {
			return error;
		}
	}

	public abstract int getSubElementsCount();

	public boolean isLightweightResolvable() {
		return false;
	}

	private void propageResolvableProperty(boolean isResolvable) {
		// Does nothing when the resolve manager holds no entries; otherwise every descendant, at
		// any depth, receives the flag.
		if (getResolveManager().isEmpty()) {
			return;
		}
		for (Iterator iterator = basicGetContainedElements().iterator(); iterator.hasNext();) {
			Resolvable element = (Resolvable) iterator.next();
			element.setResolvable(isResolvable);
			if (element instanceof ResolvableContainer) {
				((ResolvableContainer) element).propageResolvableProperty(isResolvable);
			}
		}
	}

	public void remove() {
		remove(true);
	}

	public final void remove(Resolvable item) {
		if (item != null) {
			item.remove();
		}
	}

	private void remove(boolean removeContainedElements) {
		if (isRemoved()) {
			return;
		}

		// The edit check comes first, so a refused removal leaves everything untouched; the parent
		// link is cut last, after the manager drops this element.
		checkCanEdit();
		hasBeenModified();

		propageResolvableProperty(false);

		if (removeContainedElements) {
			removeContainedElements();
		}

		basicRemove();
		getResolveManager().remove(this);

		setContainer(null);
	}

	public final void removeAll(Iterator items) {
		while (items.hasNext()) {
			Resolvable item = (Resolvable) items.next();
			item.remove();
		}
	}

	protected void removeContainedElements() {
		// Iterates over a copy, since each child's removal may change the contained list while the
		// loop runs.
		for (Resolvable element : new ArrayList<Resolvable>(basicGetContainedElements())) {
			element.remove();
		}
	}

	public void removeAll() {
		removeContainedElements();
	}

	@Override
	public void clearError(boolean javaOnly) {
		// Children are cleared before the container's own error.
		for (Iterator i = getContainedElements().iterator(); i.hasNext();) {
			Object resolvable = i.next();
			if (resolvable instanceof AbstractResolvable) {
				((AbstractResolvable) resolvable).clearError(javaOnly);
			}
		}
		super.clearError(javaOnly);
	}

	public boolean isRunning() {
		// Without a container the result is false; otherwise the container decides.
		boolean result = false;
		if (getContainer() != null) {
			result = getContainer().isRunning();
		}
		return result;
	}
}
