/*
 * Calls a named service with operand arguments. resolve looks the service up by name and argument
 * count, records the call with the helper, checks visibility, enabled state and errors, and keeps
 * the found Service. evaluate then evaluates each argument in order and invokes that Service. When
 * no Service was kept, it invokes by name through the transformation manager instead.
 */
package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import java.util.ArrayList;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;

/**
 * The invocation of a service during the evaluation os a Rule The parameters of
 * the call a evalated according to their order
 */
public final class ServiceCall
{

    public static final String KEYWORD = "invoke";

    private String callName;

    private Operand[] callParameters;

    /**
     * Set only by resolve. It is null before resolve, or after a lookup, visibility or enabled
     * check fails, which makes evaluate fall back to lookup by name.
     */
    private Service calledService;

    public ServiceCall(String name, Operand[] parameters)
    {
        callName = name;
        callParameters = parameters;
    }

    protected Object evaluate(InterpretedContext context) throws EvaluationException
    {
        // Arguments are evaluated left to right before the invoke, so an EvaluationException from
        // any argument means the service is never called.
        List parameters = new ArrayList(getCallParameters().length);
        for (int i = 0; i < getCallParameters().length; i++)
        {
            parameters.add(getCallParameters()[i].getValue(context));
        }
        Object result;
        if (getCalledService() == null)
        {
            // resolution puis invocation.
            result = context.getTransformationManager().invoke(callName, parameters);
        }
        else
        {
            // invocation simple.
            result = context.getTransformationManager().invoke(getCalledService(), parameters);
        }
        return result;
    }

    public Service getCalledService()
    {
        return calledService;
    }

    public String getCallName()
    {
        return callName;
    }

    public Operand[] getCallParameters()
    {
        return callParameters;
    }

    protected void resolve(BuilderContext context, Operator fromOperator) throws ResolveException
    {
        // Cleared first so that a failed re-resolve does not leave an earlier Service in place.
        setCalledService(null);
        Service owner = context.getHelper().getOwner();
        // The argument count is part of the lookup, so the same name with 2 and with 3 arguments
        // can find different services.
        Service.FindResult result = context.getHelper().findService(getCallName(),
                getCallParameters().length);

        if (result == null)
        {
            // le service est non déclaré
            context.getHelper().addCall(getCallName(), getCallParameters().length);
            // The unresolved call is recorded by name and count before the exception is thrown, so
            // the helper still sees it.
            throw context.createBuildException(fromOperator, "Unresolved call to "
                    + Service.kind() + " \"" + getCallName() + "\" with "
                    + getCallParameters().length + " parameter(s)");
        }
        else
        {
            // memorisont service invoqué
            context.getHelper().addCall(result.getService());
            // le service ne peut etre invoqué depuis l'owner
            if (!result.isVisible())
            {
                throw context.createBuildException(fromOperator, result.getService()
                        .getVisibility()
                        + " "
                        + Service.kind()
                        + " \""
                        + result.getService().getShortSignature()
                        + "\" is non visible from "
                        + owner);
            }
            // le service peut etre désactivé
            if (!result.getService().isEnabled())
            {
                throw context.createBuildException(fromOperator, Service.kind() + " \""
                        + result.getService().getShortSignature()
                        + "\" is not enabled and can't be evaluated");
            }
            // Kept before the error check, so a service that has errors stays bound even though
            // resolve throws.
            setCalledService(result.getService());
            // service en erreur
            if (result.getService().hasError())
            {
                throw context.createBuildException(fromOperator, Service.kind() + " "
                        + result.getService().getShortSignature() + " has errors",
                        1);
            }
            // Arguments are resolved only when every service check passes; any thrown check leaves
            // them unresolved.
            for (int i = 0; i < getCallParameters().length; i++)
            {
                getCallParameters()[i].resolve(context, fromOperator);
            }
        }
    }

    private void setCalledService(Service calledService)
    {
        this.calledService = calledService;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < getCallParameters().length; i++)
        {
            buffer.append(getCallParameters()[i].toString());

            if (i < (getCallParameters().length - 1))
            {
                buffer.append(", ");
            }
        }

        // Arguments are joined with ", ", so a name f with operands a and b prints f(a, b); a null
        // name prints as null.
        return new StringBuilder(String.valueOf(getCallName())).append("(").append(buffer).append(")").toString();
    }
}
