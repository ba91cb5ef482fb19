package scriptor.trans.rules;

import java.util.Iterator;

/**
 * Mapping attached to a rule set call that names, per index, the variable receiving each mapped
 * value.
 */
public interface ContextMapping extends Mapping {
    public String KIND = "Context mapping";
    public String KINDS = "Context mapping";

    /**
     * Copies the settings of the specified context mapping to this one.
     */
    void copyFrom(ContextMapping mapping);

    RuleSetCall getCall();

    /**
     * Upper bound for the index used by the indexed accessors.
     */
    int getMappingCount();

    String getVariableName(int index);

    Iterator getVariableNames();

    /**
     * Sets the name of the variable that receives the mapped value.
     * 
     * @param index
     * @param variableName
     */
    boolean setVariableName(int index, String variableName);
}
