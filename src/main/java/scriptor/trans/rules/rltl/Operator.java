/*
 * Base class for interpreted rule steps, holding the source line and the not flag, and providing
 * the chaining step that query operators use to pass control to the next operator in a list.
 */
package scriptor.trans.rules.rltl;

import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.InterpretedOperator;
import scriptor.trans.rules.interpreted.QueryOperator;

public abstract class Operator
  implements InterpretedOperator
{
  private int lineNumber;
  /**
   * When set, LinkOperator inverts its link test and prints a leading "! ".
   */
  private boolean isNotOperator;
  
  public int getLineNumber()
  {
    return this.lineNumber;
  }
  
  public void setLineNumber(int lineNumber)
  {
    this.lineNumber = lineNumber;
  }
  
  /**
   * Continues the query chain: past the last operator it records the rule's copy() as one result;
   * otherwise it sets the current line and runs the operator at operatorIndex, which must
   * implement QueryOperator.
   */
  final void evaluateNextQueryOperator(InterpretedContext context, List operators, int operatorIndex)
    throws EvaluationException
  {
    if (operatorIndex >= operators.size())
    {
      context.addQueryResult(context.getRule().copy());
    }
    else
    {
      QueryOperator nextOperator = (QueryOperator)operators.get(operatorIndex);
      context.setCurrentLineNumber(nextOperator.getLineNumber());
      nextOperator.evaluateQuery(context, operators, operatorIndex);
    }
  }
  
  public boolean isNotOperator()
  {
    return this.isNotOperator;
  }
  
  public void setIsNotOperator(boolean isNotOperator)
  {
    this.isNotOperator = isNotOperator;
  }
  
  public abstract List<Operand> getOperands();
}
