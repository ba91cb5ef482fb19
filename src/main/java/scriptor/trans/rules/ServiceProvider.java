package scriptor.trans.rules;

import com.mia.common.util.Strings;
import com.mia.core.util.Filter;
import com.mia.core.util.FilteredIterator;
import com.mia.core.util.Iterators;
import com.mia.itmf.lm.core.ILmConnection;
import com.mia.itmf.lm.core.LmException;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.openapi.trans.LocalContext;
import com.mia.resource.VisibilityKind;
import com.mia.studio.common.core.internal.utils.PluginUtils;
import com.mia.studio.kernel.compiler.ImportSet;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.core.resources.IContainer;

import scriptor.trans.common.TransformationResolveManager;
import scriptor.trans.rules.internal.ResolvableContainer;

/**
 * Defines a "provider" = an element that provides services.
 * <p>
 * The providers are currently : {@link RuleSet}s or {@link ServiceSet}s.
 * 
 */
public abstract class ServiceProvider extends ResolvableContainer implements
		TypeKind.TypeResolver {
	static int countServices = 0;

	private SortedMap services;

	private List imports;

	/**
	 * The constructor.
	 * <p>
	 * Constructed for resolve manager and eventually a parent "container".
	 * 
	 */
	protected ServiceProvider(TransformationResolveManager resolveManager,
			ResolvableContainer container) {
		super(resolveManager, container);
	}

	/**
	 * Adds an import at a given position, into this provider.
	 * 
	 * @param index
	 *            - the position to add the import at
	 * @param importedServiceSetName
	 *            - The name of the imported service set
	 * @return The resulting import
	 * @exception IndexOutOfBoundsException
	 *                If the position is out of range
	 * @exception RuntimeException
	 *                If we can't add imports into that container
	 */
	public ServiceSetImport addImport(int index, String importedServiceSetName) {
		checkCanModify();
		if (!canManageImports())
			throw new RuntimeException(getKind() + " \"" + this
					+ "\" can't declare " + ServiceSetImport.kinds());
		// Index equal to size is allowed and appends at the end.
		if (index > basicGetImports().size() || index < 0)
			throw new IndexOutOfBoundsException(
					"Invalid index "
							+ index
							+ " for adding "
							+ ServiceSetImport.kind());

		ensureImportIsValid(importedServiceSetName);
		ServiceSetImport result = new ServiceSetImport(this,
				importedServiceSetName);
		// The import is inserted before the map update and the resolve manager registration, so
		// both see an import that is already in the list.
		basicGetImports().add(index, result);
		addToRulesetByServicesetMap(importedServiceSetName);
		hasBeenModified();
		getResolveManager().add(result);

		return result;
	}

	/**
	 * Records which rule sets import a given service set, keyed by the imported name, so that
	 * findService on a service set can reach back into its importing rule sets. Only rule sets are
	 * recorded; removeImport undoes this entry.
	 */
	private void addToRulesetByServicesetMap(String importedServiceSetName) {
		if (this instanceof RuleSet) {
			List<String> rulesets = getProject().getRulesetByServicesetMap().get(importedServiceSetName);
			if (rulesets == null) {
				rulesets = new ArrayList<String>(1);
				getProject().getRulesetByServicesetMap().put(importedServiceSetName, rulesets);
			} 
			// The same rule set name is added again for each import of the same set, and
			// removeImport removes only one occurrence per call.
			rulesets.add(getName());
		}
		
	}

	/**
	 * Adds an import at a given position, into this provider.
	 * 
	 * @param index
	 *            - the position to add the import at
	 * @param importedServiceSet
	 *            - The imported service set
	 * @return The resulting import
	 * @exception IllegalArgumentException
	 *                If not able to create the import
	 * @exception IndexOutOfBoundsException
	 *                If the position is out of range
	 * @exception RuntimeException
	 *                If we can't add imports into that container
	 */
	public ServiceSetImport addImport(int index, ServiceSet importedServiceSet) {
		// This overload checks with checkCanEdit while the name overload uses checkCanModify.
		checkCanEdit();
		if (!canManageImports())
			throw new RuntimeException(getKind() + " \"" + this
					+ "\" can't declare " + ServiceSetImport.kinds());
		if (index > basicGetImports().size() || index < 0)
			throw new IndexOutOfBoundsException(
					"Invalid index "
							+ index
							+ " for adding "
							+ ServiceSetImport.kind());

		ensureImportIsValid(importedServiceSet);
		ServiceSetImport result = new ServiceSetImport(this,
				importedServiceSet);
		basicGetImports().add(index, result);
		addToRulesetByServicesetMap(importedServiceSet.getName());
		hasBeenModified();
		getResolveManager().add(result);

		return result;
	}

	/**
	 * Adds an import at the end of this provider
	 * 
	 * @param importedServiceSetName
	 *            - The name of the imported service set
	 * @return The resulting import
	 * @exception RuntimeException
	 *                If we can't add imports into that container
	 */
	public ServiceSetImport addImport(String importedServiceSetName) {
		return addImport(basicGetImports().size(), importedServiceSetName);
	}

	/**
	 * Adds an import at the end of this provider.
	 * 
	 * @param importedServiceSet
	 *            - The imported service set
	 * @return The resulting import
	 * @exception IllegalArgumentException
	 *                If not able to create the import
	 * @exception RuntimeException
	 *                If we can't add imports into that container
	 */
	public ServiceSetImport addImport(ServiceSet importedServiceSet) {
		return addImport(basicGetImports().size(), importedServiceSet);
	}

	/**
	 * Adds a service to this provider.
	 * 
	 * @param factory
	 *            - the service factory who will create the new service
	 * @param name
	 *            - name of the new service
	 * @param parameters
	 *            - parameters of the new service
	 * @param returnType
	 *            - return type of the new service
	 * @param invokeCode
	 *            - body of the new service
	 * @param visibility
	 *            - visibility of the new service
	 * 
	 * @return the new service
	 * @exception IllegalArgumentException
	 *                if not able to create the service
	 * @exception RuntimeException
	 *                If we can't add services into that container
	 */
	public Service addService(ServiceFactory factory, String name,
			Service.Parameter[] parameters, TypeKind returnType,
			String invokeCode, VisibilityKind visibility) {
		checkCanModify();

		if (!canManageServices())
			throw new RuntimeException(MessageFormat.format(
					"{0} \"{1}\" can't declare {2}", getKind(), this, Service
							.kinds()));
		checkService(name, parameters);

		Service result = factory.createService(new ServiceFactory.Declaration(this, name,
				parameters, returnType, invokeCode, visibility));
		// The id was checked free in checkService, so this put does not overwrite another service
		// unless the map changed in between.
		getRegisteredServices().put(getServiceId(name, parameters.length),
				result);
		getResolveManager().add(result);
		return result;
	}

	List basicGetImports() {
		if (imports == null)
			imports = new ArrayList(0);
		return imports;
	}

	Collection<Service> basicGetServices() {
		return getRegisteredServices().values();
	}

	/**
	 * Can this container add imports (ie. declare them) ?
	 * 
	 * @return true if imports can be added.
	 */
	public boolean canManageImports() {
		return true;
	}

	/**
	 * Can this container add services (ie. user services).
	 * 
	 * @return true if can add services
	 */
	public boolean canManageServices() {
		return true;
	}

	/**
	 * Checks if a new service can be added to this provider.
	 * 
	 * @param serviceName
	 *            - name of the new service
	 * @param parameters
	 *            - parameters of the new service
	 * @exception SecurityException
	 *                if the licence does not allow one more service
	 * @exception IllegalArgumentException
	 *                if the provider can't contain such a service
	 */
	protected void checkService(String serviceName,
			Service.Parameter[] parameters) {
		// Only limited editions consult the licence; the count passed is the current static
		// Service.count plus the one being added.
		if (getProject().getManager().getScriptor().getEdition()
				.hasLimitedRulesServices())
			try {
				ILmConnection connection = getProject().getManager()
						.getScriptor().getConnection();
				connection.getAccessPolicy().checkAccess(connection,
						Service.kind(),
						new Integer(Service.count + 1));
			} catch (LmException e) {
				// Licence failures are rethrown as SecurityException with only the message kept.
				throw new SecurityException(e.getMessage());
			}
		checkServiceSignature(null /* No "old" service */, serviceName,
				parameters);
	}

	/**
	 * Checks is a given signature for a service can be applied to this
	 * provider.
	 * 
	 * @param oldService
	 *            - the "old" service if we ar editing one, <code>null</code>
	 *            otherwise
	 * @param serviceName
	 *            - name of the new service
	 * @param parameters
	 *            - parameters of the new service
	 * 
	 */
	protected void checkServiceSignature(Service oldService,
			String serviceName, Service.Parameter[] parameters) {
		if (Strings.isEmpty(serviceName))
			throw new IllegalArgumentException(MessageFormat.format(
					"An empty name if not allowed for {0}", Service.kind()));
		String id = getServiceId(serviceName, parameters.length);
		Service service = (Service) getRegisteredServices().get(id);
		// Passing the service being edited as oldService lets it keep its own signature without
		// being reported as a duplicate.
		if (service != null && service != oldService)
			throw new IllegalArgumentException(MessageFormat.format("A {0} \""
					+ "{1}\" with {2}" + " parameter(s) is already defined",
					Service.kind(), serviceName, new Integer(parameters.length)));
	}

	private void ensureImportIsValid(String serviceSetName) {
	}

	private void ensureImportIsValid(ServiceSet serviceSet) {
		// Try to import ourself ?
		if (serviceSet.equals(this))
			throw new IllegalArgumentException(MessageFormat.format(
					"The {0} \"{1}\" can't import itself", ServiceSet.kind(),
					serviceSet));
	}



	public abstract MetamodelDefinition findEnvironment(String id);

	protected List findImports(String name) {
		List imports = new ArrayList();
		for (Iterator i = basicGetImports().iterator(); i.hasNext();) {
			ServiceSetImport element = (ServiceSetImport) i.next();
			if (element.getName().equals(name))
				imports.add(element);
		}
		return imports;
	}

	protected boolean hasImportNamed(String name) {
		for (Iterator i = basicGetImports().iterator(); i.hasNext();)
			if (((ServiceSetImport) i.next()).getName().equals(name))
				return true;
		return false;
	}

	protected List findLocalServices(String name) {
		List services = new ArrayList();
		for (Iterator i = basicGetServices().iterator(); i.hasNext();) {
			Service service = (Service) i.next();
			if (service.getName().equals(name))
				services.add(service);
		}
		return services;
	}

	/**
	 * Finds a service inside the services provided by this element, including
	 * imported ones.
	 * 
	 * @param name
	 *            - service to find
	 * @param nbParameters
	 *            - number of parameter the service should have
	 * @param minimumVisibility
	 *            - the visilibity of the service
	 * @return the found service and its visilibity property, if the service can
	 *         be found
	 */
	public Service.FindResult findService(String name, int nbParameters,
			VisibilityKind minimumVisibility) {
		return findService(name, nbParameters, minimumVisibility, null,
				new HashSet());
	}

	/**
	 * Finds a service inside the services provided by this element, including
	 * imported ones. For a service set, the services of the given calling rule
	 * set are also searched when that rule set imports this service set.
	 * 
	 * @param name
	 *            - service to find
	 * @param nbParameters
	 *            - number of parameter the service should have
	 * @param minimumVisibility
	 *            - the visilibity of the service
	 * @param runtimeCallerUnit
	 *            - the provider calling the service at runtime
	 * @return the found service and its visilibity property, if the service can
	 *         be found
	 */
	public Service.FindResult findService(String name, int nbParameters,
			VisibilityKind minimumVisibility, ServiceProvider runtimeCallerUnit) {
		return findService(name, nbParameters, minimumVisibility,
				runtimeCallerUnit, new HashSet());
	}

	/**
	 * Finds a service inside the services provided by this element, including
	 * imported ones. For a service set, the services of the given calling rule
	 * set are also searched when that rule set imports this service set.
	 * 
	 * @param name
	 *            - service to find
	 * @param nbParameters
	 *            - number of parameter the service should have
	 * @param minimumVisibility
	 *            - the visilibity of the service
	 * @param runtimeCallerUnit
	 *            - the provider calling the service at runtime
	 * @param providers
	 *            - the providers already searched
	 * @return the found service and its visilibity property, if the service can
	 *         be found
	 */
	Service.FindResult findService(String name, int nbParameters,
			VisibilityKind minimumVisibility, ServiceProvider runtimeCallerUnit,
			Set providers) {
		if (isRemoved())
			return null;

		// Look for a service which has the correct signature
		Service first = (Service) getRegisteredServices().get(getServiceId(name, nbParameters));
		if (first != null)
			return new Service.FindResult(first, !first.getVisibility().isLower(
					minimumVisibility));

		for (Iterator i = getImportedServiceSets(); i.hasNext();) {
			ServiceSet imported = (ServiceSet) i.next();
			// Set.add returns false for a service set already searched, so import cycles and
			// diamonds are visited once; the set is shared across the whole recursive search.
			if (providers.add(imported)) {
				Service.FindResult result = imported.findService(name, nbParameters,
						VisibilityKind.PUBLIC, runtimeCallerUnit, providers);
				if (result != null)
					return result;
			}
		}
		// A service set may call back into a rule set that imports it, but only the rule set that
		// is the runtime caller; with a null caller this branch never matches.
		if (this instanceof ServiceSet) {
			List<String> rulesetNames = getProject().getRulesetByServicesetMap().get(getName());
			if (rulesetNames != null) {
				for(String rulesetName:rulesetNames) {
					RuleSet rs = getProject().getRuleSet(rulesetName);
					if ( rs != null && rs.equals(runtimeCallerUnit)) {
						Service serv = (Service) rs.getRegisteredServices().get(getServiceId(name, nbParameters));
						if (serv != null)
							return new Service.FindResult(serv, !serv.getVisibility().isLower(minimumVisibility));	
					}
				}	
			}
		}

		return null;
	}

	/**
	 * Finds a service inside the services provided by this element and report
	 * them into the result.
	 * 
	 * @param name
	 *            - service name to find
	 * @param minimumVisibility
	 *            - minimum, required visibility
	 * @return a list of find result where the found services may have
	 *         unfulfilled visibility requirements.
	 */
	public List findServices(String name, VisibilityKind minimumVisibility) {
		return findServices(name, minimumVisibility, new HashSet());
	}

	/**
	 * Unlike findService, this collects every arity and every import instead of stopping at the
	 * first match.
	 */
	List findServices(String name, VisibilityKind minimumVisibility, Set providers) {
		List results = new ArrayList();
		// Get services in this provider
		for (Iterator i = basicGetServices().iterator(); i.hasNext();) {
			Service service = (Service) i.next();
			if (service.getName().equals(name))
				results.add(new Service.FindResult(service, !service.getVisibility()
						.isLower(minimumVisibility)));
		}

		// Get service in imports
		for (Iterator i = getImportedServiceSets(); i.hasNext();) {
			ServiceSet imported = (ServiceSet) i.next();
			// Each service set is entered at most once per search, which keeps import cycles from
			// recursing forever.
			if (!providers.contains(imported)) {
				providers.add(imported);
				results.addAll(imported.findServices(name,
						VisibilityKind.PUBLIC, providers));
			}
		}

		return results;
	}

	/**
	 * Returns the total number of sub elements in this element: its imports
	 * and its services.
	 * 
	 * @return number of total sub elements
	 */
	@Override
	public int getAllSubElementsCount() {
		int count = 0;
		count += basicGetImports().size();
		count += basicGetServices().size();
		return count;
	}

	/**
	 * Returns the services which are visible given a minimum visibility level
	 * 
	 * @param minimumVisibility
	 *            - minimum visibility level
	 * @return the services visible given the minimum visibility
	 */
	public List getAllVisibleServices(VisibilityKind minimumVisibility) {
		return getAllVisibleServices(minimumVisibility, new HashSet());
	}

	List getAllVisibleServices(
			VisibilityKind minimumVisibility, Set providers) {
		List results = new ArrayList();

		// Local services
		for (Iterator i = basicGetServices().iterator(); i.hasNext();) {
			Service service = (Service) i.next();
			if (!service.getVisibility().isLower(minimumVisibility))
				results.add(service);
		}

		// Imports
		for (Iterator i = getImportedServiceSets(); i.hasNext();) {
			ServiceSet imported = (ServiceSet) i.next();
			if (!providers.contains(imported)) {
				providers.add(imported);
				results.addAll(imported.getAllVisibleServices(
						VisibilityKind.PUBLIC, providers));
			}
		}

		return results;
	}

	@Override
	protected List basicGetContainedElements() {
		List imports = basicGetImports();
		Collection services = basicGetServices();
		// Returns the imports list itself when there are no services, so callers may see the live
		// list rather than a copy.
		if (imports.isEmpty())
			return services.isEmpty() ? Collections.EMPTY_LIST : new ArrayList(
					services);
		if (services.isEmpty())
			return imports;
		List elements = new ArrayList(imports.size() + services.size());
		elements.addAll(imports);
		elements.addAll(services);
		return elements;
	}

	/**
	 * Returns the service set which can be imported from this service provider.
	 * 
	 * @return the service set which can be imported from this provider
	 */
	public List getImportableServiceSets() {
		List serviceSets = new ArrayList();
		Project project = getProject();
		// Get this project's dependent bundles
		List requiredBundles = PluginUtils.getWorkspaceRequired(project.getName(),
				null);
		for (Iterator i = project.getServiceSets(); i.hasNext();) {
			ServiceSet serviceSet = (ServiceSet) i.next();
			// Candidates are service sets of this project or of projects this project's bundle
			// requires in the workspace.
			if (serviceSet.getProject() == project
					|| requiredBundles.contains( serviceSet.getProject().getName())) {
				try {
					// Rejected candidates, such as this set itself, are silently left out.
					ensureImportIsValid(serviceSet);
					serviceSets.add(serviceSet);
				} catch (Exception e) {
					// Just don't try to import this one
				}
			}
		}
		// Already imported sets are removed so each set is offered only once.
		serviceSets.removeAll(Iterators.asList(getImportedServiceSets()));
		Collections.sort(serviceSets);
		return serviceSets;
	}

	public Iterator getImportedServiceSets() {
		// The filter maps each import to its bound service set by calling bind, which may record a
		// resolve error on an unresolved import.
		return new FilteredIterator(basicGetImports().iterator(),
				new Filter() {
					public Object filter(Object object) {
						return ((ServiceSetImport) object).getImportedServiceSet();
					}
				});
	}
	
	public List getImports() {
		return basicGetImports();
	}

	public abstract ImportSet getImportSet();

	public abstract LocalContext getLocalContext();

	public abstract Project getProject();

	public abstract ProjectUnit getProjectUnit();

	/**
	 * Gets the currently defined services, by service id.
	 */
	SortedMap getRegisteredServices() {
		if (services == null)
			services = new TreeMap();
		return services;
	}

	private String getServiceId(String serviceName, int nbParameters) {
		// Services are keyed by name and arity, so "foo" with 2 parameters becomes "foo#2" and
		// overloads differing only in parameter types collide. The TreeMap sorts these keys as
		// strings, which fixes the order seen by indexOf and getServices.
		return serviceName + '#' + nbParameters;
	}

	/**
	 * Returns the services of this element.
	 * 
	 * @return services of this element
	 */
	public Collection getServices() {
		return basicGetServices();
	}

	/**
	 * Returns the number of sub elements in this element (ie. excluding
	 * sub-sub-elements).
	 * 
	 * @return number of sub elements
	 */
	@Override
	public int getSubElementsCount() {
		int count = 0;
		count += basicGetImports().size();
		count += basicGetServices().size();
		return count;
	}

	/**
	 * Gets the index in this container OF the given (contained) object. If it
	 * cannot be found, then return -1
	 * 
	 * @param item
	 *            - the item to search
	 * @return the position of the item, or -1 if not found.
	 */
	public int indexOf(Service item) {
		// The index is a position in the sorted key order, not insertion order, so it can shift
		// whenever a service with a lower key is added or renamed.
		return Iterators.indexOf(getRegisteredServices().keySet().iterator(),
				getServiceId(item.getName(), item.getParameters().length));
	}

	/**
	 * Gets the index of a supposed child object in this container. If it
	 * cannot be found, then return -1
	 * 
	 * @param item
	 *            - the item to search
	 * @return the position of the item, or -1 if not in, or not directly in
	 *         this container.
	 */
	public int indexOf(ServiceSetImport item) {
		return basicGetImports().indexOf(item);
	}

	@Override
	public abstract boolean isReadOnly();

	/**
	 * Removes one of the services provided by this element.
	 * 
	 * @param service
	 *            - the service to remove
	 */
	void remove(Service service) {
		String id = getServiceId(service.getName(), service.getParameters().length);
		getRegisteredServices().remove(id);
	}

	/**
	 * Removes an import from this provider, without trying to remove service
	 * bindings.
	 * 
	 * @param _import
	 *            - The import to delete
	 */
	void removeImport(ServiceSetImport _import) {
		// Only imports held by a rule set were recorded in the reverse map, so only those are
		// removed from it; the key is dropped once no rule set remains.
		if(_import!=null && _import.getProvider() instanceof RuleSet) {
			List<String> rulesets = getProject().getRulesetByServicesetMap().get(_import.getName());
			if (rulesets != null) {
				rulesets.remove(_import.getProvider().getName());
				if (rulesets.isEmpty())
					getProject().getRulesetByServicesetMap().remove(_import.getName());
			}
		}		
		basicGetImports().remove(_import);
	}

	/**
	 * The signature of a service has been modified. This method "repairs" the
	 * internal referential that provides a service through its signature.
	 * 
	 * @param service
	 * @param name
	 * @param parameters
	 * @param returnType
	 */
	void signatureModified(Service service, String name,
			Service.Parameter[] parameters, TypeKind returnType) {
		// A service with null parameters has never been registered under an id, so there is no old
		// key to drop.
		if (service.getParameters() != null) {
			Object oldId = getServiceId(service.getName(), service
					.getParameters().length);
			getRegisteredServices().remove(oldId);
		}
		String newId = getServiceId(name, parameters.length);
		// The old key must be removed before this put; otherwise the service stays reachable under
		// its former signature.
		getRegisteredServices().put(newId, service);
	}

	public abstract IContainer getActionContainer();

	public String getRawJavaPackageName() {
		return this.getQualifiedName();
	}
	
	/**
	 * Bind imports of a name
	 * @param importName
	 */
	public void bindImportsOf(String importName) {
		if (Strings.isEmpty(importName))
			return;
		
		for (Object i : getImports()) {
			ServiceSetImport s = (ServiceSetImport) i;
			if (importName.equals(s.getName()))
				s.bind();
		}
		
	}
}
