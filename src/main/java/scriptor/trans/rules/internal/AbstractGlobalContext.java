package scriptor.trans.rules.internal;

import com.mia.core.util.CanceledException;
import com.mia.openapi.trans.Context;
import com.mia.openapi.trans.GlobalContext;
import com.mia.resource.VisibilityKind;

import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.Variable;

/**
 * Base implementation for a GlobalContext.
 * 
 */
public abstract class AbstractGlobalContext
        extends AbstractContext
        implements GlobalContext {

    /**
     * Creates an AbstractGlobalContext containing no Variables, with the given parent Context.
     */
    AbstractGlobalContext(Context parent) {
        super(parent);
    }

    /**
     * Clears the values and the bindings of this context.
     */
    public void clear() {
        // Values are cleared while the variables are still bound, because clearValues only reaches
        // variables through the bindings.
        clearValues();
        clearKeys();
    }

    /* (non-Javadoc)
     * @see scriptor.trans.rules.internal.AbstractContext#getUndefinedValue(java.lang.String)
     */
    protected Object getUndefinedValue(String name) {
        // return null if a variable can't be resolved from this nor its parent context.
        // @see AbstractDeclarativeContext.getUndefinedValue which throws a NoSuchElementException
        return null;
    }

    public void remove(String variableName) {
        Variable variable = getVariable(variableName);
        if (variable != null) {
            // Removes the variable only when it is still the one bound to that name.
            removeVariable(variable);
        }
    }

    /**
     * Changes the value of the variable with the given name in this context. If such a variable
     * is not found, a public one is created and added to this context.
     */
    public void setValue(String name, Object value) {
        Variable variable = getVariable(name);
        if (variable != null) {
            variable.setValue(value);
        } else {
            // Goes through addVariable, so subclass checks in checkVariable also apply to
            // implicitly created variables.
            variable = addVariable(name, VisibilityKind.PUBLIC, TypeKind.ObjectType.OBJECT);
            variable.setValue(value);
        }
    }

    public void cancelTransformation() {
        throw new CanceledException();
    }

}
