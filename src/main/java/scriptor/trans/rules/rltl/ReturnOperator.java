/*
 * Return statement of an RL-TL service: it evaluates its single operand and hands the value back,
 * and RLService stops running the body once it reaches this statement.
 */
package scriptor.trans.rules.rltl;

import com.mia.common.ResolveException;

import java.util.Collections;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.ServiceOperator;

public final class ReturnOperator
  extends Operator
  implements ServiceOperator
{
  public static final String KEYWORD = "return";
  private Operand operand;
  
  public ReturnOperator(Operand operand_)
  {
    this.operand = operand_;
  }
  
  public Object evaluateService(InterpretedContext context)
    throws EvaluationException
  {
    return getOperand().getValue(context);
  }
  
  public Operand getOperand()
  {
    return this.operand;
  }
  
  public void resolve(BuilderContext context)
    throws ResolveException
  {
    getOperand().resolve(context, this);
  }
  
  public String toString()
  {
    return "return " + getOperand();
  }
  
  /**
   * Exposes the single operand so called-service collection can find invokes inside the returned
   * expression.
   */
  public List<Operand> getOperands()
  {
    return Collections.singletonList(getOperand());
  }
}
