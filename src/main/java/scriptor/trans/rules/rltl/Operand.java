/*
 * Abstract value source used by operators: it yields a value at evaluation time, is resolved at
 * build time against the operator that uses it, and exposes nested operands so callers can walk an
 * operand tree.
 */
package scriptor.trans.rules.rltl;

import com.mia.common.ResolveException;

import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;

public abstract class Operand
{
  public abstract Object getValue(InterpretedContext context)
    throws EvaluationException;
  
  protected abstract void resolve(BuilderContext context, Operator fromOperator)
    throws ResolveException;
  
  public abstract List<Operand> getOperands();
}
