/*
 * Negates a wrapped condition. Resolution and operand listing pass straight through to the inner
 * condition, so a NotCondition adds no operands of its own.
 */
package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;

/**
 * Class which represent a Not Operator : ! Condition
 *
 */
public final class NotCondition extends Condition {

    public NotCondition(Condition condition) {
        super();
        this.condition = condition;
    }

    public Condition getCondition() {
        return this.condition;
    }

    /**
     * Exceptions from the inner condition propagate unchanged rather than counting as false.
     */
    public boolean isTrue(InterpretedContext context) throws EvaluationException {
        return !(getCondition().isTrue(context));
    }

    protected void resolve(BuilderContext context, Operator fromOperator) throws ResolveException {
        getCondition().resolve(context, fromOperator);
    }

    /**
     * Prints "! " followed by the inner condition's own text, with no added parentheses.
     */
    public String toString() {
        return "! " + getCondition();
    }

    public List<Operand> getOperands() {
        return getCondition().getOperands();
    }

    private Condition condition;
}
