// Stand-in for the maker's com.mia.metamodel module (not served by any registry): the metamodels known to the engine.
package com.mia.metamodel;

import com.mia.core.util.Filter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Holds Ecore and the metamodels read from <code>.ecore</code> files: those named by the
 * <code>mia.metamodels</code> system property (files or directories, separated by the path
 * separator), those of the workspace projects, and those named directly by path or URI. Each
 * package read is also put in the global package registry so that its models can be read.
 */
public class MetamodelRepository {

	/** System property listing the .ecore files (or directories holding them) to read. */
	public static final String METAMODELS_PROPERTY = "mia.metamodels";

	private static final String ECORE_EXTENSION = "ecore";

	private final Filter<MetamodelDefinition> filter;
	private final Map<String, MetamodelDefinition> metamodels = new LinkedHashMap<String, MetamodelDefinition>();
	private final Set<String> registeredNsURIs = new HashSet<String>();
	private final Set<URI> readFiles = new HashSet<URI>();
	private final ResourceSet resourceSet = new ResourceSetImpl();

	MetamodelRepository(Filter<MetamodelDefinition> filter) {
		this.filter = filter;
		resourceSet.getResourceFactoryRegistry().getExtensionToFactoryMap().put(Resource.Factory.Registry.DEFAULT_EXTENSION, new XMIResourceFactoryImpl());
		addMetamodel(EcorePackage.eINSTANCE);
	}

	/** Reads the metamodels named by the settings and those of the workspace. */
	void loadInitialMetamodels() throws IOException {
		String paths = System.getProperty(METAMODELS_PROPERTY);
		if (paths != null) {
			for (String path : paths.split(File.pathSeparator)) {
				if (path.trim().length() > 0) {
					loadMetamodels(new File(path.trim()));
				}
			}
		}
		loadWorkspaceMetamodels();
	}

	/** Metamodels in the order they were added. */
	public Collection<MetamodelDefinition> getMetamodels() {
		return new ArrayList<MetamodelDefinition>(metamodels.values());
	}

	/** Metamodels sorted by name. */
	public Collection<MetamodelDefinition> getMetamodelsByName() {
		List<MetamodelDefinition> result = new ArrayList<MetamodelDefinition>(metamodels.values());
		Collections.sort(result, new Comparator<MetamodelDefinition>() {
			public int compare(MetamodelDefinition m1, MetamodelDefinition m2) {
				return m1.getName().compareToIgnoreCase(m2.getName());
			}
		});
		return result;
	}

	/**
	 * The metamodel with this name or namespace URI. A path or URI of an .ecore file is read; an
	 * unknown name makes the workspace be searched again for new .ecore files. Null if not found.
	 */
	public MetamodelDefinition getMetamodel(String nameOrURI) {
		if (nameOrURI == null) {
			return null;
		}
		MetamodelDefinition result = find(nameOrURI);
		if (result == null && nameOrURI.endsWith("." + ECORE_EXTENSION)) {
			try {
				File file = new File(nameOrURI);
				List<MetamodelDefinition> read = loadMetamodel(file.isFile() ? URI.createFileURI(file.getAbsolutePath()) : URI.createURI(nameOrURI));
				result = read.isEmpty() ? null : read.get(0);
			} catch (IOException e) {
				result = null;
			}
		}
		if (result == null) {
			loadWorkspaceMetamodels();
			result = find(nameOrURI);
		}
		return result;
	}

	/** The metamodel defining the class, or null. */
	public MetamodelDefinition getMetamodel(EClass eClass) {
		EPackage ePackage = eClass.getEPackage();
		if (ePackage == null) {
			return null;
		}
		EObject root = EcoreUtil.getRootContainer(ePackage);
		for (MetamodelDefinition metamodel : metamodels.values()) {
			if (metamodel.getEPackage() == root
					|| (root instanceof EPackage && metamodel.getEPackage().getNsURI() != null && metamodel.getEPackage().getNsURI().equals(((EPackage) root).getNsURI()))) {
				return metamodel;
			}
		}
		return null;
	}

	/** Adds the package as a metamodel, unless the filter refuses it or its name or namespace is taken. */
	public MetamodelDefinition addMetamodel(EPackage ePackage) {
		if (ePackage.getName() == null || metamodels.containsKey(ePackage.getName()) || find(ePackage.getNsURI()) != null) {
			return null;
		}
		MetamodelDefinition metamodel = new MetamodelDefinition(ePackage);
		if (filter != null && filter.filter(metamodel) == null) {
			return null;
		}
		metamodels.put(metamodel.getName(), metamodel);
		String nsURI = ePackage.getNsURI();
		if (nsURI != null && !EPackage.Registry.INSTANCE.containsKey(nsURI)) {
			EPackage.Registry.INSTANCE.put(nsURI, ePackage);
			registeredNsURIs.add(nsURI);
		}
		return metamodel;
	}

	/** Reads an .ecore file (EMF XMI) and adds its root packages; returns those added. */
	public List<MetamodelDefinition> loadMetamodel(URI uri) throws IOException {
		List<MetamodelDefinition> result = new ArrayList<MetamodelDefinition>();
		if (!readFiles.add(uri)) {
			return result;
		}
		Resource resource = resourceSet.createResource(uri);
		try {
			resource.load(null);
		} catch (IOException e) {
			resourceSet.getResources().remove(resource);
			throw e;
		} catch (RuntimeException e) {
			resourceSet.getResources().remove(resource);
			throw new IOException("Unable to read the metamodel " + uri + ": " + e.getMessage(), e);
		}
		for (EObject root : resource.getContents()) {
			if (root instanceof EPackage) {
				MetamodelDefinition metamodel = addMetamodel((EPackage) root);
				if (metamodel != null) {
					result.add(metamodel);
				}
			}
		}
		return result;
	}

	/** Reads an .ecore file, or every .ecore file under a directory. */
	public void loadMetamodels(File file) throws IOException {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					loadMetamodels(child);
				}
			}
		} else if (file.isFile() && file.getName().endsWith("." + ECORE_EXTENSION)) {
			loadMetamodel(URI.createFileURI(file.getAbsolutePath()));
		}
	}

	/** Removes the metamodel with this name. */
	public void closeMetamodel(String name) {
		MetamodelDefinition metamodel = metamodels.remove(name);
		if (metamodel != null) {
			String nsURI = metamodel.getEPackage().getNsURI();
			if (nsURI != null && registeredNsURIs.remove(nsURI)) {
				EPackage.Registry.INSTANCE.remove(nsURI);
			}
		}
	}

	/** Removes every metamodel. */
	public void close() {
		for (String name : new ArrayList<String>(metamodels.keySet())) {
			closeMetamodel(name);
		}
		for (Resource resource : new ArrayList<Resource>(resourceSet.getResources())) {
			resource.unload();
		}
		resourceSet.getResources().clear();
		readFiles.clear();
	}

	private MetamodelDefinition find(String nameOrURI) {
		if (nameOrURI == null) {
			return null;
		}
		MetamodelDefinition result = metamodels.get(nameOrURI);
		if (result == null) {
			for (MetamodelDefinition metamodel : metamodels.values()) {
				if (nameOrURI.equals(metamodel.getEPackage().getNsURI()) || nameOrURI.equalsIgnoreCase(metamodel.getName())) {
					return metamodel;
				}
			}
		}
		return result;
	}

	/**
	 * Reads the .ecore files of the open workspace projects; nothing when there is no workspace.
	 * A file that cannot be read is skipped, as it may belong to a project unrelated to the engine.
	 */
	private void loadWorkspaceMetamodels() {
		final List<URI> found = new ArrayList<URI>();
		try {
			ResourcesPlugin.getWorkspace().getRoot().accept(new IResourceVisitor() {
				public boolean visit(IResource resource) {
					if (resource.getType() == IResource.FILE && ECORE_EXTENSION.equals(resource.getFileExtension()) && resource.getLocation() != null) {
						found.add(URI.createFileURI(((IFile) resource).getLocation().toOSString()));
					}
					return true;
				}
			});
		} catch (CoreException e) {
			return;
		} catch (IllegalStateException e) {
			return; // no workspace
		} catch (NoClassDefFoundError e) {
			return; // not running in the platform
		}
		for (URI uri : found) {
			try {
				loadMetamodel(uri);
			} catch (IOException e) {
				// skipped, see above
			}
		}
	}
}
