package scriptor.trans.rules.internal;

import com.mia.openapi.trans.LocalContext;

import java.util.Iterator;
import java.util.NoSuchElementException;

import scriptor.trans.rules.DeclarativeContext;
import scriptor.trans.rules.Variable;

/**
 * Base implementation for a DeclarativeContext.
 * 
 */
public abstract class AbstractDeclarativeContext
        extends AbstractContext
        implements DeclarativeContext {

    /**
     * Creates an instance of AbstractDeclarativeContext with the given parent.
     * 
     * @param parent
     *            The parent context
     */
    protected AbstractDeclarativeContext(DeclarativeContext parent) {
        super(parent);
    }

    /**
     * Returns a copy of this context, with the same parent.
     */
    public LocalContext copy() {
        // The new context gets the same parent; the cast fails if the parent is not a
        // DeclarativeContext.
        return new BasicDeclarativeContext((DeclarativeContext) getParent(), this);
    }

    /**
     * Adds copies of the variables of the given context, with their values, to this context.
     */
    public void copyFrom(DeclarativeContext source) {
        int index = 0;
        Iterator i = source.getVariables().iterator();
        while (i.hasNext()) {
            Variable variable = (Variable) i.next();
            // Calls basicAddVariable directly, so no name check runs and a source variable
            // replaces any local one with the same name.
            Variable copiedVariable =
                    this.basicAddVariable(
                            index++,
                            variable.getName(),
                            variable.getVisibility(),
                            variable.getType());
            // The value is copied after the variable is bound, so the copy has both the name and
            // the value of the source.
            copiedVariable.copyValue(variable);
        }
    }

    /**
     * Removes the given Variables from this Context.
     * 
     * @param variables
     *            An {@link Iterator Iterator} on the Variables to remove
     * 
     */
    public final void cutAll(Iterator variables) {
        removeAll(variables);
    }

    /*
     * (non-Javadoc)
     * 
     * @see scriptor.trans.rules.internal.AbstractContext#getUndefinedValue(java.lang.String)
     */
    protected Object getUndefinedValue(String name) {
        throw new NoSuchElementException(new StringBuilder("Undefined or invisible ").append(
                Variable.kind()).append(" \"").append(name).append("\"").toString());
    }

    /**
     * Removes the given Variables from this Context.
     * 
     * @param variables
     *            An {@link Iterator Iterator} on the Variables to remove
     * 
     */
    public final void removeAll(Iterator variables) {
        while (variables.hasNext()) {
            // Each element must be a Variable; a variable not bound in this context is skipped
            // without error.
            removeVariable((Variable) variables.next());
        }
    }

    /**
     * Changes the value of the variable with the given name in this context. Variables of parent
     * contexts cannot be modified; a {@link NoSuchElementException} is thrown if the variable is
     * not defined in this context.
     */
    public void setValue(String name, Object value) {
        Variable variable = getVariable(name);
        if (variable != null) {
            variable.setValue(value);
            return;
        }
        // Not found. Find out why.
        String errMessage = null;
        boolean existsInParents = false;
        AbstractContext currentContext = this;
        // Stops at the first ancestor that holds the name; every parent must be an AbstractContext
        // or the cast fails.
        while (!existsInParents && currentContext.hasParentContext()) {
            currentContext = (AbstractContext) currentContext.getParent();
            existsInParents = currentContext.hasVariable(name);
        }
        if (existsInParents) {
            errMessage =
                    new StringBuilder("Cannot modify parent ").append(Variable.kind()).append(" \"")
                            .append(name).append("\"").toString();
        } else {
            errMessage =
                    new StringBuilder("Undefined or invisible ").append(Variable.kind()).append(
                            " \"").append(name).append("\"").toString();
        }
        // Thrown in both cases; only the message tells a parent variable apart from an unknown
        // one.
        throw new NoSuchElementException(errMessage);
    }
}
