package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.interpreted.ActionOperator;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.QueryOperator;
import scriptor.trans.rules.interpreted.ServiceOperator;

/** Operator for operation ${v = op}. */
public final class AssignOperator extends Operator
		implements QueryOperator, ActionOperator, ServiceOperator
{
	/** <code>DEFAULT_VALUE_SEPARATOR</code> is the separator used to designate
	 * the default value of a multi valued variable with no values in
	 * <code>v = op1 | op2;</code> expression.
	 */
	final static String DEFAULT_VALUE_SEPARATOR = "|";
	
	
	/** Variable to assign the value. */
	private MIAVariable variable;
	
	/** Operand providing the value to assign to the variable. */
	private Operand operand;
	
	/** Optional operand used when the operand provides no values. */
	private Operand defaultValue;
	
	/** Constructor. */
	public AssignOperator(MIAVariable variable, Operand operand, Operand defaultValue)
	{
		this.variable = variable;
		this.operand = operand;
		this.defaultValue = defaultValue;
	}
	
	public void evaluateAction(InterpretedContext context)
			throws EvaluationException
	{
		evaluateService(context);
	}
	
	public void evaluateQuery(InterpretedContext context, List operators, int operatorIndex)
			throws EvaluationException
	{
		Object value = getOperand().getValue(context);
		Iterator values;
		TypeKind type = variable.getType();
		// A value that is already an instance of the variable's Java type is bound whole, even if
		// it is a collection, instead of being split into elements.
		if( type != null && type.isJavaType() && type.isInstance(value) )
			values = Collections.singletonList(value).iterator();
		else
			values = asIterator(value);
		// The default value is evaluated only when the operand gives no values at all.
		if( getDefaultValue() != null && !values.hasNext() )
			values = asIterator(getDefaultValue().getValue(context));
		while( values.hasNext() )
		{
			getVariable().setValue(context, values.next());
			evaluateNextQueryOperator(context, operators, operatorIndex + 1);
			// The binding is cleared after each branch so that the next value, or a later
			// operator, does not see a stale value.
			getVariable().clearLocal(context);
		}
	}
	
	public Object evaluateService(InterpretedContext context)
			throws EvaluationException
	{
		// Here the value is stored as is, with no iteration and no use of the default.
		getVariable().setValue(context, getOperand().getValue(context));
		return null;
	}
	
	// PROPERTIES
	
	/** Returns an optional value to use if the operand provides no values. */
	public Operand getDefaultValue()
	{
		return defaultValue;
	}
	
	/** Returns the value to assign to the variable. */
	public Operand getOperand()
	{
		return operand;
	}
	
	/** Returns the variable to assign the value. */
	public MIAVariable getVariable()
	{
		return variable;
	}
	
	public void resolve(BuilderContext context)
			throws ResolveException
	{
		// The variable is resolved before the operands, so they are checked in the context of this
		// operator.
		getVariable().resolve(context, this);
		getOperand().resolve(context, this);
		if( getDefaultValue() != null )
			getDefaultValue().resolve(context, this);
	}
	
	public String toString()
	{
		return getVariable() + " = " + getOperand();
	}
	
	public List<Operand> getOperands()
	{
		return Collections.singletonList(getOperand());
	}
}
