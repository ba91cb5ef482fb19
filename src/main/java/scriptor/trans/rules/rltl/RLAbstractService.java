/*
 * Shared base for the RL-TL services: it turns the body text into a list of interpreted operators
 * through the subclass's parseOperators, keeps the last parse error, and reports which services
 * the operators may call. Subclasses decide which parser entry point applies and how the operator
 * list runs. setBody lets a caller install a body together with operators that are already parsed.
 */
package scriptor.trans.rules.rltl;

import com.mia.common.ResolveException;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import scriptor.trans.rules.Service;
import scriptor.trans.rules.ServiceFactory;
import scriptor.trans.rules.TypedResolveException;
import scriptor.trans.rules.interpreted.InterpretedOperator;
import scriptor.trans.rules.interpreted.InterpretedService;
import scriptor.trans.rules.rltl.io.ParseException;

public abstract class RLAbstractService
  extends InterpretedService
{
  /**
   * Reserved words common to every RL-TL service kind: the two storage kind names, the text of the
   * true and false constants, and "declare".
   */
  static final String[] KEYWORDS = {
    RLVariable.StorageKind.GLOBAL.toString(), RLVariable.StorageKind.LOCAL.toString(), 
    Constant.TRUE.toString(), Constant.FALSE.toString(), "declare" };
  private List<InterpretedOperator> operators;
  
  protected RLAbstractService(ServiceFactory.Declaration declaration)
  {
    super(declaration);
  }
  
  /**
   * Returns an empty list, never null, before operators have been set.
   */
  public List<InterpretedOperator> getOperators()
  {
    if (this.operators != null) {
      return this.operators;
    }
    return Collections.emptyList();
  }
  
  /**
   * On success, returns true and clears the last error. On failure, it records the error and keeps
   * whatever operators were there before. A ResolveException is stored as is; any other throwable
   * is wrapped as a project error carrying its message.
   */
  protected boolean parseElement()
  {
    try
    {
      this.operators = parseOperators();
      
      setLastError(null);
      return true;
    }
    catch (ResolveException e)
    {
      setLastError(e);
    }
    catch (Throwable e)
    {
      setLastError(TypedResolveException.newProjectError(this, e.getMessage()));
    }
    return false;
  }
  
  abstract List<InterpretedOperator> parseOperators()
    throws ParseException;
  
  /**
   * Stores the body and the given operators without parsing, then fires a change on "body" so
   * listeners see the new text.
   */
  protected void setBody(String body, List operators_)
  {
    basicSetBody(body);
    operators = operators_;
    firePropertyChanged("body", true, null, body);
  }
  
  /**
   * Collects services called by a top-level InvokeOperator or by an InvokeOperand at any depth
   * inside an operator's operands. The set keeps each service once, and a body with no operators
   * falls back to the superclass.
   */
  public Set getPotentialCalledObjects()
  {
    List<InterpretedOperator> operators = getOperators();
    if ((operators == null) || (operators.isEmpty())) {
      return super.getPotentialCalledObjects();
    }
    Set result = new HashSet();
    for (InterpretedOperator operator : operators)
    {
      if ((operator instanceof InvokeOperator)) {
        Service service = ((InvokeOperator)operator).getCall().getCalledService();
        if (service != null) {
          result.add(service);
        }
      }
      if ((operator instanceof Operator)) {
        collectCalledObjectFromOperands(result, (Operator)operator);
      }
    }
    return result;
  }
  
  private static void collectCalledObjectFromOperands(Set result, Operator operator)
  {
    for (Operand operand : operator.getOperands()) {
      collectCalledObjectFromOperand(result, operand);
    }
  }
  
  /**
   * Recurses depth first through getOperands, so an invoke nested inside another operand is still
   * found; operands such as RLVariable return an empty list, which ends the recursion.
   */
  private static void collectCalledObjectFromOperand(Set result, Operand operand)
  {
    if ((operand instanceof InvokeOperand))
    {
      Service service = ((InvokeOperand)operand).getCall().getCalledService();
      if (service != null) {
        result.add(service);
      }
    }
    for (Operand subOperand : operand.getOperands()) {
      collectCalledObjectFromOperand(result, subOperand);
    }
  }
}
