/*
 * Implements a named link between two operands as a step of an interpreted rule. It can be used
 * three ways: as a query test or generator, as an action, and as a service statement. Queries work
 * by backtracking: each step checks or binds values, then calls evaluateNextQueryOperator to run
 * the rest of the list, so a branch that fails simply does not recurse. Actions and services both
 * create the link through the context's transformation manager. The not flag inherited from
 * Operator inverts the query test.
 */
package scriptor.trans.rules.rltl;

import com.mia.common.ResolveException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.Variable;
import scriptor.trans.rules.interpreted.ActionOperator;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.QueryOperator;
import scriptor.trans.rules.interpreted.ServiceOperator;

public class LinkOperator
  extends Operator
  implements QueryOperator, ActionOperator, ServiceOperator
{
  private String linkName;
  private Operand start;
  private Operand end;
  
  public LinkOperator(String linkName_, Operand start_, Operand end_)
  {
    linkName = linkName_;
    start = start_;
    end = end_;
  }
  
  /**
   * Rejects a null start value and any value that is not an EObject, so the later casts to EObject
   * in the manager calls cannot fail.
   */
  void checkSource(Object source)
    throws EvaluationException
  {
    if (source == null) {
      throw new EvaluationException("Source object is Null in " + toString());
    }
    if (!(source instanceof EObject)) {
      throw new EvaluationException("Source object is not a MIAObject in " + toString());
    }
  }
  
  /**
   * An action does the same work as a service statement: it adds the link and ignores the null
   * result.
   */
  public void evaluateAction(InterpretedContext context)
    throws EvaluationException
  {
    evaluateService(context);
  }
  
  /**
   * Evaluates this step at operatorIndex and continues with operatorIndex + 1 once for each way it
   * succeeds; results are recorded only when the chain runs past its last operator.
   */
  public void evaluateQuery(InterpretedContext context, List operators, int operatorIndex)
    throws EvaluationException
  {
    Object source = getStart().getValue(context);
    checkSource(source);
    // With Constant.NONE as the end, this only asks whether the source has any link of this name.
    // For example, link(a, None) lets the chain continue once if a has such a link, while its not
    // form continues once only if a has none.
    if (Constant.NONE.equals(getEnd()))
    {
      boolean linkExists = linkExists(context, getLinkName(), source);
      if (isNotOperator()) {
        if (!linkExists) {
          evaluateNextQueryOperator(context, operators, operatorIndex + 1);
        }
      } else if (linkExists) {
        evaluateNextQueryOperator(context, operators, operatorIndex + 1);
      }
      return;
    }
    Object target = getEnd().getValue(context);
    // An unbound end turns the step into a generator. That works only for a positive test on a
    // variable, since a not test has nothing to enumerate.
    if (target == null)
    {
      if (isNotOperator()) {
        throw new EvaluationException("Can't evaluate a not operator \"" + this + "\" when \"" + getEnd() + "\" has no assigned value");
      }
      if (!(getEnd() instanceof RLVariable)) {
        throw new EvaluationException("Can't evaluate \"" + this + "\" where \"" + getEnd() + "\" is not a " + Variable.kind());
      }
      List targets = getAvailableTargets(context, getLinkName(), source);
      Iterator it = targets.iterator();
      // Binds the end variable to each target in turn, runs the rest of the chain, then clears the
      // variable so the next candidate starts unbound; with two targets the rest of the chain runs
      // twice.
      while (it.hasNext())
      {
        Object target2 = it.next();
        ((RLVariable)getEnd()).setValue(context, target2);
        
        evaluateNextQueryOperator(context, operators, operatorIndex + 1);
        
        ((RLVariable)getEnd()).clearLocal(context);
      }
      return;
    }
    // With both ends bound, the rest of the chain runs at most once: when the exact link exists,
    // or, for a not test, when it does not.
    boolean linkExists = linkExists(context, getLinkName(), source, target);
    if (isNotOperator()) {
      if (!linkExists) {
        evaluateNextQueryOperator(context, operators, operatorIndex + 1);
      }
    } else if (linkExists) {
      evaluateNextQueryOperator(context, operators, operatorIndex + 1);
    }
  }
  
  /**
   * Requires both ends to have values, adds the link, and always returns null, so in a service
   * body it never acts as a return.
   */
  public Object evaluateService(InterpretedContext context)
    throws EvaluationException
  {
    Object source = getStart().getValue(context);
    checkSource(source);
    Object target = getEnd().getValue(context);
    if (target == null) {
      throw new EvaluationException("Target object is Null in " + toString());
    }
    context.getTransformationManager().addLink(getLinkName(), (EObject)source, target);
    
    return null;
  }
  
  List getAvailableTargets(InterpretedContext context, String name, Object source)
    throws EvaluationException
  {
    return context.getTransformationManager().queryLinks(name, (EObject)source);
  }
  
  public Operand getEnd()
  {
    return end;
  }
  
  public String getLinkName()
  {
    return linkName;
  }
  
  public Operand getStart()
  {
    return start;
  }
  
  boolean linkExists(InterpretedContext context, String name, Object source)
    throws EvaluationException
  {
    return context.getTransformationManager().linkExists(getLinkName(), (EObject)source);
  }
  
  boolean linkExists(InterpretedContext context, String name, Object source, Object target)
    throws EvaluationException
  {
    return context.getTransformationManager().linkExists(getLinkName(), (EObject)source, target);
  }
  
  /**
   * Resolves both operands against the builder context, passing this operator so a resolve error
   * can refer to it.
   */
  public void resolve(BuilderContext context)
    throws ResolveException
  {
    getStart().resolve(context, this);
    getEnd().resolve(context, this);
  }
  
  public String toString()
  {
    return (isNotOperator() ? "! " : "") + getLinkName() + "(" + getStart() + ", " + getEnd() + ")";
  }
  
  public List<Operand> getOperands()
  {
    return Arrays.asList(new Operand[] { this.start, this.end });
  }
}
