/*
 * Holds the fixed set of service factories and the declaration data passed to them. Each factory
 * has a kind, a name and a visibility, and its createService builds a Service from a Declaration,
 * whose provider, name, parameters, return type, body and visibility the Service constructor
 * reads. The static lookups initialise the factory array the first time one is used and search it
 * in declaration order.
 */
package scriptor.trans.rules;

import com.mia.resource.VisibilityKind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import scriptor.trans.rules.internal.AbstractFactory;
import scriptor.trans.rules.java.JavaService;
import scriptor.trans.rules.miatl.MIAActionService;
import scriptor.trans.rules.miatl.MIAQueryService;
import scriptor.trans.rules.miatl.MIAService;
import scriptor.trans.rules.rltl.RLActionService;
import scriptor.trans.rules.rltl.RLQueryService;
import scriptor.trans.rules.rltl.RLService;

public abstract class ServiceFactory
	extends AbstractFactory
{
	// --------------------------------------------------
	// Nested types
	// --------------------------------------------------
	public static final class Declaration
	{
		private final ServiceProvider provider;
		private final NameAware nameProvider;
		private final Service.Parameter[] parameters;
		private final TypeKind returnType;
		private final String body;
		private final VisibilityKind visibility;

		/**
		 * Wraps a plain name in a StaticNameProvider so both constructors store a NameAware.
		 */
		Declaration(
			ServiceProvider d_provider,
			String d_name,
			Service.Parameter[] d_parameters,
			TypeKind d_returnType,
			String d_body,
			VisibilityKind d_visibility)
		{
			this(
				d_provider,
				new StaticNameProvider(d_name),
				d_parameters,
				d_returnType,
				d_body,
				d_visibility);
		}

		Declaration(
			ServiceProvider d_provider,
			NameAware d_nameProvider,
			Service.Parameter[] d_parameters,
			TypeKind d_returnType,
			String d_body,
			VisibilityKind d_visibility)
		{
			super();

			provider = d_provider;

			// A missing name provider is replaced by one with an empty name, so a declaration
			// never holds a null name provider. Service's setSignature later rejects the empty
			// name.
			if (d_nameProvider == null)
				nameProvider = new StaticNameProvider("");
			else
				nameProvider = d_nameProvider;

			parameters = d_parameters;
			returnType = d_returnType;
			body = d_body;
			visibility = d_visibility;
		}

		public ServiceProvider getProvider()
		{
			return provider;
		}

		public String getName()
		{
			return nameProvider.getName();
		}

		public Service.Parameter[] getParameters()
		{
			return parameters;
		}

		public TypeKind getReturnType()
		{
			return returnType;
		}

		public String getBody()
		{
			return body;
		}

		public VisibilityKind getVisibility()
		{
			return visibility;
		}

		public NameAware getNameProvider()
		{
			return nameProvider;
		}
	}

	// --------------------------------------------------
	// Instance variables / properties
	// --------------------------------------------------
	private VisibilityKind visibility;

	// --------------------------------------------------
	// Attributes
	// --------------------------------------------------
	private static ServiceFactory[] factories;

	// --------------------------------------------------
	// Constructors
	// --------------------------------------------------
	protected ServiceFactory(
		String factoryKind,
		String factoryName,
		VisibilityKind visibility)
	{
		super(factoryKind, factoryName);
		this.visibility = visibility;
	}

	// --------------------------------------------------
	// Methods
	// --------------------------------------------------
	private static ServiceFactory[] basicGetFactories()
	{
		// Builds the array the first time it is needed, from each service class's FACTORY
		// constant. Every later call returns the same array.
		if (factories == null)
			factories = new ServiceFactory[] {
				MIAActionService.FACTORY,
				MIAQueryService.FACTORY,
				MIAService.FACTORY,
				RLActionService.FACTORY,
				RLQueryService.FACTORY,
				RLService.FACTORY,
				JavaService.FACTORY,
                };
		return factories;
	}

	protected abstract Service createService(Declaration declaration);

	public abstract String getDefaultBody();

	public abstract TypeKind getDefaultReturnType();

	public static List<ServiceFactory> getFactories()
	{
		// Returns a fixed-size list view backed by the cached array, not a separate copy.
		return Arrays.asList(basicGetFactories());
	}

	/**
	 * Matches kinds with equals and returns the first factory in array order. Returns null when no
	 * kind matches.
	 */
	public static ServiceFactory getFactory(String factoryKind)
	{
		for (int i = 0; i < basicGetFactories().length; i++)
			if (basicGetFactories()[i].getKind().equals(factoryKind))
				return basicGetFactories()[i];

		return null;
	}

	/**
	 * Keeps only factories with PUBLIC visibility, in the same order as getFactories.
	 */
	public static List<ServiceFactory> getPublicFactories()
	{
		List<ServiceFactory> values = new ArrayList<ServiceFactory>();
		
		Iterator<ServiceFactory> i= getFactories().iterator();
		while(i.hasNext())
		{
			ServiceFactory factory = i.next();
			
			if(factory.getVisibility().equals(VisibilityKind.PUBLIC))
			{
				values.add(factory);	
			}
		}
		return values;
	}

	public VisibilityKind getVisibility()
	{
		return visibility;
	}
}
