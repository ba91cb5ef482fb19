/*
 * Service that runs an RL-TL action body: parseOperators uses the parser's action entry point, and
 * evaluateElement executes each operator once, in order, for its side effects.
 */
package scriptor.trans.rules.rltl;

import com.mia.resource.VisibilityKind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.ServiceFactory;
import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.interpreted.ActionOperator;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.rltl.io.ParseException;
import scriptor.trans.rules.rltl.io.RLParser;

public class RLActionService
  extends RLAbstractService
{
  /**
   * Factory for system-visible action services with an empty default body and a void return type.
   */
  public static final ServiceFactory FACTORY = new ServiceFactory("RLTLAction", "RL-TL", VisibilityKind.SYSTEM)
  {
    protected Service createService(ServiceFactory.Declaration declaration)
    {
      return new RLActionService(declaration);
    }
    
    public String getDefaultBody()
    {
      return "";
    }
    
    public TypeKind getDefaultReturnType()
    {
      return TypeKind.VoidType.VOID;
    }
  };
  
  protected RLActionService(ServiceFactory.Declaration declaration)
  {
    super(declaration);
  }
  
  /**
   * Every operator must be an ActionOperator or the cast fails. The current line is set before
   * each operator so the context tracks which line is running, and the result is always null,
   * matching the void return type.
   */
  protected Object evaluateElement(InterpretedContext context)
    throws EvaluationException
  {
    if (!getOperators().isEmpty())
    {
      Iterator it = getOperators().iterator();
      while (it.hasNext())
      {
        ActionOperator operator = (ActionOperator)it.next();
        context.setCurrentLineNumber(operator.getLineNumber());
        operator.evaluateAction(context);
      }
    }
    return null;
  }
  
  public ServiceFactory getFactory()
  {
    return FACTORY;
  }
  
  /**
   * Builds a new list on each call, so callers may change it freely.
   */
  public static List getKeywords()
  {
    List keywords = new ArrayList();
    keywords.addAll(Arrays.asList(KEYWORDS));
    keywords.addAll(Arrays.asList(RLAbstractService.KEYWORDS));
    return keywords;
  }
  
  List parseOperators()
    throws ParseException
  {
    return RLParser.parseAction(getBody());
  }
}
