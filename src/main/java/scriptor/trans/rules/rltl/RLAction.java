/*
 * Rule action written in RL-TL: it creates a parameterless, void, system-visible service with an
 * empty body and runs that service with no arguments whenever the action is evaluated.
 */
package scriptor.trans.rules.rltl;

import com.mia.resource.VisibilityKind;

import java.util.Collections;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.EvaluationManager;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.RuleAction;
import scriptor.trans.rules.RuleActionFactory;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.TypeKind;

public class RLAction
  extends RuleAction
{
  /**
   * Factory registered under the RLTLAction id, creating one RLAction for each owning rule.
   */
  public static final RuleActionFactory FACTORY = new RuleActionFactory("RLTLAction", "RL-TL")
  {
    public RuleAction createAction(QARule owner)
    {
      return new RLAction(owner);
    }
  };
  
  protected RLAction(QARule owner)
  {
    super(owner);
  }
  
  protected Service createSystemService()
  {
    return addService(RLActionService.FACTORY, getSystemServiceName(), new Service.Parameter[0], TypeKind.VoidType.VOID, "", VisibilityKind.SYSTEM);
  }
  
  public void evaluate(EvaluationManager pManager)
    throws EvaluationException
  {
    getSystemService().evaluate(pManager, Collections.EMPTY_LIST);
  }
  
  public RuleActionFactory getFactory()
  {
    return FACTORY;
  }
  
  /**
   * Hands the body and ready-made operators to the system service; the cast relies on that service
   * being the RLActionService made by createSystemService.
   */
  public void setBody(String body, List operators)
  {
    ((RLAbstractService)getSystemService()).setBody(body, operators);
  }
}
