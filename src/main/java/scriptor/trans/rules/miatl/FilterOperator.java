/*
 * Wraps a Condition as a query step: when the condition holds in the current context, evaluation
 * carries on with the next operator in the query list, otherwise the chain stops at this step.
 * Resolution and operand listing are passed to the wrapped condition.
 */
package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.QueryOperator;

/**
 * Filter operator which is a wrapper of the Condition
 *
 */
public final class FilterOperator extends Operator implements QueryOperator {

    public FilterOperator(Condition condition) {
        super();
        this.condition = condition;
    }

    public Condition getCondition() {
        return condition;
    }

    /**
     * A false condition returns without calling on, so every later operator in the list is skipped
     * for this context.
     */
    public void evaluateQuery(InterpretedContext context, List operators, int operatorIndex) throws EvaluationException {
        if (getCondition().isTrue(context)) {
            evaluateNextQueryOperator(context, operators, operatorIndex + 1);
        }
    }

    public String toString() {
        return KEYWORD + "(" + getCondition() + ")";
    }

    public void resolve(BuilderContext context) throws ResolveException {
        getCondition().resolve(context, this);
    }

    public List<Operand> getOperands() {
        return getCondition().getOperands();
    }

    private Condition condition;

    public static final String KEYWORD = "filter";
}
