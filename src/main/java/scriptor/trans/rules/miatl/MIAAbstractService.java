/*
 * Shared base for the MIA-TL services: it parses the body into interpreted operators, keeps either
 * the result or the error, and scans the operators for the services they call. Subclasses choose
 * the parser for their body kind. Until parseElement succeeds, getOperators returns an empty list.
 */
package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import scriptor.trans.rules.Service;
import scriptor.trans.rules.ServiceFactory;
import scriptor.trans.rules.TypedResolveException;
import scriptor.trans.rules.interpreted.InterpretedOperator;
import scriptor.trans.rules.interpreted.InterpretedService;
import scriptor.trans.rules.miatl.io.ParseException;

/**
 * Declaration of an abstract service in MIA-TL
 *
 */
public abstract class MIAAbstractService extends InterpretedService {

    /**
     * Keywords common to every MIA-TL body kind; each subclass's getKeywords adds its own on top
     * of these.
     */
    static final String[] KEYWORDS = { MIAVariable.StorageKind.GLOBAL.toString(),
                                       MIAVariable.StorageKind.LOCAL.toString(),
                                       Constant.TRUE.toString(),
                                       Constant.FALSE.toString(),
                                       Constant.NULL.toString(),
                                       "invoke",
                                       "declare" };

    protected MIAAbstractService(ServiceFactory.Declaration declaration) {
        super(declaration);
    }

    /**
     * Never returns null: before any successful parse, an empty immutable list is returned
     * instead.
     */
    public List<InterpretedOperator> getOperators() {
        if (operators != null) {
            return operators;
        }
        return Collections.emptyList();
    }

    /**
     * Stores the outcome as the last error: null on success, the ResolveException as it is, or any
     * other Throwable wrapped as a project error carrying its message. On failure the assignment
     * is skipped, so the previous operators stay in place.
     */
    protected boolean parseElement() {
        try {
            operators = parseOperators();
            setLastError(null);
            return true;
        } catch (ResolveException e) {
            setLastError(e);
            return false;
        } catch (Throwable e) {
            setLastError(TypedResolveException.newProjectError(this, e.getMessage()));
            return false;
        }
    }

    /**
     * Falls back to the inherited set when nothing was parsed. Otherwise it collects, without
     * duplicates, each service called directly by an InvokeOperator and each one invoked anywhere
     * inside the operands of an Operator. Calls whose service is null are skipped.
     */
    public Set getPotentialCalledObjects() {
        List<InterpretedOperator> operators = getOperators();
        if (operators == null || operators.isEmpty()) {
            return super.getPotentialCalledObjects();
        }
        Set result = new HashSet();

        for (InterpretedOperator operator : operators) {
            if (operator instanceof InvokeOperator) {
                Service service = ((InvokeOperator)operator).getCall().getCalledService();
                if (service != null) {
                    result.add(service);
                }
            }
            if (operator instanceof Operator) {
                collectCalledObjectFromOperands(result, (Operator)operator);
            }
        }

        return result;
    }

    private static void collectCalledObjectFromOperands(Set result, Operator operator) {
        List operands = operator.getOperands();
        for (Iterator it = operands.iterator(); it.hasNext();) {
            Operand o = (Operand)it.next();
            collectCalledObjectFromOperand(result, o);
        }
    }

    /**
     * Recurses through getOperands to any depth. For invoke(f(g(x))), the caller's loop adds f,
     * this walk adds g from the call's parameters, and then it recurses into x.
     */
    private static void collectCalledObjectFromOperand(Set result, Operand operand) {
        if (operand instanceof InvokeOperand) {
            Service service = ((InvokeOperand)operand).getCall().getCalledService();
            if (service != null) {
                result.add(service);
            }
        }
        for (Iterator it2 = operand.getOperands().iterator(); it2.hasNext();) {
            collectCalledObjectFromOperand(result, (Operand)it2.next());
        }
    }

    abstract List<InterpretedOperator> parseOperators() throws ParseException;

    private List<InterpretedOperator> operators;
}
