/*
 * Compiles a user-written Java body into an action and runs it with three implicit leading
 * arguments: the transformation manager, the global context and the local context.
 * internalParseSignature rejects declared parameters that reuse those reserved names. After the
 * superclass parse, it inserts the three implicit parameters at positions 0 to 2, and
 * evaluateElement passes arguments in that same order. getPotentialCalledServiceNames collects the
 * string literals of the body as candidate names of called services. New services of this kind
 * default to the body "return null;" and an Object return type.
 */
package scriptor.trans.rules.java;

import com.mia.core.util.AbortedException;
import com.mia.openapi.trans.GlobalContext;
import com.mia.openapi.trans.LocalContext;
import com.mia.openapi.trans.TransformationManager;
import com.mia.resource.VisibilityKind;
import com.mia.studio.kernel.compiler.ActionParameter;
import com.mia.studio.kernel.compiler.ImportSet;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import scriptor.trans.rules.CompilableService;
import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.ServiceFactory;
import scriptor.trans.rules.SystemTransformationManager;
import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.TypedResolveException;

public class JavaService extends CompilableService
{
	/**
	 * These names are the parameters the body can use to reach the manager and the contexts.
	 * getKeywords also reserves them, so no declared parameter may reuse them.
	 */
	public static final String TRANSFORMATION_MANAGER_KEYWORD = "manager";
	public static final String GLOBAL_CONTEXT_KEYWORD = "globalContext";
	public static final String RULE_CONTEXT_KEYWORD = "localContext";
	public static final String ALL_OF_CLASS_METHOD = "allOfClass";
	public static final String ALL_OF_TYPE_METHOD = "allOfType";
	public static final String CREATE_INSTANCE_METHOD = "createInstance";
	public static final String INVOKE_METHOD = "invoke";
	public static final String CONTEXT_GET_VALUE_METHOD = "getValue";
	public static final String CONTEXT_SET_VALUE_METHOD = "setValue";
	public static final ServiceFactory FACTORY = new ServiceFactory("Java", "Java", VisibilityKind.PUBLIC) {
				protected Service createService(Declaration declaration)
				{
					return new JavaService(declaration);
				}

				public String getDefaultBody()
				{
					return "return null;";
				}

				public TypeKind getDefaultReturnType()
				{
					return TypeKind.ObjectType.OBJECT;
				}
			};
	
	protected JavaService(ServiceFactory.Declaration declaration)
	{
		super(declaration);
	}
	
	protected Object evaluateElement(SystemTransformationManager systemTransformationManager, GlobalContext globalContext, 
				LocalContext ruleContext, List params) 
			throws EvaluationException
	{
		try
		{
			// Arguments must follow the parameter order built in internalParseSignature. For
			// example, params [a, b] become [manager, globalContext, localContext, a, b]. The copy
			// leaves the caller's list unchanged.
			if( !params.isEmpty() )
			{
				List actualParameters = new ArrayList(params);
				actualParameters.add(0, systemTransformationManager);
				actualParameters.add(1, globalContext);
				actualParameters.add(2, ruleContext);
				return getAction().evaluate(actualParameters, getActionLoader());
			}
			else
				return getAction().evaluate(new Object[]{systemTransformationManager,globalContext,ruleContext}, getActionLoader());
		}
		catch( AbortedException e )
		{
			// Aborts are rethrown as they are, without being wrapped in an evaluation error.
			throw e;
		}
		catch( EvaluationException e )
		{
			// An evaluation error from a nested call gets this service added to its stack, so the
			// trace grows at each level of calls.
			e.fillStack(this);
			throw e;
		}
		catch( Exception cause )
		{
			// Any other failure, such as an exception thrown by the compiled body, becomes an
			// EvaluationException. Its message is the stack trace that the action compiler builds
			// from the cause.
			EvaluationException e = new EvaluationException(getActionCompiler().createStackTrace(cause));
			e.fillStack(this);
			throw e;
		}
	}
	
	// PROPERTIES
	
	public ServiceFactory getFactory()
	{
		return FACTORY;
	}
	
	/**
	 * These are the three implicit parameter names, listed in the order in which they are inserted
	 * and passed.
	 */
	public static List<String> getKeywords()
	{
		return Arrays.asList(new String[]{TRANSFORMATION_MANAGER_KEYWORD, GLOBAL_CONTEXT_KEYWORD, RULE_CONTEXT_KEYWORD});
	}
	
	protected List getPotentialCalledServiceNames()
	{
		StreamTokenizer st = new StreamTokenizer(new StringReader(getBody()));
		st.slashSlashComments(true);
		st.slashStarComments(true);
		List names = new ArrayList();
		try
		{
			while( st.nextToken() != StreamTokenizer.TT_EOF )
			{
				if( st.ttype == '"' )
					names.add(st.sval);
			}
		}
		catch( IOException e )
		{
		}
		// If reading fails, the names collected up to that point are returned.
		return names;
	}
	
	protected boolean internalParseSignature(ImportSet importSet, long time)
	{
		// The reserved-name check runs before the superclass parse, so a clash such as a parameter
		// named "manager" fails with an error and the parse stops.
		for( int i = 0; i < getParameters().length; i++ )
		{
			Parameter parameter = getParameters()[i];
			if( getKeywords().contains(parameter.getName()) )
			{
				setLastError(TypedResolveException.newProjectError(this,
						MessageFormat.format("\"{0}\" is a reserved word and can't be used as {1} parameter",
								parameter.getName(), getKind())));
				return false;
			}
		}
		if( !super.internalParseSignature(importSet, time) )
			return false;
		// Only the manager parameter is looked up, and its presence is taken to mean that all
		// three are present. This keeps a repeated parse from inserting them twice.
		if( getAction().getParameter(TRANSFORMATION_MANAGER_KEYWORD) == null )
		{
			// Indexes 0, 1 and 2 place the implicit parameters ahead of the declared ones, which
			// matches the argument order in evaluateElement.
			getAction().addParameter(0, new ActionParameter(TRANSFORMATION_MANAGER_KEYWORD, TransformationManager.class,
					true));
			getAction().addParameter(1, new ActionParameter(GLOBAL_CONTEXT_KEYWORD, GlobalContext.class, true));
			getAction().addParameter(2, new ActionParameter(RULE_CONTEXT_KEYWORD, LocalContext.class, true));
		}
		return true;
	}
	
	protected boolean resolveElement()
	{
		// There is nothing to resolve, so this always succeeds.
		return true;
	}
}
