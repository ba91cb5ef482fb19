/*
 * Builds the operators, operands, conditions and path elements that a MIA TL parser produces, and
 * keeps the parser's console and abort state. Each operator factory goes through createOperator,
 * which stamps the operator with the line reported by the subclass's getCurrentLineNumber, so the
 * number reflects the parser's position at the moment of construction; conditions, operands and
 * path elements carry no line number. Local variables are interned by name in a shared map so
 * repeated uses of a name within one parse yield the same MIAVariable, and clear() must run
 * between parses to stop variables leaking across inputs. Abort checks poll the console and, once
 * an abort is seen, keep failing.
 */
package scriptor.trans.rules.miatl.io;

import com.mia.core.console.Console;
import com.mia.core.console.Monitorable;
import com.mia.core.util.AbortedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import scriptor.trans.rules.miatl.AddLinkOperator;
import scriptor.trans.rules.miatl.AddTransLinkOperator;
import scriptor.trans.rules.miatl.AllOfClassOperator;
import scriptor.trans.rules.miatl.AllOfTypeOperator;
import scriptor.trans.rules.miatl.AssignOperator;
import scriptor.trans.rules.miatl.Condition;
import scriptor.trans.rules.miatl.Constant;
import scriptor.trans.rules.miatl.CreateInstanceOperator;
import scriptor.trans.rules.miatl.DeclareOperator;
import scriptor.trans.rules.miatl.EqualCondition;
import scriptor.trans.rules.miatl.FilterOperator;
import scriptor.trans.rules.miatl.InvokeOperand;
import scriptor.trans.rules.miatl.InvokeOperator;
import scriptor.trans.rules.miatl.MIAVariable;
import scriptor.trans.rules.miatl.NotCondition;
import scriptor.trans.rules.miatl.OfClassCondition;
import scriptor.trans.rules.miatl.OfTypeCondition;
import scriptor.trans.rules.miatl.Operand;
import scriptor.trans.rules.miatl.Operator;
import scriptor.trans.rules.miatl.PathOperand;
import scriptor.trans.rules.miatl.RemoveInstanceOperator;
import scriptor.trans.rules.miatl.RemoveLinkOperator;
import scriptor.trans.rules.miatl.RemoveTransLinkOperator;
import scriptor.trans.rules.miatl.ReturnOperator;
import scriptor.trans.rules.miatl.ServiceCall;
import scriptor.trans.rules.miatl.SimpleCondition;

/**
 * The abstract parser to manage lower level aspects of the TL parser like variable management.
 */
abstract class AbstractParser implements Monitorable {
    /**
     * Stays null until setConsole is called; getConsole substitutes the null console on first
     * read.
     */
    private Console console;
    /**
     * Latches: once set to true, later checks throw without reading the console again.
     */
    private boolean isAborted;
    /**
     * Maps a variable name to the MIAVariable shared by every local or storage-less use of that
     * name in the current parse.
     */
    private Map variables = new HashMap();
    
    /**
         * Clear the parsed variables
         */
    public void clear() {
        // Empties the name map so the next parse builds fresh variables instead of reusing objects
        // from an earlier input.
        variables.clear();
    }
    
    /**
     * @see com.mia.core.console.Monitorable#getConsole()
     */
    public Console getConsole() {
        // A null console, whether never set or set to null, is replaced here, so callers never
        // receive null.
        if (console == null)
            console = Console.NULL_CONSOLE;
        return console;
    }
    
    /**
     * Reads one console input per call only while no abort has been seen; a read equal to
     * ABORT_REQUEST sets the latch and the call throws.
     */
    private final void ensureNotAborted() throws AbortedException {
        if (!isAborted)
            isAborted = getConsole().read() == Console.ABORT_REQUEST;
        if (isAborted)
            throw new AbortedException();
    }
    
    /**
     * Checks for abort first, so nothing is submitted after an abort. For kind "rule" and name
     * "r1" the submitted text is "Loading rule r1...".
     */
    private void loadingMessage(
        String kind,
        String name) {
            ensureNotAborted();
            getConsole().submitRequest(
                new StringBuilder()
                    .append("Loading ")
                    .append(kind)
                    .append(" ")
                    .append(name)
                    .append("...")
                    .toString());
    }
    
    /**
     * Supplied by the concrete parser and read each time an operator is created, not when parsing
     * starts.
     */
    protected abstract int getCurrentLineNumber();

    /**
     * Sets the specified operator line number to the current line number.
     * 
     * @param operator The operator.
     * 
     * @return The operator.
     */
    Operator createOperator(Operator operator) {
        // Mutates the passed operator and returns the same instance, so each factory can wrap its
        // constructor call in one expression.
        operator.setLineNumber(getCurrentLineNumber());
        return operator;
    }
    
    Operator newAddLinkOperator(
        String linkName,
        Operand source,
        Operand target) {
            return createOperator(
                new AddLinkOperator(linkName, source, target));
    }
    
    Operator newAddTransLinkOperator(
        String linkName,
        Operand source,
        Operand target) {
            return createOperator(
                new AddTransLinkOperator(linkName, source, target));
    }

    Operator newAllOfClassOperator(
        MIAVariable firstParameter,
        String modelID,
        String className,
        Operand secondParameter) {
            return createOperator(
                new AllOfClassOperator(
                    firstParameter,
                    modelID,
                    className,
                    secondParameter));
    }
    
    Operator newAllOfTypeOperator(
        MIAVariable firstParameter,
        String modelID,
        String typeName,
        Operand secondParameter) {
            return createOperator(
                new AllOfTypeOperator(
                    firstParameter,
                    modelID,
                    typeName,
                    secondParameter));
    }

    Operator newAssignOperator(
        MIAVariable output,
        Operand condition,
        Operand variable) {
            return createOperator(
                new AssignOperator(
                    output,
                    condition,
                    variable));
    }

    /**
     * Constants are operands, so no line number is set; the constructor may reject the value with
     * a ParseException.
     */
    Operand newConstant(Object value) throws ParseException {
        return new Constant(value);
    }
    
    Operator newCreateInstanceOperator(
        MIAVariable output,
        String modelID,
        String className) {
            return createOperator(
                new CreateInstanceOperator(output, modelID, className));
    }
    
    Operator newRemoveInstanceOperator(MIAVariable instance) {
        return createOperator(new RemoveInstanceOperator(instance));
    }
    
    Operator newDeclareOperator(List variableNames) {
        // Creates one LOCAL variable per name, in list order. These objects are built directly and
        // are not entered into the shared name map used by newVariable.
        List variables = new ArrayList(variableNames.size());
        for (
            Iterator i = variableNames.iterator();
            i.hasNext();
            variables.add(
                new MIAVariable(
                    MIAVariable.StorageKind.LOCAL,
                    (String)i.next())));
        return createOperator(new DeclareOperator(variables));
    }

    Condition newEqualCondition(
        Operand firstOperand,
        Operand secondOperand) {
            // The true flag makes this an equality test; newInequalCondition passes false to the
            // same class.
            return new EqualCondition(
                true,
                firstOperand,
                secondOperand);
    }
    
    Operator newFilterOperator(Condition condition) {
        return createOperator(new FilterOperator(condition));
    }
    
    Condition newInequalCondition(
        Operand firstOperand,
        Operand secondOperand) {
            return new EqualCondition(
                false,
                firstOperand,
                secondOperand);
    }
    
    Operand newInvokeOperand(ServiceCall call) {
        return new InvokeOperand(call);
    }
    
    Operator newInvokeOperator(ServiceCall call) {
        return createOperator(new InvokeOperator(call));
    }

    Condition newNotCondition(Condition condition) {
        return new NotCondition(condition);
    }

    Condition newOfClassCondition(
        Operand operand,
        String className) {
            return new OfClassCondition(operand, className);
    }
    
    Condition newOfTypeCondition(
        Operand operand,
        String typeName) {
            return new OfTypeCondition(operand, typeName);
    }

    Operand newPathOperand(
        Operand instance,
        List pathElements) {
            // With no path elements the instance operand itself is returned unwrapped, so "x" with
            // an empty path stays the operand x.
            if (pathElements.isEmpty())
                return instance;
            // Copies into a typed array; a list element that is not a PathOperand.Element makes
            // toArray throw ArrayStoreException.
            PathOperand.Element[] elements = new PathOperand.Element[pathElements.size()];
            pathElements.toArray(elements);
            return new PathOperand(instance, elements);
    }

    PathOperand.Element newQueryLink(String linkName) {
        return new PathOperand.QueryLink(linkName);
    }
    
    PathOperand.Element newQueryTransLink(String transLinkName) {
        return new PathOperand.QueryTransLink(transLinkName);
    }
    
    Operator newRemoveLinkOperator(
        String linkName,
        Operand source,
        Operand target) {
            return createOperator(
                new RemoveLinkOperator(linkName, source, target));
    }
    
    Operator newRemoveTransLinkOperator(
        String linkName,
        Operand source,
        Operand target) {
            return createOperator(
                new RemoveTransLinkOperator(linkName, source, target));
    }

    Operator newReturnOperator(Operand value) {
        return createOperator(new ReturnOperator(value));
    }

    ServiceCall newServiceCall(
        String callName,
        List callParameters) {
            // Parameters keep list order; a non-Operand element makes toArray throw
            // ArrayStoreException.
            Operand[] parameters = new Operand[callParameters.size()];
            callParameters.toArray(parameters);
            return new ServiceCall(callName, parameters);
    }
    
    Condition newSimpleCondition(Operand operand) {
        return new SimpleCondition(operand);
    }
    
    MIAVariable newVariable(
        MIAVariable.StorageKind storage,
        String name) {
            // Local variables are shared by name; other storages get a new variable each time
            if (
                storage == null
                || storage == MIAVariable.StorageKind.LOCAL) {
                    // The first call for a name decides the stored storage kind: newVariable(null,
                    // "a") followed by newVariable(LOCAL, "a") returns the same object, whose
                    // storage is null.
                    MIAVariable variable = (MIAVariable)variables.get(name);
                    if (variable == null) {
                        variable = new MIAVariable(storage, name);
                        variables.put(name, variable);
                    }
                    return variable;
            }
            // Non-local variables are never cached, so two calls with the same name give two
            // distinct objects.
            return new MIAVariable(storage, name);
    }
    
    /**
     * @see com.mia.core.console.Monitorable#setConsole(com.mia.core.console.Console)
     */
    public void setConsole(Console newConsole) {
        // Null is accepted here; getConsole later falls back to the null console.
        console = newConsole;
    }
}
