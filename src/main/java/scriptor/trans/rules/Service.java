/*
 * Defines the abstract service element: a named, typed piece of code with parameters, held by a
 * ServiceProvider, that can be resolved, evaluated and copied. Subclasses supply the body,
 * parsing, resolution and evaluation steps, and this class runs them in order. resolve runs parse
 * and then resolveElement. evaluate runs bind, the argument check, evaluateElement and the
 * return-value check. A private parse status records how far parsing has got, and changes to the
 * body, the signature or the import set reset it so that only the stages affected run again. The
 * setters for body, enablement, signature and visibility each fire a property event and mark the
 * element modified.
 */
package scriptor.trans.rules;

import com.mia.common.Resolvable;
import com.mia.common.ResolvableReference;
import com.mia.common.ResolveException;
import com.mia.core.util.AbortedException;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.openapi.trans.GlobalContext;
import com.mia.openapi.trans.LocalContext;
import com.mia.resource.VisibilityKind;
import com.mia.studio.common.core.util.IBodyAware;
import com.mia.studio.kernel.compiler.IActionCompiler;
import com.mia.studio.kernel.compiler.IActionLoader;
import com.mia.studio.kernel.compiler.ImportSet;
import com.mia.studio.kernel.compiler.internal.classloading.IClassReference;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;

import scriptor.trans.common.Documentable;
import scriptor.trans.common.EnableElement;
import scriptor.trans.common.Traceable;
import scriptor.trans.rules.internal.BasicServiceBuilderHelper;
import scriptor.trans.rules.internal.ResolvableElement;

/**
 * A service provides reusable code that may be called from guards or from the 
 * bodies of other services.
 */
public abstract class Service
	extends ResolvableElement
    implements Documentable, EnableElement, Traceable,IBodyAware
{

	// --------------------------------------------------
	// Properties
	// --------------------------------------------------
	public static final String PROPERTY_VISIBILITY = "visibility";
	public static final String PROPERTY_BODY = "body";

	// --------------------------------------------------
	// Instance variables
	// --------------------------------------------------
	static int count = 0;
	/**
	 * Created on first use by getBuilderHelper, so it stays null until something asks for it.
	 */
	private ServiceBuilderHelper builderHelper;
	private VisibilityKind visibility;
	/**
	 * Stays null until the constructor's setSignature call stores the validated array. Getters
	 * return this array itself, not a copy.
	 */
	private Parameter[] parameters;
	private TypeKind returnType;
	/**
	 * This is only the service's own flag; isEnabled also takes the owning QA rule into account.
	 */
	private boolean enable;

	// --------------------------------------------------
	// Inner types
	// --------------------------------------------------
	public static class Parameter
	{
		private String name;
		private TypeKind type;

		public String getName()
		{
			return name;
		}

		public String toString()
		{
			return getType() + " " + getName();
		}

		/**
		 * Goes through setName, so an empty name is rejected here, at construction.
		 */
		public Parameter(String name, TypeKind type)
		{
			super();
			setName(name);
			setType(type);
		}

		public Parameter copy()
		{
			return new Parameter(getName(), getType());
		}

		public TypeKind getType()
		{
			return type;
		}

		/**
		 * Two parameters are equal when both name and type match, which is what Arrays.equals
		 * relies on in setSignature to detect an unchanged parameter list.
		 */
		public boolean equals(Object object)
		{
			if (object instanceof Parameter)
			{
				if (getName().equals(((Parameter) object).getName())
					&& getType().equals(((Parameter) object).getType()))
					return true;
				else
					return false;
			}
			else
				return false;
		}

		protected void setName(String name)
		{
			if (name.length() == 0)
				throw new IllegalArgumentException(
					Service.kind() + " has an empty parameter name");

			this.name = name;
		}

		protected void setType(TypeKind type)
		{
			this.type = type;
		}
	}

	/**
	 * Pairs a service found by a ServiceBuilderHelper lookup with whether it is visible from the
	 * place of the lookup.
	 */
	public static class FindResult
	{
		private Service service;
		private boolean isVisible;

		FindResult(Service service, boolean isVisible)
		{
			super();
			this.service = service;
			this.isVisible = isVisible;
		}

		public Service getService()
		{
			return service;
		}

		public boolean isVisible()
		{
			return isVisible;
		}

		public String toString()
		{
			return getService().toString();
		}
	}

	/**
	 * Works as an enumeration with three shared instances compared by identity. parse advances it
	 * from UNPARSED to SIGNATURE_PARSED to BODY_PARSED.
	 */
	private static final class ParseStatus
	{
		static final ParseStatus UNPARSED = new ParseStatus("Unparsed");
		static final ParseStatus SIGNATURE_PARSED =
			new ParseStatus("Signature parsed");
		static final ParseStatus BODY_PARSED = new ParseStatus("Body parsed");

		private String name;

		private ParseStatus(String name)
		{
			this.name = name;
		}

		public boolean isUnparsed()
		{
			if (this == UNPARSED)
				return true;
			else
				return false;
		}

		public boolean isSignatureParsed()
		{
			if (this == SIGNATURE_PARSED)
				return true;
			else
				return false;
		}

		public boolean isBodyParsed()
		{
			if (this == BODY_PARSED)
				return true;
			else
				return false;
		}

		public String toString()
		{
			return name;
		}
	}

	/**
	 * Lets a TypeKind resolve itself against this service's context. Environment, model and
	 * metaclass lookups go to the builder helper, and class lookups go to the provider.
	 */
	protected class ServiceTypeResolver
		implements TypeKind.TypeResolver
	{
		public MetamodelDefinition findEnvironment(String alias)
		{
			return getBuilderHelper().findEnvironment(alias);
		}

		/**
		 * A ClassNotFoundException is rethrown with a message naming the type. Any other failure
		 * is turned into a ClassNotFoundException that also carries the original message, so
		 * callers only have to handle one exception type.
		 */
		public IClassReference findClass(String className)
			throws ClassNotFoundException
		{
			try
			{
				return getProvider().findClass(className);
			}
			catch (ClassNotFoundException ex)
			{
				throw new ClassNotFoundException(
					MessageFormat.format(
						"Unknown type \"{0}\" from the service context",
						className),
					ex);
			}
			catch (Exception exx)
			{
				throw new ClassNotFoundException(
					MessageFormat.format(
						"Unknown type \"{0}\" from the service context : Unexpected error \"{1}\"",
						className,
						exx.getMessage()),
					exx);
			}
		}

		public ModelID findModelID(String modelName)
		{
			return getBuilderHelper().findModelID(modelName);
		}

		public EClass findMetaObject(String modelName, String eClassName)
		{
			return getBuilderHelper().findMetaObject(modelName, eClassName);
		}
	}

	// --------------------------------------------------
	// Constructors
	// --------------------------------------------------
	private ParseStatus parseStatus = ParseStatus.UNPARSED;

	/**
	 * build a service. 
	 * <p>BECAREFULL: it is not added to the service provider container! </p>
	 */
	protected Service(ServiceFactory.Declaration declaration)
	{
		super(
			declaration.getProvider().getResolveManager(),
			declaration.getProvider());
		// The shared static count goes up only when the project unit's lock is either not locked
		// or not read-write locked, and the service's visibility is not SYSTEM. basicRemove
		// decrements it under the same test.
		if ((declaration
			.getProvider()
			.getProjectUnit()
			.getLock()
			.isNotLocked()
			|| declaration
				.getProvider()
				.getProjectUnit()
				.getLock()
				.isNoReadWriteLocked())
			&& !declaration.getVisibility().equals(VisibilityKind.SYSTEM))
			count++;
		this.enable = true;
		this.visibility = declaration.getVisibility();
		// The signature is validated before the body is stored, so a declaration with a bad name
		// or bad parameters fails before setBody runs.
		setSignature(
			declaration.getNameProvider(),
			declaration.getParameters(),
			declaration.getReturnType());
		setBody(declaration.getBody());
	}

	// --------------------------------------------------
	// Methods
	// --------------------------------------------------
	protected void basicRemove()
	{
		// Detaches the service from its provider and drops the resolve references that point to
		// it. The count test reads the visibility the service has now, which may differ from the
		// one it had when it was built.
		getProvider().remove(this);
		getResolveManager().removeReferences(this);
		if ((getProvider().getProjectUnit().getLock().isNotLocked() || getProvider().getProjectUnit().getLock().isNoReadWriteLocked()) && !getVisibility().equals(VisibilityKind.SYSTEM))
			count--;
	}

	protected abstract void basicSetBody(String body);

	private void basicSetParameters(Parameter[] parameters)
	{
		this.parameters = parameters;
	}

	private void basicSetReturnType(TypeKind returnType)
	{
		this.returnType = returnType;
	}

	protected abstract void checkParameterValues(List parameterValues)
		throws EvaluationException;

	protected abstract void checkReturnTypeValue(Object returnTypeValue)
		throws EvaluationException;

	/**
	 * A copy into the same provider needs a free name. The name is tried with suffixes _1, _2 and
	 * so on until the provider's signature check accepts it with the same parameters. For example,
	 * if foo_1 is taken and foo_2 is free, the copy is named foo_2.
	 */
	public Service copy(ServiceProvider newProvider)
	{
		String newName = getName();
		if (newProvider.equals(getProvider()))
		{
			boolean nameIsValid = false;
			int i = 1;
			// Any exception from checkServiceSignature counts as a conflict, and the next suffix
			// is tried. The suffix is always added to the original name, not to the previous
			// attempt.
			while (!nameIsValid)
			{
				try
				{
					String tmp = newName + '_' + i;
					getProvider().checkServiceSignature(
						null,
						tmp,
						getParameters());
					nameIsValid = true;
					newName = tmp;
				}
				catch (Exception ex)
				{
				}

				i++;
			}
		}

		// The new provider's addService builds the service. Enablement and documentation are then
		// copied separately because addService does not take them.
		Service newService =
			newProvider.addService(
				this.getFactory(),
				newName,
				getParameters(),
				getReturnType(),
				getBody(),
				getVisibility());
		newService.setEnabled(isEnabled());
		newService.setDocumentation(getDocumentation());

		return newService;
	}

	protected ImportSet createImportSet()
	{
		return getProvider().getImportSet();
	}

	/**
	 * Listeners hear about every run that gets past the bind check. If evaluation throws an
	 * AbortedException or an EvaluationException, fireServiceEvaluated receives that exception in
	 * place of a return value, and the exception is then rethrown.
	 */
	public final Object evaluate(
		EvaluationManager evaluationManager,
		List parameterValues)
		throws EvaluationException
	{
		Object returnValue = null;
		try
		{
			// Binding comes first so that a compile or resolve error is reported as an
			// EvaluationException carrying a stack trace. That exception is thrown before the
			// about-to-evaluate event but still reaches the evaluated event through the catch
			// below.
			bind();
			if (getLastError() != null)
			{
				throw new EvaluationException(
					IActionCompiler.INSTANCE.createStackTrace(getLastError()));
			}

			// listener->beforeInvoking
			evaluationManager.fireServiceAboutToEvaluate(this, parameterValues);
			
			// check parameter values
			checkParameterValues(parameterValues);

			EvaluationContext evaluationContext = evaluationManager.getCurrentEvaluationContext();
			
			// evaluate services
			returnValue =
				evaluateElement(
					evaluationContext.getTransformationManager(),
					evaluationManager
						.getEvaluationContextData()
						.getGlobalContext(),
					getProvider().getLocalContext(),
					parameterValues);
			checkReturnTypeValue(returnValue);

			// listener->afterInvoking
			evaluationManager.fireServiceEvaluated(
				this,
				parameterValues,
				returnValue);
			return returnValue;
		}
		catch (AbortedException abortExcept)
		{
			returnValue = abortExcept;
			evaluationManager.fireServiceEvaluated(
				this,
				parameterValues,
				returnValue);
			throw abortExcept;
		}
		catch (EvaluationException exception)
		{
			returnValue = exception;
			evaluationManager.fireServiceEvaluated(
				this,
				parameterValues,
				returnValue);
			throw exception;
		}
	}

	public abstract boolean bind();
	
	protected abstract Object evaluateElement(
		SystemTransformationManager transformationManager,
		GlobalContext globalContext,
		LocalContext localContext,
		List parameterValues)
		throws EvaluationException;

	protected final IActionCompiler getActionCompiler()
	{
		return getProvider().getProject().getManager().getActionCompiler();
	}
	
	public abstract String getBody();

	/**
	 * Creates the BasicServiceBuilderHelper for this service the first time it is called, then
	 * returns the same instance.
	 */
	public final ServiceBuilderHelper getBuilderHelper()
	{
		if (builderHelper == null)
			builderHelper = new BasicServiceBuilderHelper(this);
		return builderHelper;
	}

	public abstract ServiceFactory getFactory();

	public String getFullSignature()
	{
		return getReturnType() + " " + getSignature();
	}

	protected abstract ImportSet getImportSet();

	/**
	 * Uses a new ServiceTypeResolver for each lookup, and wraps a failure in a message that names
	 * the TypeKind.
	 */
	public final IClassReference getJavaClass(TypeKind typeKind)
		throws ClassNotFoundException
	{
		try
		{
			return typeKind.findJavaClass(new ServiceTypeResolver());
		}
		catch (ClassNotFoundException exception)
		{
			throw new ClassNotFoundException(
				MessageFormat.format(
					"Unknown type \"{0}\" from the service context",
					typeKind),
				exception);
		}
	}

	/**
	 * A SYSTEM service reports its provider's kind instead of its own, and the same holds for
	 * getKinds and getName.
	 */
	public String getKind()
	{
		if (getVisibility().equals(VisibilityKind.SYSTEM))
			return getProvider().getKind();
		else
			return kind();
	}

	public String getKinds()
	{
		if (getVisibility().equals(VisibilityKind.SYSTEM))
			return getProvider().getKinds();
		else
			return kinds();
	}

	/**
	 * A disabled or removed service never reports an error, so such services pass the error check
	 * in evaluate.
	 */
	public ResolveException getLastError()
	{
		if (!isEnabled() || isRemoved())
			return null;
		else
			return super.getLastError();
	}

	public String getName()
	{
		if (getVisibility().equals(VisibilityKind.SYSTEM))
			return getProvider().getName();
		else
			return super.getName();
	}

	public final Parameter getParameter(String parameterName)
	{
		for (int i = 0; i < getParameters().length; i++)
		{
			Parameter parameter = getParameters()[i];
			if (parameter.getName().equals(parameterName))
				return parameter;
		}
		return null;
	}

	public final Parameter[] getParameters()
	{
		return parameters;
	}

	private ParseStatus getParseStatus()
	{
		return parseStatus;
	}

	/**
	 * Collects the clients of the current references to this service and the potential references
	 * to it into one set, so an element that appears in both is counted once.
	 */
	public Set getPotentialInvokers()
	{
		Set potentialInvokers = new HashSet();
		Iterator referencesTo = getResolveManager().getReferencesTo(this);
		while (referencesTo.hasNext())
		{
			ResolvableReference reference =
				(ResolvableReference) referencesTo.next();
			potentialInvokers.add(reference.getClient());
		}

		referencesTo = getResolveManager().getPotentialReferencesTo(this);
		while (referencesTo.hasNext())
			potentialInvokers.add(referencesTo.next());

		return potentialInvokers;
	}

	public final ServiceProvider getProvider()
	{
		return (ServiceProvider) getContainer();
	}

	/**
	 * Joins the provider's qualified name and the short signature with a backslash. For example,
	 * provider P and service foo with two parameters give P\foo(A, B), where A and B are the type
	 * strings. A SYSTEM service contributes nothing beyond the provider part.
	 */
	public String getQualifiedName()
	{
		StringBuilder stBuilder = new StringBuilder();

		if (getProvider() != null)
			stBuilder.append(getProvider().getQualifiedName());

		if (!getVisibility().equals(VisibilityKind.SYSTEM))
		{
			if (stBuilder.length() > 0)
				stBuilder.append("\\");
			stBuilder.append(getShortSignature());
		}

		return stBuilder.toString();
	}

	public final TypeKind getReturnType()
	{
		return returnType;
	}

	/**
	 * Lists only the parameter types, separated by ", ". getSignature also includes the parameter
	 * names.
	 */
	public String getShortSignature()
	{
		StringBuffer signature = new StringBuffer();
		signature.append(getName() + "(");
		for (int i = 0; i < getParameters().length; i++)
		{
			signature.append(getParameters()[i].getType());
			if (i != getParameters().length - 1)
				signature.append(", ");
		}
		signature.append(")");
		return signature.toString();
	}

	public String getSignature()
	{
		StringBuffer signature = new StringBuffer();
		signature.append(getName() + "(");
		for (int i = 0; i < getParameters().length; i++)
		{
			signature.append(getParameters()[i].getType() + " ");
			signature.append(getParameters()[i].getName());
			if (i != getParameters().length - 1)
				signature.append(", ");
		}
		signature.append(")");
		return signature.toString();
	}

	public Set getSynonymObjects()
	{
		return getProvider().getProject().findServices(getName());
	}

	public final VisibilityKind getVisibility()
	{
		return visibility;
	}

	/**
	 * A service that belongs to a QARulePart is enabled only when both its own flag and its rule
	 * are enabled.
	 */
	public final boolean isEnabled()
	{
		if (enable
			&& (!(getProvider() instanceof QARulePart)
				|| ((QARulePart) getProvider()).getRule().isEnabled()))
			return true;
		else
			return false;
	}

	public final boolean isLightweightResolvable()
	{
		if (getContainer() instanceof QARulePart)
			return true;
		else
			return false;
	}

	public final boolean isRemoved()
	{
		if (getProvider() == null)
			return true;
		else
			return false;
	}

	/**
	 * isResolvable depends on isEnabled, so resolve treats a disabled service as having nothing to
	 * do.
	 */
	public final boolean isResolvable()
	{
		if (super.isResolvable() && isEnabled())
			return true;
		else
			return false;
	}

	public final static String kind()
	{
		return "Service";
	}

	public final static String kinds()
	{
		return "Services";
	}

	/**
	 * If parsing has already been done, the import set is rebuilt and compared with the current
	 * one. A difference forces a full reparse, because the signature's types may now resolve
	 * differently.
	 */
	private boolean parse()
	{
		ImportSet newImportSet = null;
		if (!getParseStatus().isUnparsed())
		{
			newImportSet = createImportSet();
			if (!getImportSet().equals(newImportSet))
			{
				setParseStatus(ParseStatus.UNPARSED);
			}
		}

		// The stages run one after another within this call. A failure leaves the status at the
		// last completed stage, so the next call resumes from there.
		if (getParseStatus().isUnparsed())
		{
			if (newImportSet == null)
				newImportSet = createImportSet();
			if (!parseSignature(newImportSet))
				return false;
			setParseStatus(ParseStatus.SIGNATURE_PARSED);
		}

		if (getParseStatus().isSignatureParsed())
		{
			if (!parseElement())
				return false;
			setParseStatus(ParseStatus.BODY_PARSED);
		}

		return true;
	}

	protected abstract boolean parseElement();

	protected abstract boolean parseSignature(ImportSet newImportSet);

	/**
	 * The modified flag is saved and restored in the finally block, so parsing and resolving never
	 * make the service look edited. A service that is not resolvable counts as a success, while a
	 * removed one fails.
	 */
	public final boolean resolve()
	{
		boolean previousModifiedState = isModified();
		try
		{
			if (!isResolvable())
				return true;

			if (isRemoved())
				return false;

			if (!parse())
				return false;

			return resolveElement();
		}
		finally
		{
			setModified(previousModifiedState);
		}
	}

	protected abstract boolean resolveElement();

	/**
	 * A body change keeps the signature parse but drops the body parse, so the next resolve only
	 * calls parseElement again.
	 */
	public final void setBody(String body)
	{
		checkCanEdit();
		String oldBody = getBody();
		if (getParseStatus().isBodyParsed())
			setParseStatus(ParseStatus.SIGNATURE_PARSED);
		basicSetBody(body);
		firePropertyChanged(PROPERTY_BODY, true, oldBody, body);
		hasBeenModified();
	}

	/**
	 * Compares against the effective state from isEnabled. For example, under a disabled QA rule,
	 * setEnabled(false) returns false and leaves the own flag unchanged.
	 */
	public final boolean setEnabled(boolean enable)
	{
		if (isEnabled() == enable)
			return false;

		checkCanModify();

		Boolean oldEnable = new Boolean(isEnabled());
		this.enable = enable;
		firePropertyChanged(
			"enable",
			true,
			oldEnable,
			new Boolean(enable));
		hasBeenModified();

		return true;
	}

	private void setParseStatus(ParseStatus parseStatus)
	{
		this.parseStatus = parseStatus;
	}

	public final boolean setSignature(
		String name,
		Parameter[] parameters,
		TypeKind returnType)
	{
		return setSignature(
			new StaticNameProvider(name),
			parameters,
			returnType);
	}

	/**
	 * Returns false only when the name, the parameters and the return type are all unchanged. The
	 * provider's signature check runs only when the name or the parameters differ, so changing
	 * just the return type skips it.
	 */
	public final boolean setSignature(
		NameAware nameProvider,
		Parameter[] parameters,
		TypeKind returnType)
	{
		String name = nameProvider.getName();
		// While parameters is still null, as it is during the constructor's call, this condition
		// fails and the provider check always runs.
		if (getName().equals(name)
			&& getParameters() != null
			&& Arrays.equals(getParameters(), parameters))
		{
			if (getReturnType().equals(returnType))
				return false;
		}
		else
			getProvider().checkServiceSignature(this, name, parameters);

		checkCanModify();

		if (name.length() == 0)
		{
			throw new IllegalArgumentException(
				MessageFormat.format("Empty {0} name", getKind()));
		}

		// Check parameters
		List parametersName = new ArrayList();
		// Each parameter name must be non-empty, must be a valid Java identifier and must be
		// unique. For example, "2x" fails the identifier-start test, and a second "x" in the list
		// is rejected as defined twice.
		for (int i = 0; i < parameters.length; i++)
		{
			String stParamName = parameters[i].getName();
			if (stParamName == null || stParamName.length() == 0)
				throw new IllegalArgumentException("Empty parameter name");

			int length = stParamName.length();
			for (int j = 0; j < length; j++)
			{
				if (j == 0)
				{
					if (!Character.isJavaIdentifierStart(stParamName.charAt(j)))
					{
						throw new IllegalArgumentException(
							MessageFormat.format(
								"\"{0}\" is not a valid Java identifier",
								stParamName));
					}
				}
				else
				{
					if (!Character.isJavaIdentifierPart(stParamName.charAt(j)))
					{
						throw new IllegalArgumentException(
							MessageFormat.format(
								"\"{0}\" is not a valid Java identifier",
								stParamName));
					}
				}
			}

			if (parametersName.contains(stParamName))
			{
				throw new IllegalArgumentException(
					MessageFormat.format(
						"Parameter \"{0}\" is defined twice in {1} \"{2}\"",
						stParamName,
						getKind(),
						name));
			}

			parametersName.add(stParamName);
		}

		// The provider is told before the fields change, so it can still see the old signature on
		// this object and the new one in the arguments. The parse status is then reset because the
		// signature has to be parsed again.
		getProvider().signatureModified(this, name, parameters, returnType);
		setParseStatus(ParseStatus.UNPARSED);
		setNameProvider(nameProvider);
		basicSetParameters(parameters);
		basicSetReturnType(returnType);
		firePropertyChanged("name", true, null, null);
		hasBeenModified();

		return true;
	}

	/**
	 * Returns false when the visibility is unchanged. A null current visibility always counts as a
	 * change.
	 */
	public final boolean setVisibility(VisibilityKind visibility)
	{
		if (getVisibility() != null && getVisibility().equals(visibility))
			return false;
		else
		{
			checkCanModify();
			VisibilityKind oldVisiblity = this.visibility;
			this.visibility = visibility;
			firePropertyChanged(
				PROPERTY_VISIBILITY,
				true,
				oldVisiblity,
				visibility);
			hasBeenModified();
			return true;
		}
	}

	/**
	 * Returns null when there is no provider or the provider has no project.
	 */
	public IActionLoader getActionLoader()
	{
		IActionLoader actionLoader = null;
				
		ServiceProvider serviceProvider= getProvider();
		Project project= null;
		if(serviceProvider!=null)
		{
			project= serviceProvider.getProject();
		}
		
		if(project!=null)
		{
			actionLoader= project.getActionLoader();
		}
		
		return actionLoader;
	}

	public String toString()
	{
		return getSignature() + " " + getReturnType();
	}

	
	public ProjectUnit getUnit()
	{
		return internalGetUnit(this);
	}
	
	/**
	 * Uses the provider itself if it is a ProjectUnit. Otherwise it uses the provider's container
	 * if that is a ProjectUnit, or the rule set when the container is a Rule. In every other case
	 * it returns null.
	 */
	private static ProjectUnit internalGetUnit(Service serviceElement)
	{
		ProjectUnit returnedUnit=null;
		
		ServiceProvider serviceProvider = serviceElement.getProvider();
		if(serviceProvider instanceof ProjectUnit)
		{
			returnedUnit=(ProjectUnit)serviceProvider;
		}
		else
		{
			Resolvable container = serviceProvider.getContainer();
			if (container instanceof ProjectUnit)
			{
				returnedUnit=(ProjectUnit)container;
			}
			else if (container instanceof Rule)
			{
				returnedUnit=((Rule)container).getRuleSet();
			}
		}
				
		return returnedUnit;
	}

	/**
	 * Casts the unit found by getUnit directly, so this expects the unit to be a
	 * ModelDeclarationUnit whenever it is not null.
	 */
	public ModelDeclarationUnit getModelDeclarationUnit()
	{
		ProjectUnit projectUnit=getUnit();
		
				
		ModelDeclarationUnit returnedModelDeclareUnit=null;
		if(projectUnit !=null)
		{
			returnedModelDeclareUnit=(ModelDeclarationUnit)projectUnit;
		}
		
		return returnedModelDeclareUnit;
	}
}
