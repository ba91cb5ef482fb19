package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.SystemTransformationManager;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;

/**
 * Condition that verify if an operand returns a MOFObject of some type.
 */
abstract class TypeCondition extends Condition
{

    /**
     * The operand to test
     */
    private Operand operand;

    /**
     * Type name to test
     */
    private String typeName;

    /**
     * Constructor
     * 
     * @param operand
     *            the operand to test
     * @param typeName
     *            type name to test
     */
    public TypeCondition(Operand operand, String typeName)
    {
        this.operand = operand;
        this.typeName = typeName;
    }

    abstract String getKeyword();

    /**
     * Return the operand
     * 
     * @return the operand to test
     */
    public Operand getOperand()
    {
        return operand;
    }

    /**
     * Return the type name to test
     * 
     * @return the type name to test
     */
    public String getTypeName()
    {
        return typeName;
    }

    public boolean isTrue(InterpretedContext context) throws EvaluationException
    {
        Object object;
        // evaluation of the operand
        object = getOperand().getValue(context);
        // Null and empty values give false. A single EObject is tested directly, and a collection
        // must have every element pass.
        if (object == null)
        {
            return false;
        }
        else if (object instanceof EObject)
        {
            return isTrue(context.getTransformationManager(), (EObject) object);
        }
        else
        {
            Iterator values = Operator.asIterator(object);
            if (!values.hasNext())
            {
                return false;
            }
            else
            {
                return isTrue(context, values);
            }
        }
    }

    /**
     * Iterate over the values given by the operand to compute the type
     * condition
     * <p>
     * <code>false</code> if one of the operand's value is <code>null</code>
     */
    private boolean isTrue(InterpretedContext context, Iterator values) throws EvaluationException
    {
        if (!values.hasNext())
        {
            return true;
        }
        Object object = values.next();
        if (object == null)
        {
            return false;
        }
        else if (!(object instanceof EObject))
        {
            // A non-EObject element is an error here, but a null element just makes the condition
            // false.
            throw new EvaluationException(getOperand() + " is not a EObject in " + toString());
        }

        if (isTrue(context.getTransformationManager(), (EObject) object))
        {
            if (isTrue(context, values))
            {
                return true;
            }
        }
        return false;
    }

    protected abstract boolean isTrue(SystemTransformationManager context, EObject object) throws EvaluationException;

    protected void resolve(BuilderContext context, Operator fromOperator) throws ResolveException
    {
        getOperand().resolve(context, fromOperator);
    }

    public String toString()
    {
        return getOperand() + " " + getKeyword() + " \"" + getTypeName() + "\"";
    }

    /**
     * Override default implementation
     */
    public List<Operand> getOperands()
    {
        return Collections.singletonList(operand);
    }
}
