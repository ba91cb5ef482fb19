package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;
import com.mia.resource.MiaEcoreUtil;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EClass;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.QueryOperator;

/**
 * Abstract query of instances or links of a given {@link EClass} of a given
 * model.
 * <p>
 * Instance query is fired at the evaluation of the rule containing this
 * operator
 * <p>
 * Queryings execute sequentially iteration over the set of available instances
 * and links of the selected MOF-types. Each iteration set the selected instance
 * or link into the variable.
 */
abstract class TypeQueryOperator extends Operator implements QueryOperator
{
    static final String DEFAULT_VALUE_SEPARATOR = "|";

    private MIAVariable variable;

    private String modelID;

    private String typeName;

    private Operand defaultValue;

    private EClass meta;

    /**
     * Constructor
     * 
     * @param variable
     *            the variable receiving each queried value
     * @param modelID
     *            MOF modelID from wich the type is referenced
     * @param typeName
     *            the name of a MOF Class of Link
     * @param defaultValue
     *            value used if there is no other value to assign or add
     */
    public TypeQueryOperator(MIAVariable variable, String modelID, String typeName,
            Operand defaultValue)
    {
        this.variable = variable;
        this.modelID = modelID;
        this.typeName = typeName;
        this.defaultValue = defaultValue;
    }

    /**
     * Assign each selected value to the variable in turn and evaluate the next
     * query operator for it
     * 
     * @param context
     *            The context containing the values of the local variables
     *            during the evaluation
     * @throws EvaluationException
     *             if an unspecialized error occurs
     */
    public void evaluateQuery(InterpretedContext context, List operators, int operatorIndex)
            throws EvaluationException
    {
        // getting all available values
        Iterator values = getAvailableValues(context).iterator();
        // there is no available values. Use of the default value if it is defined
        if (getDefaultValue() != null
                && !values.hasNext())
        {
            // The default is used only when the type has no instances. Its value may be a single
            // object, a collection or null, and null gives no iterations.
            values = asIterator(getDefaultValue().getValue(context));
        }
        while (values.hasNext())
        {
            // Each value is bound, the rest of the rule is evaluated, and the binding is cleared,
            // so a later query never sees a stale binding.
            getVariable().setValue(context, values.next());
            // evaluating the next operator
            evaluateNextQueryOperator(context, operators, operatorIndex + 1);
            getVariable().clearLocal(context);
        }
    }

    /**
     * Return all selected objects obtained by navigating the model.
     * 
     * @param context
     *            the context containing the values of local variables
     * @return a List of MOFObject
     * @throws EvaluationException
     *             if an error occurs
     */
    protected abstract List getAvailableValues(InterpretedContext context) throws EvaluationException;

    public Operand getDefaultValue()
    {
        return defaultValue;
    }

    abstract String getKeyword();

    EClass getMeta()
    {
        return meta;
    }

    public String getModelID()
    {
        return modelID;
    }

    public String getTypeName()
    {
        return typeName;
    }

    public MIAVariable getVariable()
    {
        return variable;
    }

    public void resolve(BuilderContext context) throws ResolveException
    {
        // init
        setMeta(null);
        // checking the model ID
        if (getModelID() == null)
        {
            throw context.createBuildException(this, "Missing model ID");
        }
        if (context.getHelper().findModelID(getModelID()) == null)
        {
            throw context.createBuildException(this, "Unknown model ID \"" + getModelID() + "\"");
        }
        // finding the meta object
        setMeta(context.getHelper().findMetaObject(getModelID(), getTypeName()));
        // the object cannot be found. If it is a simple name, it can lead to an
        // ambiguous reference
        if (getMeta() == null)
        {
            // A null meta is either an ambiguous simple name, reported with all qualified
            // candidates so the rule can pick one, or an unknown type.
            List<EClass> candidates = context.getHelper()
                    .getMetaCandidatesForAmbiguousReference(getModelID(), getTypeName());
            if (candidates != null
                    && candidates.size() > 0)
            {
                Iterator anIt = candidates.iterator();
                String candidatesQualifiedNames = MiaEcoreUtil.getQualifiedName((EClass) anIt.next());
                while (anIt.hasNext())
                {
                    // Builds a comma-separated list of candidates, for example "a.X, b.X" for two
                    // candidates.
                    candidatesQualifiedNames = new StringBuilder(String.valueOf(candidatesQualifiedNames)).append(
                            ", ").append(MiaEcoreUtil.getQualifiedName((EClass) anIt.next())).toString();
                }
                throw context.createBuildException(
                        this,
                        new StringBuilder().append("Type \"").append(getTypeName()).append("\" is ambiguous for model \"").append(
                                getModelID()).append("\". Use a qualified name among {").append(candidatesQualifiedNames).append(
                                "}.").toString());
            }
            else
            {
                // simple reference to unknow type
                throw context.createBuildException(this, new StringBuilder().append("Cannot query unknown type \"").append(
                        getTypeName()).append("\"").toString());
            }

        }
        // resolving the operand of this
        getVariable().resolve(context, this);
        // resolving the default value
        if (getDefaultValue() != null)
        {
            getDefaultValue().resolve(context, this);
        }
    }

    private void setMeta(EClass meta)
    {
        this.meta = meta;
    }

    public String toString()
    {
        String text;

        text = getVariable() + " = " + getKeyword() + "(" + getModelID() + ", \"" + getTypeName() + "\")";

        if (getDefaultValue() != null)
        {
            text = new StringBuilder(text).append(" | ").append(getDefaultValue()).toString();
        }
        return text;
    }

    /**
     * Override default implementation
     */
    public List<Operand> getOperands()
    {
        List<Operand> operands;

        // The variable is not listed; only the optional default value is an operand.
        if (defaultValue == null)
        {
            operands = Collections.emptyList();
        }
        else
        {
            operands = Collections.singletonList(defaultValue);
        }
        return operands;
    }

}
