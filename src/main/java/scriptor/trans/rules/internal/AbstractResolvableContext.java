/*
 * A resolvable local context that is never persisted: it keeps its own resolvable flag, error and
 * listeners, but takes its qualified name, resolve manager and access checks from its container.
 * It counts as removed once detached or once its container is removed, and remove detaches it
 * through the resolve manager. Error changes ask the container to recompute its child error and
 * fire a non-resolvable "lastError" event; no workspace markers are involved.
 */
package scriptor.trans.rules.internal;

import com.mia.common.Resolvable;
import com.mia.common.ResolveException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import scriptor.trans.common.TransformationResolveManager;
import scriptor.trans.rules.DeclarativeContext;

public abstract class AbstractResolvableContext
		extends AbstractDeclarativeContext
		implements Resolvable {

	private ResolvableContainer container;

	private boolean isResolvable;

	private ResolveException lastError;

	private List listeners;

	protected AbstractResolvableContext(
			ResolvableContainer container,
			DeclarativeContext context) {
		super(context);
		this.container = container;
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		if (this.listeners == null) {
			// Created on first use, sized for one listener; duplicates are kept.
			this.listeners = new ArrayList(1);
		}
		this.getListeners()
				.add(l);
	}

	public void checkCanModify() {
		if (!this.isRemoved()) {
			this.getContainer()
					.checkCanModify();
		}
	}

	public void checkCanEdit() {
		if (!this.isRemoved()) {
			this.getContainer()
					.checkCanEdit();
		}
	}

	public void cut() {
		this.remove();
	}

	/**
	 * Listeners are called while the list's lock is held; the manager is told only while attached,
	 * since getResolveManager reaches it through the container.
	 */
	protected void firePropertyChanged(
			String propertyName,
			boolean resolvableProperty,
			Object oldValue,
			Object newValue) {
		PropertyChangeEvent event = new PropertyChangeEvent(
				this,
				propertyName,
				oldValue,
				newValue);
		if (this.getListeners() != null) {
			synchronized (this.getListeners()) {
				Iterator i = this.getListeners()
						.iterator();
				while (i.hasNext()) {
					((PropertyChangeListener) i
							.next()).propertyChange(
								event);
				}
			}
		}
		if (this.getContainer() != null) {
			this.getResolveManager()
					.propertyChanged(event, resolvableProperty);
		}
	}

	/**
	 * Needs a container; reports a variable change with null values and marks the container
	 * modified.
	 */
	protected void fireVariableHasBeenModified() {
		this.firePropertyChanged(
				"variable", // $NON-NLS-1$
				true,
				null,
				null);
		this.getContainer()
				.hasBeenModified();
	}

	protected ResolvableContainer getContainer() {
		return this.container;
	}

	public String getKind() {
		return kind();
	}

	public String getKinds() {
		return kinds();
	}

	public ResolveException getLastError() {
		return this.lastError;
	}

	private List getListeners() {
		return this.listeners;
	}

	/**
	 * The name is fixed and cannot be changed.
	 */
	public String getName() {
		return "Context";
	}

	public String getQualifiedName() {
		return this.getContainer()
				.getQualifiedName();
	}

	public TransformationResolveManager getResolveManager() {
		return this.getContainer()
				.getResolveManager();
	}

	public boolean hasError() {
		if (this.getLastError() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Has a warning only if it has an error also
	 */
	public boolean hasWarning() {
		if (this.hasError() && this.getLastError()
				.isWarning()) {
			return true;
		}
		return false;
	}

	public boolean isModified() {
		return false;
	}

	public boolean isRemoved() {
		if (this.getContainer() != null
				&& !this.getContainer()
						.isRemoved()) {
			return false;
		}
		return true;
	}

	public boolean isResolvable() {
		return this.isResolvable;
	}

	public static String kind() {
		return "Local context";
	}

	public static String kinds() {
		return "Local contexts";
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		if (this.getListeners() != null) {
			this.getListeners()
					.remove(l);
		}
	}

	/**
	 * The manager is notified while the container is still set, because getResolveManager needs
	 * it; only then is the context detached.
	 */
	public void remove() {
		if (this.isRemoved()) {
			return;
		}
		this.getResolveManager()
				.remove(
					this);
		this.container = null;
	}

	protected void setLastError(ResolveException error) {
		// Equal errors, or clearing an already clear error, change nothing and fire no event.
		if (this.lastError == null && error == null) {
			return;
		}
		if (this.lastError != null && error != null) {
			if (this.lastError.equals(error)) {
				return;
			}
		}
		final ResolveException oldValue = this.lastError;
		this.lastError = error;
		if (!this.isRemoved()) {
			this.getContainer()
					.updateChildError();
		}
		this.firePropertyChanged(
				"lastError", // $NON-NLS-1$
				false,
				oldValue,
				error);
	}

	/**
	 * Sets the isResolvable property.
	 */
	public void setResolvable(boolean isResolvable) {
		this.isResolvable = isResolvable;
	}

}
