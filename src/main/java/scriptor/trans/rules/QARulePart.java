/*
 * Base for the query and action parts of a QARule, each exposing one system service that holds its
 * code. The system service is created on demand by the subclass's createSystemService and also
 * reached through the generic service-provider methods. Imports are not managed here. Name,
 * environment, service and class lookups are delegated to the owning rule's rule set. The
 * service's name comes from an inner provider that reads the part's current name each time, so a
 * renamed part needs no update to its service.
 */
package scriptor.trans.rules;

import com.mia.core.util.Iterators;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.openapi.trans.LocalContext;
import com.mia.resource.VisibilityKind;
import com.mia.studio.kernel.compiler.ImportSet;
import com.mia.studio.kernel.compiler.internal.classloading.IClassReference;
import com.mia.studio.transformation.compilation.internal.exported.CompilationHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.emf.ecore.EClass;

public abstract class QARulePart
extends ServiceProvider
{
	/**
	 * Returns the enclosing part's name at call time instead of storing a copy.
	 */
	private class SystemServiceName
	implements NameAware
	{ 
		public SystemServiceName()
		{
			super();
		}
		
		@Override
		public String getName()
		{
			return QARulePart.this.getName();
		}
	}
	
	private SystemServiceName serviceName;
	
	private Service systemService;
	private String javaPackageName;
	
	protected QARulePart(QARule rule)
	{
		super(rule.getResolveManager(), rule);
		
		// The system service is created eagerly. Because this runs in the superclass constructor,
		// a subclass's createSystemService executes before that subclass's own field initializers.
		this.getSystemService();
	}
	
	@Override
	public Service addService(ServiceFactory factory, String name, Service.Parameter[] parameters, TypeKind returnType, String body, VisibilityKind kind)
	{
		// Only the first call creates and registers a service. Later calls only replace its body
		// and ignore the other arguments.
		if(systemService == null)
		{
			this.systemService = factory.createService(new ServiceFactory.Declaration(this, this.getSystemServiceNameProvider(), parameters, returnType, body, kind));
			this.getResolveManager().add(this.systemService);
		}
		else
		{
			this.getSystemService().setBody(body);
		}
		
		return systemService;
	}
	
	@Override
	Collection<Service> basicGetServices()
	{
		// Always exactly one service, created first if needed.
		return Collections.singleton(this.getSystemService());
	}
	
	@Override
	public boolean canManageImports()
	{
		return false;
	}
	
	@Override
	List basicGetImports()
	{
		return Collections.EMPTY_LIST;
	}
	
	@Override
	protected List basicGetContainedElements()
	{
		return Collections.singletonList(this.getSystemService());
	}

	@Override
	public Iterator getImportedServiceSets()
	{
		return Iterators.EMPTY_ITERATOR;
	}
	
	@Override
	protected void checkService(String serviceName, Service.Parameter[] parameter)
	{
		// A null first argument is passed to the signature check for this single-service provider.
		this.checkServiceSignature(null, serviceName, parameter);
	}
	
	protected abstract Service createSystemService();
	
	@Override
	public MetamodelDefinition findEnvironment(String id)
	{
		return this.getRule().getRuleSet().findEnvironment(id);
	}
	
	public Service.FindResult findService(String serviceName, int expectedParameterCount, VisibilityKind minVisibility)
	{
		return this.getRule().getRuleSet().findService(serviceName, expectedParameterCount, VisibilityKind.PUBLIC);
	}
	
	public Service.FindResult findService(String serviceName, int expectedParameterCount, VisibilityKind minVisibility, ServiceProvider parentLocalScope)
	{
		return this.getRule().getRuleSet().findService(serviceName, expectedParameterCount, VisibilityKind.PUBLIC, parentLocalScope);
	}
	
	public List<Service.FindResult> findServices(String serviceName, VisibilityKind minVisibility)
	{
		return this.getRule().getRuleSet().findServices(serviceName, minVisibility);
	}
	
	public List<Service> getAllVisibleServices(VisibilityKind minVisibilityKind)
	{
		return this.getRule().getRuleSet().getAllVisibleServices(VisibilityKind.PUBLIC);
	}
	
	public ImportSet getImportSet()
	{
		return this.getRule().getRuleSet().getImportSet();
	}
	
	@Override
	public LocalContext getLocalContext()
	{
		return this.getRule().getContext();
	}
	
	@Override
	public abstract String getName();
	
	@Override
	public Project getProject()
	{
		return this.getRule().getProject();
	}

	public ProjectUnit getProjectUnit()
	{
		return this.getRule().getRuleSet();
	}
	
	public String getQualifiedName()
	{
		// The part is named under its rule's parent: with parent qualified name "S" and part name
		// "query", the result is "S\query".
		return this.getRule().getParentRule().getQualifiedName() + "\\" + getName();
	}
	
	public QARule getRule()
	{
		// The container passed at construction is the owning QARule, so this cast holds.
		return (QARule)this.getContainer();
	}
	
	public Service getSystemService()
	{
		if(this.systemService == null)
		{
			this.systemService = this.createSystemService();
		}
		
		return this.systemService;
	}
	
	protected NameAware getSystemServiceNameProvider()
	{
		if(this.serviceName == null)
			this.serviceName = new SystemServiceName();
		
		return this.serviceName;
	}

	protected String getSystemServiceName()
	{
		return this.getSystemServiceNameProvider().getName();
	}
	
	public final boolean isLightweightResolvable()
	{
		return true;
	}
	
	@Override
	public boolean isReadOnly()
	{
		return this.getRule().isReadOnly();
	}
	
	public boolean resolve()
	{
		// The part's error state simply mirrors its system service's last error.
		if(getSystemService().hasError())
		{
			this.setLastError(getSystemService().getLastError());
			return false;
		}
		else
		{
			this.setLastError(null);
			return true;
		}
	}

	public void setSystemService(Service service)
	{
		// Replaces the field directly, without touching the resolve manager as addService does.
		this.systemService = service;
	}
	
	public IContainer getActionContainer()
	{
		return this.getRule().getRuleSet().getActionContainer();
	}

	public IClassReference findClass(String name)
		throws ClassNotFoundException
	{
		return this.getRule().getRuleSet().findClass(name);
	}

	public ModelID findModelID(String modelID)
	{
		return this.getRule().getRuleSet().findModelID(modelID);
	}

	public EClass findMetaObject(String prefix, String name)
	{
		return this.getRule().getRuleSet().findMetaObject(prefix, name);
	}
	
	@Override
	public String getRawJavaPackageName()
	{
		// The package name is cached only while the project is running. Otherwise the cache is
		// dropped and the name is recomputed on every call, so renames made while stopped are
		// picked up.
		if(this.getProject().isRunning())
		{
			if(this.javaPackageName == null)
				this.javaPackageName = this.basicGetRawJavaPackageName();
			
			return this.javaPackageName;
		}
		else
		{
			this.javaPackageName = null;
			return this.basicGetRawJavaPackageName();
		}
	}
	
	private String basicGetRawJavaPackageName()
	{
		return CompilationHelper.getRulePartRawJavaPackageName(this.getRule().getRuleSet().getJavaPackageName(), this.getQualifiedName());
	}
}
