package scriptor.trans.rules;

import com.mia.common.Resolvable;

import scriptor.trans.common.Documentable;

/**
 * An "evaluable" is an element of a scenario that may be part of an
 * evaluation.
 */
public interface Evaluable extends Resolvable, Documentable {

    /**
     * Performs the processing of this element on the specified
     * {@link EvaluationManager}.
     * 
     * @param manager
     *            Manager that proceeds this element in the context of a
     *            transformation
     * 
     * @throws EvaluationException
     *             If any error happens during the evaluation
     */
    void evaluate(EvaluationManager manager) throws EvaluationException;

    /**
     * Returns the context created for this element while it was evaluated.
     * 
     * @return the {@link EvaluationContext}
     */
    EvaluationContext getEvaluationContext();

}
