/*
 * Links a client to a service identified by name and parameter count, and resolves it by asking a
 * ServiceProvider for a public service with that signature. Client, name and count define equality
 * and a hash computed once. Each reference registers itself with the client's resolve manager
 * while it is being constructed, and it reports Service and ServiceSet objects as ones its
 * resolution depends on.
 */
package scriptor.trans.rules.internal;

import com.mia.common.Resolvable;
import com.mia.resource.VisibilityKind;

import scriptor.trans.rules.Service;
import scriptor.trans.rules.ServiceProvider;
import scriptor.trans.rules.ServiceSet;

public class ServiceReference extends AbstractResolvableReference {
	protected ServiceReference(
		ServiceProvider provider,
		AbstractResolvable client,
		Service supplier ) {
		super( client, supplier );
		
		// The name and count are copied from the given supplier, so later lookups match its
		// signature.
		initialize(
			provider,
			supplier.getName(),
			supplier.getParameters().length );
	}

	protected ServiceReference(
		ServiceProvider provider,
		AbstractResolvable client,
		String supplierName,
		int supplierParametersCount ) {
		super( client );

		initialize(
			provider,
			supplierName,
			supplierParametersCount );
	}

	private void initialize(
		ServiceProvider provider,
		String supplierName,
		int supplierParametersCount ) {
		this.provider = provider;
		this.supplierName = supplierName;
		this.supplierParametersCount = supplierParametersCount;
		// The fields must be set before this line, because the hash reads them back. For a client
		// hash of 42, name "foo" and 2 parameters, the hash is that of the string "42|foo|2".
		this.hashCode = (
			getClient().hashCode() +
			"|" +
			getSupplierName() +
			"|" +
			getSupplierParametersCount() ).hashCode();
		
		// Registration happens inside the constructor, so every created reference is known to the
		// resolve manager at once.
		getClient().getResolveManager().addReference( this );
	}
	
	public String getSupplierName() {
		return supplierName;
	}
	
	public int getSupplierParametersCount() {
		return supplierParametersCount;
	}
	
	public ServiceProvider getProvider() {
		return provider;
	}
	
	/**
	 * The provider plays no part in equality; this matches the hash computed in initialize.
	 */
	@Override
	public boolean equals( Object obj ) {
		if ( obj instanceof ServiceReference ) {
			final ServiceReference reference = (ServiceReference)obj;
			
			if (
				(
					getClient().equals(
						reference.getClient() ) ) &&
				(
					getSupplierName().equals(
						reference.getSupplierName() ) ) &&
				(
					getSupplierParametersCount()
						== reference.getSupplierParametersCount() ) ) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * A candidate matches only if it is a Service with the same name and a non-null parameter
	 * array of the expected length.
	 */
	protected boolean canResolveWith( Resolvable resolvable ) {
		if ( resolvable instanceof Service ) {
			final Service service = (Service)resolvable;
			
			if (
				(
					service.getName().equals(
						getSupplierName() ) ) &&
				(
					service.getParameters() != null ) &&
				(
					service.getParameters().length
						== getSupplierParametersCount() ) ) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean isDynamicalyResolved() {
		return true;
	}

	@Override
	protected boolean isResolvableProperty() {
		return false;
	}

	/**
	 * Any Service or ServiceSet may change what this reference resolves to; all other resolvables
	 * are ignored.
	 */
	public boolean isResolvableDependent( Resolvable resolvable ) {
		if (
			(
				!( resolvable instanceof Service ) ) &&
			(
				!( resolvable instanceof ServiceSet ) ) ) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Only public services are looked up; a null result from the provider yields no supplier.
	 */
	@Override
	protected Resolvable findSupplier() {
		final Service.FindResult result =
			getProvider().findService(
				getSupplierName(), getSupplierParametersCount(),
				VisibilityKind.PUBLIC );

		return result != null ? result.getService() : null;
	}
	
	@Override
	public String toString() {
		// Before resolution, the name and count stand in for the supplier, for example "client ->
		// [foo,2]".
		if ( hasSupplier() ) {
			return getClient().toString() + " -> " + getSupplier();
		} else {
			return getClient().toString() +
				" -> [" +
				getSupplierName() +
				"," +
				getSupplierParametersCount() +
				"]";
		}
	}

	@Override
	public int hashCode() {
		return hashCode;
	}

	private ServiceProvider provider;
	private String supplierName;
	private int supplierParametersCount;
	private int hashCode;
}
