/*
 * Build-time state passed to each operator's resolve call. It carries the service builder helper
 * and a declarative context of local variables, created lazily by the helper. It also formats
 * resolve errors with the line and location of the failing operator, and those errors belong to
 * the helper's owner.
 */
package scriptor.trans.rules.interpreted;

import com.mia.common.ResolveException;
import com.mia.resource.VisibilityKind;

import scriptor.trans.rules.DeclarativeContext;
import scriptor.trans.rules.ServiceBuilderHelper;
import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.TypedResolveException;
import scriptor.trans.rules.Variable;

public class BuilderContext {
	public BuilderContext( ServiceBuilderHelper aHelper ) {
		helper = aHelper;
	}
	
	/**
	 * Uses error kind 0.
	 */
	public ResolveException createBuildException(
		InterpretedOperator operator,
		String aExplication ) {
		return createBuildException( operator, aExplication, 0 );
	}

	public ResolveException createBuildException(
		InterpretedOperator operator,
		String aExplication,
		int aErrorKind ) {
		return
			TypedResolveException.newProjectError(
				getHelper().getOwner(),
				"Error line " +
					operator.getLineNumber() +
					" : " +
					aExplication +
					"\nLocation : " +
					operator,
				aErrorKind );
	}

	public void addLocalVariable( String name, Object value )
		throws ResolveException {
		// Locals are private and typed as Object, whatever value they hold.
		final Variable variable =
			getLocal().addVariable(
				name,
				VisibilityKind.PRIVATE,
				TypeKind.ObjectType.OBJECT );

		// A null value leaves the variable unset rather than setting it to null.
		if ( value != null ) {
			variable.setValue( value );
		}
	}
	
	public ServiceBuilderHelper getHelper() {
		return helper;
	}
	
	/**
	 * Unlike getLocal, this never creates the local context.
	 */
	public boolean hasLocal() {
		if ( localContext != null ) {
			return true;
		} else {
			return false;
		}
	}
	
	public DeclarativeContext getLocal() {
		if ( localContext == null )
			localContext =
				getHelper().createDeclarativeContext();
		
		return localContext;
	}
	
	private ServiceBuilderHelper helper;
	private DeclarativeContext localContext;
}
