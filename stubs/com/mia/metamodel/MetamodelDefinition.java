// Stand-in for the maker's com.mia.metamodel module (not served by any registry): a metamodel, wrapping a real EPackage.
package com.mia.metamodel;

import com.mia.metamodel.internal.MiaResourceFactoryImpl;
import com.mia.resource.MiaEcoreUtil;
import com.mia.resource.NoSuchMetaObjectException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Meta-objects are found by simple name ("Book") or by dot-qualified name from any package up to
 * the root one ("library.Book"). Models of every metamodel are read and written as XMI.
 */
public class MetamodelDefinition {

	/** Annotation of the root package that names the licence feature of a licensed metamodel. */
	private static final String SIGNATURE_ANNOTATION = "mia";

	private final EPackage ePackage;
	private final Properties properties = new Properties();
	private final List<MiaResourceFactory> factories;

	public MetamodelDefinition(EPackage ePackage) {
		this.ePackage = ePackage;
		List<MiaResourceFactory> list = new ArrayList<MiaResourceFactory>();
		list.add(new MiaResourceFactoryImpl(this, "xmi", "XMI", FactoryKind.FILE, new XMIResourceFactoryImpl()));
		this.factories = Collections.unmodifiableList(list);
	}

	public EPackage getEPackage() {
		return ePackage;
	}

	public String getName() {
		return ePackage.getName();
	}

	/** The licence signature, or null for a metamodel that needs no licence. */
	public String getSignature() {
		return EcoreUtil.getAnnotation(ePackage, SIGNATURE_ANNOTATION, "signature");
	}

	public String getProperty(String name) {
		return properties.getProperty(name);
	}

	public void setProperty(String name, String value) {
		if (value == null) {
			properties.remove(name);
		} else {
			properties.setProperty(name, value);
		}
	}

	public List<MiaResourceFactory> getFactories() {
		return factories;
	}

	/** The factory with the given key. */
	public MiaResourceFactory getFactory(String id) throws NoSuchFactoryException {
		for (MiaResourceFactory factory : factories) {
			if (factory.getId().equals(id)) {
				return factory;
			}
		}
		throw new NoSuchFactoryException("No model factory \"" + id + "\" for the " + getName() + " metamodel");
	}

	/** The factory with the given name, ignoring case. */
	public MiaResourceFactory getFactoryByName(String name) throws NoSuchFactoryException {
		for (MiaResourceFactory factory : factories) {
			if (factory.getName().equalsIgnoreCase(name)) {
				return factory;
			}
		}
		throw new NoSuchFactoryException("No model factory named \"" + name + "\" for the " + getName() + " metamodel");
	}

	/** The only factory of the metamodel, or null if it has none. */
	public MiaResourceFactory getFactoryDefault() throws AmbiguousFactoryException {
		if (factories.size() > 1) {
			throw new AmbiguousFactoryException("The " + getName() + " metamodel has " + factories.size() + " model factories and no default one");
		}
		return factories.isEmpty() ? null : factories.get(0);
	}

	public List<EClass> getAllMetaObjects() {
		List<EClass> result = new ArrayList<EClass>();
		for (TreeIterator<EObject> i = ePackage.eAllContents(); i.hasNext();) {
			EObject object = i.next();
			if (object instanceof EClass) {
				result.add((EClass) object);
			}
		}
		return result;
	}

	public List<EEnum> getEnumerations() {
		List<EEnum> result = new ArrayList<EEnum>();
		for (TreeIterator<EObject> i = ePackage.eAllContents(); i.hasNext();) {
			EObject object = i.next();
			if (object instanceof EEnum) {
				result.add((EEnum) object);
			}
		}
		return result;
	}

	/** Every class the name denotes (several when a simple name is used in several packages). */
	public List<EClass> getMetaObjects(String name) throws NoSuchMetaObjectException {
		List<EClass> result = new ArrayList<EClass>();
		if (name != null) {
			for (EClass meta : getAllMetaObjects()) {
				String qualifiedName = MiaEcoreUtil.getQualifiedName(meta);
				if (qualifiedName.equals(name) || qualifiedName.endsWith("." + name)) {
					result.add(meta);
				}
			}
		}
		if (result.isEmpty()) {
			throw new NoSuchMetaObjectException("Unknown meta-object \"" + name + "\" in the " + getName() + " metamodel");
		}
		return result;
	}

	/** The class the name denotes; an ambiguous name is refused. */
	public EClass getMetaObject(String name) throws NoSuchMetaObjectException {
		List<EClass> candidates = getMetaObjects(name);
		if (candidates.size() > 1) {
			StringBuilder names = new StringBuilder();
			for (EClass candidate : candidates) {
				names.append(names.length() == 0 ? "" : ", ").append(MiaEcoreUtil.getQualifiedName(candidate));
			}
			throw new NoSuchMetaObjectException("Meta-object \"" + name + "\" is ambiguous in the " + getName() + " metamodel: " + names);
		}
		return candidates.get(0);
	}

	/** The simple name of the class when it is unique in the metamodel, else its qualified name. */
	public String getUnambiguousName(EClass meta) {
		int count = 0;
		for (EClass other : getAllMetaObjects()) {
			if (other.getName().equals(meta.getName())) {
				count++;
			}
		}
		return count > 1 ? MiaEcoreUtil.getQualifiedName(meta) : meta.getName();
	}

	@Override
	public String toString() {
		return getName();
	}
}
