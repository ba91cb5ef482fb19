/*
 * Runs a ServiceCall as a statement in one of three roles: an action step, a query step, or a
 * service step whose value is returned. The action and service paths both evaluate the call once
 * through evaluateService. The query path evaluates it, drops the result and then continues the
 * chain.
 */
package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import java.util.Arrays;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.ActionOperator;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.QueryOperator;
import scriptor.trans.rules.interpreted.ServiceOperator;

/**
 * Class which represents the invoke operator
 *
 */
public final class InvokeOperator extends Operator implements QueryOperator, ActionOperator, ServiceOperator {

    public InvokeOperator(ServiceCall call) {
        super();
        this.call = call;
    }

    public void evaluateAction(InterpretedContext context) throws EvaluationException {
        evaluateService(context);
    }

    /**
     * Unlike FilterOperator, the query chain always continues after the call, whatever the call
     * returned.
     */
    public void evaluateQuery(InterpretedContext context, List operators, int operatorIndex) throws EvaluationException {
        getCall().evaluate(context);
        evaluateNextQueryOperator(context, operators, operatorIndex + 1);
    }

    public Object evaluateService(InterpretedContext context) throws EvaluationException {
        return getCall().evaluate(context);
    }

    public ServiceCall getCall() {
        return call;
    }

    public void resolve(BuilderContext context) throws ResolveException {
        getCall().resolve(context, this);
    }

    public String toString() {
        return "invoke(" + getCall().toString() + ")";
    }

    /**
     * The call's parameters are listed so that callers can find calls nested inside arguments.
     */
    public List<Operand> getOperands() {
        return Arrays.asList(call.getCallParameters());
    }

    private ServiceCall call;
}
