/*
 * Service that runs an RL-TL query body: the operators form one backtracking chain in which each
 * step hands control to the next, and each complete pass through the chain adds a result to the
 * context.
 */
package scriptor.trans.rules.rltl;

import com.mia.resource.VisibilityKind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.ServiceFactory;
import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.QueryOperator;
import scriptor.trans.rules.rltl.io.ParseException;
import scriptor.trans.rules.rltl.io.RLParser;

public class RLQueryService
  extends RLAbstractService
{
  /**
   * Query-only reserved words, added after the common ones by getKeywords.
   */
  static final String[] KEYWORDS = { "Equal", "None" };
  public static final ServiceFactory FACTORY = new ServiceFactory("RLTLQuery", "RL-TL", VisibilityKind.SYSTEM)
  {
    protected Service createService(ServiceFactory.Declaration declaration)
    {
      return new RLQueryService(declaration);
    }
    
    public String getDefaultBody()
    {
      return "";
    }
    
    public TypeKind getDefaultReturnType()
    {
      return TypeKind.ObjectType.OBJECT;
    }
  };
  
  protected RLQueryService(ServiceFactory.Declaration declaration)
  {
    super(declaration);
  }
  
  /**
   * An empty body matches once, returning a one-element list holding the rule itself. Otherwise
   * only the first operator is started here and it drives the rest: with three operators, index 0
   * calls 1, which calls 2, which records a result. Every operator must be a QueryOperator.
   */
  protected Object evaluateElement(InterpretedContext context)
    throws EvaluationException
  {
    List operators = getOperators();
    if (operators.isEmpty()) {
      return Collections.singletonList(context.getRule());
    }
    QueryOperator operator = (QueryOperator)operators.get(0);
    context.setCurrentLineNumber(operator.getLineNumber());
    operator.evaluateQuery(context, getOperators(), 0);
    return context.getQueryResults();
  }
  
  public ServiceFactory getFactory()
  {
    return FACTORY;
  }
  
  public static List getKeywords()
  {
    List keywords = new ArrayList();
    keywords.addAll(Arrays.asList(RLAbstractService.KEYWORDS));
    keywords.addAll(Arrays.asList(KEYWORDS));
    return keywords;
  }
  
  List parseOperators()
    throws ParseException
  {
    return RLParser.parseQuery(getBody());
  }
}
