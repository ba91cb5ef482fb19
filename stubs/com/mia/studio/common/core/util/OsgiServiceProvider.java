// Stand-in for the maker's com.mia.studio.common.core module (not served by any registry): gets an OSGi service through a bundle context.
package com.mia.studio.common.core.util;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class OsgiServiceProvider<T> {

	private final BundleContext fContext;
	private final String fClassName;
	private ServiceReference<?> fReference;
	private T fService;

	public OsgiServiceProvider(BundleContext context, String className) {
		fContext = context;
		fClassName = className;
	}

	/**
	 * @return the service registered under the class name; it is held until {@link #release()}
	 * @throws IllegalStateException when no such service is registered
	 */
	@SuppressWarnings("unchecked")
	public synchronized T getService() {
		if (fService == null) {
			ServiceReference<?> reference = fContext.getServiceReference(fClassName);
			Object service = reference == null ? null : fContext.getService(reference);
			if (service == null) {
				throw new IllegalStateException("No service registered as " + fClassName); //$NON-NLS-1$
			}
			fReference = reference;
			fService = (T) service;
		}
		return fService;
	}

	public synchronized void release() {
		if (fReference != null) {
			fContext.ungetService(fReference);
			fReference = null;
			fService = null;
		}
	}
}
