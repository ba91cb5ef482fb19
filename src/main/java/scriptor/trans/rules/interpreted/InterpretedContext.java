/*
 * Run-time state for one evaluation of an interpreted service. It holds the transformation
 * manager, the global context and the rule's local context given at construction. It also holds a
 * local declarative context, created lazily by the helper, into which InterpretedService binds
 * parameters. Besides these, it keeps a list of query results and the current line number, which
 * InterpretedService reads to tag evaluation errors with a location.
 */
package scriptor.trans.rules.interpreted;

import com.mia.openapi.trans.GlobalContext;
import com.mia.openapi.trans.LocalContext;
import com.mia.resource.VisibilityKind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import scriptor.trans.rules.DeclarativeContext;
import scriptor.trans.rules.ServiceBuilderHelper;
import scriptor.trans.rules.SystemTransformationManager;
import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.Variable;

public class InterpretedContext {
	public InterpretedContext(
		SystemTransformationManager aTransformationManager,
		ServiceBuilderHelper aHelper,
		GlobalContext aGlobalContext,
		LocalContext aContext ) {
		transformationManager = aTransformationManager;
		helper = aHelper;
		globalContext = aGlobalContext;
		ruleContext = aContext;
	}
	
	/**
	 * Each local is private and typed as Object; a null value leaves it unset.
	 */
	public void addLocalVariable( String name, Object value ) {
		final Variable variable =
			getLocal().addVariable(
				name,
				VisibilityKind.PRIVATE,
				TypeKind.ObjectType.OBJECT );

		if ( value != null ) {
			variable.setValue( value );
		}
	}

	/**
	 * Does nothing when no local context exists, so removal never creates one.
	 */
	public void removeLocalVariable( String name ) {
		if ( hasLocal() ) {
			getLocal().removeVariable( name );
		}
	}

	public GlobalContext getGlobal() {
		return globalContext;
	}
	
	public boolean hasLocal() {
		if ( localContext != null ) {
			return true;
		} else {
			return false;
		}
	}
	
	public DeclarativeContext getLocal() {
		if ( localContext == null )
			localContext = helper.createDeclarativeContext();
		
		return localContext;
	}
	
	public LocalContext getRule() {
		return ruleContext;
	}
	
	public SystemTransformationManager getTransformationManager() {
		return transformationManager;
	}
	
	/**
	 * The list is created on the first result and keeps results in the order they were added.
	 */
	public void addQueryResult( LocalContext context ) {
		if ( queryResults == null ) {
			queryResults = new ArrayList();
		}
		
		queryResults.add( context );
	}
	
	/**
	 * With no results, the shared immutable empty list is returned, so callers must add through
	 * addQueryResult and not through the returned list; otherwise the live internal list is
	 * returned.
	 */
	public List getQueryResults() {
		if ( queryResults != null ) {
			return queryResults;
		} else {
			return Collections.EMPTY_LIST;
		}
	}
	
	public int getCurrentLineNumber() {
		return currentLineNumber;
	}
	
	public void setCurrentLineNumber( int aLineNumber ) {
		currentLineNumber = aLineNumber;
	}
	
	private SystemTransformationManager transformationManager;
	private ServiceBuilderHelper helper;
	private GlobalContext globalContext;
	private LocalContext ruleContext;
	private DeclarativeContext localContext;
	private List queryResults;
	/**
	 * Starts at 0 until setCurrentLineNumber is called.
	 */
	private int currentLineNumber;
}
