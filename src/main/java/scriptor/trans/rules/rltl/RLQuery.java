/*
 * Rule query written in RL-TL: it creates a parameterless system service returning a List and
 * evaluates the query by running that service with no arguments.
 */
package scriptor.trans.rules.rltl;

import com.mia.resource.VisibilityKind;

import java.util.Collections;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.EvaluationManager;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.RuleQuery;
import scriptor.trans.rules.RuleQueryFactory;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.TypeKind;

public class RLQuery
  extends RuleQuery
{
  public static final RuleQueryFactory FACTORY = new RuleQueryFactory("RLTLQuery", "RL-TL")
  {
    public RuleQuery createQuery(QARule owner)
    {
      return new RLQuery(owner);
    }
  };
  
  protected RLQuery(QARule owner)
  {
    super(owner);
  }
  
  protected Service createSystemService()
  {
    return addService(RLQueryService.FACTORY, getSystemServiceName(), new Service.Parameter[0], new TypeKind.JavaType("List"), "", VisibilityKind.SYSTEM);
  }
  
  /**
   * The cast holds because RLQueryService returns either a one-element list holding the rule or
   * the context's query results.
   */
  public List evaluate(EvaluationManager pManager)
    throws EvaluationException
  {
    return (List)getSystemService().evaluate(pManager, Collections.EMPTY_LIST);
  }
  
  public RuleQueryFactory getFactory()
  {
    return FACTORY;
  }
  
  /**
   * Same cast as in RLAction: the system service is the RLQueryService made by
   * createSystemService.
   */
  public void setBody(String body, List operators)
  {
    ((RLAbstractService)getSystemService()).setBody(body, operators);
  }
}
