package scriptor.trans.rules.internal;

import com.mia.openapi.trans.Context;
import com.mia.resource.VisibilityKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.Variable;

/**
 * Base implementation for a Context.
 */
public abstract class AbstractContext implements Context {

    /*
     * Reference to the parent context. Might be null.
     */
    private Context parent;

    /*
     * The local variables.
     */
    private Map<String, Variable> storedVariables;

    /**
     * Constructor for AbstractContext.
     * 
     * @param parent
     *            The parent context
     */
    protected AbstractContext(Context parent) {
        this.parent = parent;
        // Keyed by variable name, so a context holds at most one variable per name.
        storedVariables = new HashMap();
    }

    public Variable addVariable(String name, VisibilityKind visibility, TypeKind type) {
        int index = 0;
        // The index is always 0 here; it is passed so overrides of checkVariable and
        // basicAddVariable receive the same signature used by copyFrom.
        checkVariable(index, name, visibility, type);
        return basicAddVariable(index, name, visibility, type);
    }

    /**
     * Performs the actual operation of adding the Variable.
     * 
     * @param index
     *            The index of the Variable
     * @param name
     *            The name of the Variable
     * @param visibility
     *            The visibility of the Variable
     * @param type
     *            The type of the Variable
     * @return The newly created Variable
     */
    protected Variable basicAddVariable(int index, String name, VisibilityKind visibility, TypeKind type) {
        Variable variable = createVariable(name, visibility, type);
        // Uses the name read back from the created variable as the key, and put replaces any
        // existing binding for that name without a check.
        getStoredVariables().put(variable.getName(), variable);
        return variable;
    }

    /**
     * Checks if a new variable can be added with the given properties.
     * 
     * @param index
     *            The index of the Variable
     * @param name
     *            The name of the Variable
     * @param visibility
     *            The visibility of the Variable
     * @param type
     *            The type of the Variable
     * 
     * @throws IllegalArgumentException
     *             if such a <code>Variable</code> cannot be added in this container
     */
    protected void checkVariable(int index, String name, VisibilityKind visibility, TypeKind type) {
        checkVariableName(name);
    }

    /**
     * Check if the Variable's name is available.
     * 
     * @param name
     *            The name of the Variable
     * 
     * @throws IllegalArgumentException
     *             if another Variable already uses the given name
     */
    protected void checkVariableName(String name) {
        // Only this context is searched, so a name already bound in a parent context can still be
        // defined here and hides the parent's variable.
        if (hasVariable(name)) {
            throw new IllegalArgumentException(new StringBuilder("A ").append(Variable.kind())
                    .append(" \"").append(name).append("\" is already defined").toString());
        }
    }

    /**
     * Clears the local bindings of this context.
     */
    protected void clearKeys() {
        // Removes the bindings only; the variables' values are left as they are.
        getStoredVariables().clear();
    }

    /**
     * Clears the values of the local variables.
     */
    public void clearValues() {
        Iterator i = getVariables().iterator();
        while (i.hasNext()) {
            Variable variable = (Variable) i.next();
            variable.clear();
        }
    }

    /**
     * Creates and returns a Variable with the given properties. This method is meant to be
     * overridden by subclasses so they can create their own implementation of Variable. It is
     * preferred to use this method to create new Variables (for example in addVariables)
     * 
     * @param name
     *            The name of the Variable
     * @param visibility
     *            The visibility of the Variable
     * @param type
     *            The type of the Variable
     * @return The newly created Variable
     */
    protected Variable createVariable(String name, VisibilityKind visibility, TypeKind type) {
        return new BasicVariable(name, visibility, type);
    }

    /**
     * Returns the parent context.
     */
    protected Context getParent() {
        return parent;
    }
    
    /*
     * Convenience method to get the stored variables in this instance.
     */
    private Map<String, Variable> getStoredVariables() {
        return storedVariables;
    }
    
    /**
     * This method is called when no variable was found in this context or any parent context.
     * Subclasses must implement it depending on their specific behavior. For example, 
     * AbstractGlobalContext returns null, whereas AbstractDeclarativeContext throws a 
     * {@link java.util.NoSuchElementException}.
     * 
     * @param name the name of the variable that could not be found. 
     * @return null if this is the behavior you want. See AbstractGlobalContext.
     * @see AbstractDeclarativeContext
     * @see AbstractGlobalContext
     */
    protected abstract Object getUndefinedValue(String name);

    /**
     * Returns the value of the variable with the given name, looked up in this context and then
     * in the parent contexts.
     */
    public final Object getValue(String name) {
    	// First lookup for the variable in this (current) context
        Variable variable = getVariable(name);
        // A local variable hides any parent variable of the same name.
        if (variable != null) {
            return variable.getValue();
        }
        // If not found, lookup in parent contexts recursively
        if (hasParentContext()) {
            // Each parent applies its own lookup rules, including its own undefined-value
            // behaviour when the name is not found there.
            return getParent().getValue(name);
        }
        // Finally, no variable was found with the given name. Fall back onto the default behavior.
        return getUndefinedValue(name) ;
    }

    /**
     * Looks only in this context, never in parents.
     */
    public final Variable getVariable(String name) {
        return getStoredVariables().get(name);
    }

    public List<String> getVariableNames() {
        Collection variables = getVariables();
        List<String> variableNames = new ArrayList(variables.size());
        Iterator i = variables.iterator();
        while (i.hasNext()) {
            Variable variable = (Variable) i.next();
            variableNames.add(variable.getName());
        }
        return variableNames;
    }

    public Collection<Variable> getVariables() {
        // Returns the map's live view, so later adds and removes show through and its order is
        // that of the HashMap.
        return getStoredVariables().values();
    }

    public boolean hasParentContext() {
        if (getParent() != null) {
            return true;
        }
        return false;
    }

    public boolean hasVariable(String variableName) {
        if (getVariable(variableName) != null) {
            return true;
        }
        return false;
    }

    /**
     * Removes the given variable if it is the one bound to its name in this context.
     */
    public void removeVariable(Variable variable) {
        // Identity check keeps a different variable that happens to share the name bound.
        if (getVariable(variable.getName()) == variable) {
            getStoredVariables().remove(variable.getName());
        }
    }

    public void removeVariable(String variableName) {
        getStoredVariables().remove(variableName);
    }

    /*
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        if (hasParentContext()) {
            buffer.append(getParent().toString());
            // The comma is only added when the parent produced text, so an empty parent adds no
            // leading separator.
            if (buffer.length() > 0) {
                buffer.append(',');
            }
        }

        Iterator i = getVariables().iterator();
        while (i.hasNext()) {
            Variable variable = (Variable) i.next();
            buffer.append(new StringBuilder(String.valueOf(variable.getName())).append("=").append(
                    variable.getValue()).toString());

            if (i.hasNext()) {
                buffer.append(',');
            }
        }
        return buffer.toString();
    }

    /**
     * Change the local bindings of the given variable.
     * 
     * @param variable
     *            The variable to be changed
     * @param oldName
     *            The old binding of the variable
     * @param newName
     *            The new binding of the variable
     */
    void variableRenamed(Variable variable, String oldName, String newName) {
        // Removing the old key first matters when old and new names are equal: the put then
        // restores the binding instead of it being removed.
        getStoredVariables().remove(oldName);
        getStoredVariables().put(newName, variable);
    }
}
