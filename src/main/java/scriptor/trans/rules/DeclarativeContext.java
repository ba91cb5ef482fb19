package scriptor.trans.rules;

import com.mia.openapi.trans.LocalContext;
import com.mia.resource.VisibilityKind;

import java.util.Collection;
import java.util.Iterator;

/**
 * A declarative context is a local context that can contains an arbitrary number of named
 * variables with their associated type (for input and output).
 */
public interface DeclarativeContext extends LocalContext {

    /**
     * Add a new {@link Variable} of the specified visibility and type to this context.
     * 
     * @param name
     * @param visibility
     * @param type
     * @return the newly created variable
     */
    Variable addVariable(String name, VisibilityKind visibility, TypeKind type);

    /**
     * Clears the values of the variables in this context.
     */
    void clearValues();

    /**
     * Copies the variables of the specified context into this one.
     */
    void copyFrom(DeclarativeContext context);

    /**
     * @see LocalContext#cutAll(Iterator)
     */
    void cutAll(Iterator from);

    /**
     * Returns the local variable of the specified name, if any
     * 
     * @param name
     * @return <code>null</code> if no variable of the specified name is found
     */
    Variable getVariable(String name);

    /**
     * @return the variables (if any) in this context
     */
    Collection getVariables();

    /**
     * @see LocalContext#removeAll(Iterator)
     */
    void removeAll(Iterator from);

    /**
     * Removes the specified variable from this context.
     * 
     * @param variable
     */
    void removeVariable(Variable variable);

    /**
     * Removes the variable with the specified name from this context.
     * 
     * @param name
     */
    void removeVariable(String name);
}
