/*
 * Operand whose value is the result of evaluating a ServiceCall; each getValue call evaluates the
 * call again, and resolution, printing and nested operands all come from that same call.
 */
package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import java.util.Arrays;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;

/**
 * Operand which evaluation is based on a ServiceCall
 *
 */
public final class InvokeOperand extends Operand {

    public InvokeOperand(ServiceCall call) {
        super();
        this.call = call;
    }

    public ServiceCall getCall() {
        return call;
    }

    public Object getValue(InterpretedContext context) throws EvaluationException {
        return getCall().evaluate(context);
    }

    protected void resolve(BuilderContext context, Operator fromOperator) throws ResolveException {
        getCall().resolve(context, fromOperator);
    }

    public String toString() {
        return getCall().toString();
    }

    /**
     * The call's parameters are its nested operands, which lets callers walk into arguments that
     * are themselves invocations.
     */
    public List<Operand> getOperands() {
        return Arrays.asList(getCall().getCallParameters());
    }

    private ServiceCall call;
}
