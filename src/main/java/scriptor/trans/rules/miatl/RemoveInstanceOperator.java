/*
 * Removes the model instance held by a variable. evaluateService reads the variable, rejects null
 * or non-EObject values with an EvaluationException, and asks the transformation manager to remove
 * the instance. evaluateAction runs the same steps and drops the null result.
 */
package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import org.eclipse.emf.ecore.EObject;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.ActionOperator;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.ServiceOperator;

/**
 * Transformation operator to remove a MOF instance
 */
public final class RemoveInstanceOperator extends Operator implements ActionOperator,
        ServiceOperator
{

    public static final String KEYWORD = "removeInstance";

    private MIAVariable variable;

    /**
     * Constructor
     * 
     * @param variable
     *            the variable refering a Mof Instance
     */
    public RemoveInstanceOperator(MIAVariable variable)
    {
        this.variable = variable;
    }

    public void evaluateAction(InterpretedContext context) throws EvaluationException
    {
        evaluateService(context);
    }

    /**
     * Both checks run before anything reaches the transformation manager, so a rejected value
     * leaves the model untouched; the service result is always null.
     */
    public Object evaluateService(InterpretedContext context) throws EvaluationException
    {
        Object value = getVariable().getValue(context);

        if (value == null)
        {
            throw new EvaluationException(getVariable().getName() + " is Null in " + toString());
        }

        if (!(value instanceof EObject))
        {
            throw new EvaluationException(getVariable().getName() + " is an instance of "
                    + value.getClass().getName() + " while a MIAObject is expected in "
                    + toString());
        }

        context.getTransformationManager().removeInstance(value);
        return null;
    }

    public MIAVariable getVariable()
    {
        return variable;
    }

    /**
     * The operator itself is passed as the owning operator, so resolve errors from the variable
     * point at this statement.
     */
    public void resolve(BuilderContext context) throws ResolveException
    {
        getVariable().resolve(context, this);
    }

    public String toString()
    {
        return new StringBuilder(KEYWORD).append('(').append(getVariable()).append(')').toString();
    }
}
