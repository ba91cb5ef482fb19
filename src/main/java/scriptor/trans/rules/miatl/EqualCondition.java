package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;

/** Condition of the form ${op1 == op2} or ${op1 != op2}. */
public final class EqualCondition extends Condition
{
	/** Indicates if the condition is equality (== or !=) */
	private boolean isEqualCondition;
	
	/** First operand of the condition */
	private Operand firstOperand;
	
	/** Second operand of the condition */
	private Operand secondOperand;
	
	/** Constructor. */
	public EqualCondition(boolean isEqualCondition, Operand firstOperand, Operand secondOperand)
	{
		this.isEqualCondition = isEqualCondition;
		this.firstOperand = firstOperand;
		this.secondOperand = secondOperand;
	}
	
	/** Compare iterators' elements using their <code>equals</code> method.
	 * @param anIt1 First iterator to compare
	 * @param anIt2 Second iterator to compare
	 * @return true if both iterators have the same elements.
	 */
	@SuppressWarnings("unchecked")
	private boolean equals(Iterator anIt1, Iterator anIt2)
	{
		// Compares element by element and recurses once per pair; two empty iterators are equal,
		// and a longer iterator is unequal.
		if( anIt1.hasNext() == false )
			return !anIt2.hasNext();
		else
		{
			if( anIt2.hasNext() == false )
				return false;
			
			if( ! anIt1.next().equals(anIt2.next()) )
				return false;
			
			return equals(anIt1, anIt2);
		}
	}
	
	// PROPERTIES
	
	/** Returns the 1st operand. */
	public Operand getFirstOperand()
	{
		return firstOperand;
	}
	
	/** Returns the 2nd operand. */
	public Operand getSecondOperand()
	{
		return secondOperand;
	}
	
	/** Indicates if the condition is equality (== or !=) */
	public boolean isEqualCondition() {
		return isEqualCondition;
	}
	
	/** Returns <code>true</code> if this condition is true. */
	public boolean isTrue(InterpretedContext context)
			throws EvaluationException
	{
		Object firstValue = getFirstOperand().getValue(context);
		Object secondValue = getSecondOperand().getValue(context);
		boolean areEquals = false;
		// Two nulls, or the same object, are equal; exactly one null makes the values unequal.
		if( firstValue == secondValue )
			areEquals = true;
		else if( (firstValue == null) || (secondValue == null) )
			areEquals = false;	// since previous test.
		else
			areEquals = firstValue.equals(secondValue)
					|| equals(Operator.asIterator(firstValue), Operator.asIterator(secondValue));
		// The result is inverted for !=: the condition holds when the equality matches the
		// operator.
		if( areEquals == isEqualCondition() )
			return true;
		return false;
	}
	
	protected void resolve(BuilderContext context, Operator fromOperator)
			throws ResolveException
	{
		getFirstOperand().resolve(context, fromOperator);
		getSecondOperand().resolve(context, fromOperator);
	}
	
	public String toString()
	{
		return getFirstOperand() + (isEqualCondition() ? " == " : " != ") + getSecondOperand();
	}

	public List<Operand> getOperands()
	{
		return Arrays.asList(new Operand[] {firstOperand, secondOperand});
	}
}
