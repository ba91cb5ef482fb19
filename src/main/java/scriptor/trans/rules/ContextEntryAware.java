package scriptor.trans.rules;

/**
 * Common interface for elements that potentially have an {@link EvaluationContextEntry} at
 * evaluation time
 */
public interface ContextEntryAware {
    /**
     * Specifies the {@link EvaluationContextEntry} that exists for the specified scenario element
     */
    EvaluationContextEntry getEntry(ScenarioIOElement element);
    
    /**
     * Specifies the {@link EvaluationContextEntry} with the specified index in the 
     * owning {@link ContextMapping}
     */
    EvaluationContextEntry getEntry(int index);
}
