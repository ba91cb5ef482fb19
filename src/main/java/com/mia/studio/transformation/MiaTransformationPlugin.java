/*
 * Eclipse plugin activator that stores itself as the static shared instance on start and clears it
 * on stop. The project builder OSGi service is looked up lazily, and both its reference and the
 * service are cached until stop releases them.
 */
package com.mia.studio.transformation;

import com.mia.studio.transformation.compilation.internal.exported.ITransformationProjectBuilder;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class MiaTransformationPlugin extends Plugin {

	public static final String PLUGIN_ID = "com.mia.studio.transformation";

	//The shared instance
	private static MiaTransformationPlugin plugin;

	private ServiceReference fProjectBuilderRef;
	private ITransformationProjectBuilder fProjectBuilder;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		// The service is released only if getProjectBuilder acquired it. Both fields are cleared
		// so that a later start looks the service up again.
		if (fProjectBuilderRef != null) {
			context.ungetService(fProjectBuilderRef);
			fProjectBuilder = null;
			fProjectBuilderRef = null;
		}
		plugin = null;
	}

	public static MiaTransformationPlugin getDefault() {
		return plugin;
	}

	/**
	 * Resolves the service on the first call and caches it. If no service is registered, this
	 * returns null and the lookup is retried on the next call.
	 */
	public ITransformationProjectBuilder getProjectBuilder() {
		if (fProjectBuilder == null) {
			BundleContext context = getBundle().getBundleContext();
			fProjectBuilderRef = context.getServiceReference(ITransformationProjectBuilder.class.getName());
			if (fProjectBuilderRef != null) {
				fProjectBuilder = (ITransformationProjectBuilder) context.getService(fProjectBuilderRef);
			}
		}
		return fProjectBuilder;
	}
}
