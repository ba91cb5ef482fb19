// Stand-in for the maker's com.mia.metamodel module (not served by any registry): a model reader and writer backed by an EMF resource factory.
package com.mia.metamodel.internal;

import com.mia.core.migrated.DefaultResourceForMigration;
import com.mia.metamodel.FactoryKind;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MiaResourceFactory;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class MiaResourceFactoryImpl implements MiaResourceFactory {

	private final MetamodelDefinition metamodel;
	private final String id;
	private final String name;
	private final FactoryKind kind;
	private final Resource.Factory delegate;

	public MiaResourceFactoryImpl(MetamodelDefinition metamodel, String id, String name, FactoryKind kind, Resource.Factory delegate) {
		this.metamodel = metamodel;
		this.id = id;
		this.name = name;
		this.kind = kind;
		this.delegate = delegate;
	}

	/** The EMF factory doing the reading and writing. */
	public Resource.Factory getDelegate() {
		return delegate;
	}

	/** A new resource for the URI; XMI models get the engine's own XMI resource. */
	public Resource createResource(URI uri) {
		if (delegate instanceof XMIResourceFactoryImpl) {
			return new DefaultResourceForMigration(uri);
		}
		return delegate.createResource(uri);
	}

	public Map<Object, Object> getLoadOptions(Map<?, ?> options) {
		Map<Object, Object> result = new HashMap<Object, Object>();
		if (options != null) {
			result.putAll(options);
		}
		return result;
	}

	/** UTF-8, with the location of the metamodel so the file can be read back without registration. */
	public Map<Object, Object> getSaveOptions(Map<?, ?> options) {
		Map<Object, Object> result = new HashMap<Object, Object>();
		result.put(XMLResource.OPTION_ENCODING, "UTF-8");
		result.put(XMLResource.OPTION_SCHEMA_LOCATION, Boolean.TRUE);
		if (options != null) {
			result.putAll(options);
		}
		return result;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public FactoryKind getFactoryKind() {
		return kind;
	}

	public MetamodelDefinition getMetamodelDefinition() {
		return metamodel;
	}

	/** By name, then by metamodel name. */
	public int compareTo(MiaResourceFactory other) {
		int result = getName().compareToIgnoreCase(other.getName());
		if (result == 0 && other instanceof MiaResourceFactoryImpl) {
			result = metamodel.getName().compareToIgnoreCase(((MiaResourceFactoryImpl) other).metamodel.getName());
		}
		return result;
	}

	@Override
	public String toString() {
		return name;
	}
}
