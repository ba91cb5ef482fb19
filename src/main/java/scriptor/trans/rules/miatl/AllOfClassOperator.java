/*
 * Implements the allOfClass type query. The constructor passes the variable, model ID, type name
 * and default value to TypeQueryOperator. getAvailableValues supplies the candidate values as the
 * transformation manager's allOfClass list for the model ID and the meta returned by getMeta.
 */
package scriptor.trans.rules.miatl;

import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.InterpretedContext;

/** Operator for operation ${allOfClass(modelID,className)}. */
public final class AllOfClassOperator extends TypeQueryOperator
{
	public final static String KEYWORD = "allOfClass";
	
	String getKeyword()
	{
		return KEYWORD;
	}
	
	/** Constructor. */
	public AllOfClassOperator(MIAVariable variable, String modelID, String typeName, Operand defaultValue)
	{
		super(variable, modelID, typeName, defaultValue);
	}
	
	protected List getAvailableValues(InterpretedContext context)
			throws EvaluationException
	{
		// The list is fetched again from the manager on each call, using the current model ID and
		// meta.
		return context.getTransformationManager().allOfClass(getModelID(), getMeta());
	}
}
