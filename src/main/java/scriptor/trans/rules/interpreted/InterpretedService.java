/*
 * Service whose body is text turned into a list of operators, which subclasses supply through
 * getOperators. bind runs on construction and on every new body: when no operators exist yet and
 * the resolve manager allows access checks, it parses the body and then resolves each operator
 * against a fresh BuilderContext. At run time, each call gets a new InterpretedContext whose
 * locals are the parameters bound by position. The subclass evaluates against that context, and
 * failures come back as EvaluationExceptions stamped with this service and the current line.
 */
package scriptor.trans.rules.interpreted;

import com.mia.common.ResolvableReference;
import com.mia.common.ResolveException;
import com.mia.core.util.AbortedException;
import com.mia.openapi.trans.GlobalContext;
import com.mia.openapi.trans.LocalContext;
import com.mia.studio.kernel.compiler.ImportSet;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.ServiceFactory;
import scriptor.trans.rules.SystemTransformationManager;
import scriptor.trans.rules.TypedResolveException;

public abstract class InterpretedService extends Service {
	protected InterpretedService(
		ServiceFactory.Declaration declaration ) {
		super( declaration );
		
		bind();
	}

	@Override
	protected void basicSetBody( String aBody ) {
		fBody = aBody;

		bind();
	}
	
	@Override
	protected void checkParameterValues( List values )
		throws EvaluationException {
		// The count is checked first, so the loop below can index values by parameter position.
		if ( getParameters().length != values.size() ) {
			throw new EvaluationException(
				MessageFormat.format(
					"Wrong number of parameters in call to \"{0}\"",
					this ) );
		}

		for ( int i = 0; i < getParameters().length; i++ ) {
			final Object value = values.get( i );

			if ( !getParameters()[i].getType().isInstance( value ) ) {
				throw new EvaluationException(
					MessageFormat.format(
						"\"{0}\" ({1}) is not compatible with" +
						" the declared paramter \"{2}\" ({3})",
						value,
						value.getClass().getName(),
						getParameters()[i].getName(),
						getParameters()[i].getType() ) );
			}
		}
	}

	@Override
	protected void checkReturnTypeValue( Object value )
		throws EvaluationException {
		// The value must be an instance of the declared return type.
		if ( !this.getReturnType().isInstance( value ) ) {
			throw new EvaluationException(
				MessageFormat.format(
					"\"{0}\" ({1}) is not compatible with the declared " +
					"return type \"{2}\"",
					value,
					value.getClass().getName(),
					this.getReturnType() ) );
		}
	}

	@Override
	public String getBody() {
		// A missing body reads as an empty string and is stored, so later calls return the same
		// value.
		if ( fBody == null ) {
			fBody = "";
		}
		
		return fBody;
	}

	@Override
	protected ImportSet getImportSet() {
		// Created on first use unless parseSignature has already installed one.
		if ( fImportSet == null ) {
			fImportSet = createImportSet();
		}

		return fImportSet;
	}
	
	public Set getPotentialCalledObjects() {
		// A set, so a service reached by several references appears once; a reference with no
		// supplier fails the instanceof test and is skipped.
		final Set objects = new HashSet();
		final Iterator references =
			getResolveManager().getReferencesFrom( this );
		
		while ( references.hasNext() ) {
			final ResolvableReference reference =
				(ResolvableReference)references.next();
			
			if ( reference.getSupplier() instanceof Service ) {
				objects.add( reference.getSupplier() );
			}
		}
		
		return objects;
	}
	
	@Override
	protected boolean parseSignature( ImportSet importSet ) {
		try {
			// The given import set is kept even if a type below cannot be loaded.
			fImportSet = importSet;
			
			// Loading the return type and then each parameter type in turn; the first class that
			// cannot be found sets the error and stops the loop.
			getJavaClass( getReturnType() );
			
			for ( int i = 0; i < getParameters().length; i++ ) {
				getJavaClass( getParameters()[ i ].getType() );
			}
			
			setLastError( null );
			
			return true;
		} catch ( ClassNotFoundException e ) {
			setLastError(
				TypedResolveException.newProjectError( this, e.getMessage() ) );
			
			return false;
		}
	}
	
	private InterpretedContext createContext(
		SystemTransformationManager transformationManager,
		GlobalContext globalContext,
		LocalContext ruleContext,
		List params ) {
		final InterpretedContext context =
			new InterpretedContext(
				transformationManager,
				getBuilderHelper(),
				globalContext,
				ruleContext );

		// Parameters are bound by position, so params must hold at least as many values as there
		// are parameters.
		for ( int i = 0; i < getParameters().length; i++ ) {
			final Parameter parameter = getParameters()[ i ];
			
			context.addLocalVariable( parameter.getName(), params.get( i ) );
		}
		
		return context;
	}

	protected abstract Object evaluateElement( InterpretedContext context )
		throws EvaluationException;
	
	@Override
	protected final Object evaluateElement(
		SystemTransformationManager transformationManager,
		GlobalContext globalContext,
		LocalContext ruleContext,
		List params ) throws EvaluationException {
		InterpretedContext context =
			createContext(
				transformationManager, globalContext, ruleContext, params );

		try {
			return evaluateElement( context );
		} catch ( AbortedException e ) {
			throw e;
		} catch ( EvaluationException e ) {
			// Adds this service and the current line to the exception's stack before rethrowing
			// it.
			e.fillStack( this, context.getCurrentLineNumber() );
			
			throw e;
		} catch ( Exception e ) {
			// Any other exception becomes an EvaluationException carrying the stack trace text
			// made by the action compiler, and is stamped the same way.
			final EvaluationException exception =
				new EvaluationException( getActionCompiler().createStackTrace(
					e ) );
			
			exception.fillStack( this, context.getCurrentLineNumber() );
			
			throw exception;
		}
	}

	@Override
	protected boolean resolveElement() {
		try {
			// With no operators there is nothing to resolve, and the call still succeeds and
			// clears the error.
			if (
				!(
					getOperators().isEmpty() ) ) {
				BuilderContext context =
					new BuilderContext( getBuilderHelper() );
	
				// Calls recorded on the helper are cleared before resolving again.
				getBuilderHelper().removeCalls();
	
				Iterator iterator = getOperators().iterator();
	
				while ( iterator.hasNext() ) {
					InterpretedOperator operator =
						(InterpretedOperator)iterator.next();
	
					// Operators resolve in list order and share one BuilderContext, so locals
					// declared by earlier operators are visible to later ones; the first
					// ResolveException stops the loop and becomes the last error.
					operator.resolve( context );
				}
			}
			
			setLastError( null );
			
			return true;
		} catch ( ResolveException e ) {
			setLastError( e );
			
			return false;
		}
	}
	
	@Override
	public boolean bind() {
		boolean result = true;
		
		// Parsing and resolving run only while no operators exist and access checks are possible;
		// otherwise bind returns true without doing anything.
		if (
			( getOperators().isEmpty() ) &&
			( getResolveManager().canCheckAccess() ) ) {
			result = parseElement();
			
			if ( result ) {
				result = resolveElement();
			}
		}
		
		return result;
	}
	
	public abstract List<InterpretedOperator> getOperators();

	private ImportSet fImportSet;
	private String fBody;
}
