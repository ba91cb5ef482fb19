/*
 * Maps each variable of the called rule set's root-rule context, by position, to the name of a
 * variable in the calling rule's context. getMappingCount sizes the mapping from the called rule
 * set. resolve then checks, in order, that every slot holds a name, that the name exists in the
 * caller's context, and that its type can be assigned to the called variable at the same position.
 */
package scriptor.trans.rules.internal;

import com.mia.common.util.Strings;
import com.mia.core.util.Iterators;

import java.util.Iterator;

import scriptor.trans.rules.ContextMapping;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.RuleSetCall;
import scriptor.trans.rules.TypedResolveException;
import scriptor.trans.rules.Variable;

public class RuleSetCallContextMapping extends AbstractMapping
	implements ContextMapping {
	public RuleSetCallContextMapping( RuleSetCall call ) {
		super( call );
	}

	/**
	 * The argument must be a RuleSetCallContextMapping, or the cast throws ClassCastException;
	 * listeners are told of a "name" change after the copy.
	 */
	public void copyFrom( ContextMapping mapping ) {
		super.copyFrom( (RuleSetCallContextMapping)mapping );
		
		firePropertyChanged( "name", true, null, null );
	}
	
	/**
	 * An empty string is the value that resolve reports as a missing entry.
	 */
	@Override
	protected Object createDefaultArgument() {
		return "";
	}
	
	public RuleSetCall getCall() {
		return (RuleSetCall)getContainer();
	}

	@Override
	public String getKind() {
		return "Context mapping";
	}

	@Override
	public String getKinds() {
		return "Context mapping";
	}

	/**
	 * A removed mapping, or a call with no called rule set, has zero slots; otherwise there is one
	 * slot per variable name of the called root context.
	 */
	@Override
	public int getMappingCount() {
		if ( isRemoved() ) {
			return 0;
		}
		
		final RuleSet ruleSet = getCall().getCalledRuleSet();
		
		if ( ruleSet != null ) {
			return ruleSet.getRootRule().getContext().getVariableNames().size();
		} else {
			return 0;
		}
	}
	
	public String getVariableName( int index ) {
		return (String)getArgument( index );
	}

	public Iterator getVariableNames() {
		return getArguments();
	}

	public boolean resolve() {
		// Resizing first keeps the slots in step with the called rule set, which can change
		// between resolves.
		setSize( getMappingCount() );
		
		final RuleSet ruleSet = getCall().getCalledRuleSet();
		final Iterator variables;
		
		if ( ruleSet != null ) {
			variables =
				ruleSet.getRootRule().getContext().getVariables().iterator();
		} else {
			// With no called rule set there is nothing to check types against, so only the
			// empty-name and unknown-name checks can fail.
			variables = Iterators.EMPTY_ITERATOR;
		}
		
		final Iterator iterator = getVariableNames();
		
		while ( iterator.hasNext() ) {
			final String name = (String)iterator.next();
			
			if ( Strings.isEmpty( name ) ) {
				setLastError(
					TypedResolveException.newProjectError(
						this,
						"Missing some entries in " + getKind() ) );
				return false;
			}
			
			final Variable variable = getCall().getContext().findVariable(
				name );
			
			if ( variable == null ) {
				setLastError(
					TypedResolveException.newProjectError(
						this,
						"Unknown " + Variable.kind() + " \"" + name + "\"" ) );
				return false;
			}
			
			// Names pair with called variables by position; once the called variables run out,
			// later names get no type check. For example, a caller String variable mapped to a
			// called Object variable passes, but the reverse fails if Object is not assignable to
			// String.
			if ( variables.hasNext() ) {
				final Variable calledVariable = (Variable)variables.next();
				
				if (
					!calledVariable.getType().isAssignableFrom(
						variable.getType() ) ) {
					setLastError(
						TypedResolveException.newProjectError(
							this,
							Variable.kind() +
								" \"" + name +
								"\" (" +
								variable.getType() +
								") is not compatible with \"" +
								calledVariable.getName() +
								"\" (" +
								calledVariable.getType() +
								")" ) );
					return false;
				}
			}
		}

		// Reached only when every slot passed, so an earlier error is cleared.
		setLastError( null );

		return true;
	}
	
	/**
	 * Listeners hear a "name" change only when setArgument reports a real modification.
	 */
	public boolean setVariableName( int index, String variableName ) {
		final boolean modified = setArgument( index, variableName );
		
		if ( modified ) {
			firePropertyChanged( "name", true, null, null );
		}
		
		return modified;
	}
}
