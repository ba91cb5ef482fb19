/*
 * Base link from a client element to the supplier it resolves to. resolveReference looks up a
 * supplier through the subclass's findSupplier unless a live one is already held, and leaves the
 * client's modified flag as it was. getSupplier drops suppliers that have been removed.
 * setSupplier notifies "supplier" listeners, or when there are none asks the client's resolve
 * manager to drop the old supplier's back reference, and reports a "reference" change on the
 * client.
 */
package scriptor.trans.rules.internal;

import com.mia.common.Resolvable;
import com.mia.common.ResolvableReference;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

abstract class AbstractResolvableReference implements ResolvableReference {

	private AbstractResolvable fClient;

	private Resolvable fSupplier;
	
	/**
	 * Holds listeners of this reference, including those registered only for "supplier".
	 */
	private final PropertyChangeSupport fChangeSupport;

	AbstractResolvableReference(AbstractResolvable client) {
		super();
		fClient = client;
		fChangeSupport = new PropertyChangeSupport(this);
	}

	AbstractResolvableReference(AbstractResolvable client, Resolvable supplier) {
		this(client);
		this.setSupplier(supplier);
	}

	protected AbstractResolvable basicGetClient() {
		return fClient;
	}

	protected abstract Resolvable findSupplier();

	public Resolvable getClient() {
		return fClient;
	}

	public Resolvable getSupplier() {
		// Reading can clear a removed supplier and fire change events as a side effect.
		if (basicGetSupplier() != null && basicGetSupplier().isRemoved()) {
			// A reference to a supplier should not reference a removed element
			setSupplier(null);
		}
		return basicGetSupplier();
	}

	public boolean hasSupplier() {
		if (this.getSupplier() != null) {
			return true;
		}
		return false;
	}

	protected abstract boolean isResolvableProperty();

	public void remove() {
		{
			// After a reference has been removed, it must no longer be attached
			// to its supplier.
			this.setSupplier(null);
		}
	}

	public boolean resolveClient() {
		return this.getClient().resolve();
	}

	/**
	 * Returns true when a live supplier is held or found; dynamic references ignore any held
	 * supplier and search every time.
	 */
	public boolean resolveReference() {
		// preserve the client's modified state
		final boolean isModified = this.basicGetClient().isModified();
		try {
			if (this.getClient().isRemoved() || !this.getClient().isResolvable()) {
				return false;
			}
			boolean hasSupplier = !this.isDynamicalyResolved() && this.hasSupplier();
			if (hasSupplier) {
				if (!this.getSupplier().isRemoved()) {
					return true;
				}
				// Be sure not to keep a reference to a destroyed supplier
				setSupplier(null);
				hasSupplier = false; // because of the next condition
			}
			if (hasSupplier) {
				return false;
			}
			final Resolvable supplier = this.findSupplier();
			if (supplier == null) {
				return false;
			}
			setSupplier(supplier);
		} finally {
			// restore the client's modified state
			basicGetClient().setModified(isModified);
		}
		return true;
	}

	/**
	 * Returns false only when an equal supplier is already held; null to null returns true but
	 * fires nothing. Only listeners registered for "supplier" count as supplier listeners, and the
	 * cast requires the client's manager to be an AbstractResolveManager.
	 */
	public boolean setSupplier(Resolvable supplier) {
		if (this.fSupplier != null && this.fSupplier.equals(supplier)) {
			return false;
		}
		final Resolvable oldSupplier = this.fSupplier;
		this.fSupplier = supplier;
		if (oldSupplier != supplier) {
			if (fChangeSupport.getPropertyChangeListeners("supplier").length == 0) {
				if (oldSupplier != null) {
					// No supplier listener: drop the old supplier's back reference
					((AbstractResolveManager) this.getClient().getResolveManager())
							.removeFromSupplierReferences(oldSupplier, this);
				}
			} else {
				this.firePropertyChange("supplier", oldSupplier, supplier);
			}
			basicGetClient().firePropertyChanged("reference",
					this.isResolvableProperty(), oldSupplier, supplier);
		}
		return true;
	}


	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		fChangeSupport.addPropertyChangeListener(listener);
	}

	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		fChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	@Override
	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		fChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}
	
	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		fChangeSupport.removePropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		fChangeSupport.removePropertyChangeListener(propertyName, listener);
	}
	
	protected final Resolvable basicGetSupplier() {
		return fSupplier;
	}
}
