/*
 * General RL-TL service with public visibility. The body is parsed with the service entry point
 * and run statement by statement; a return statement ends the run and supplies the service's
 * value.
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
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.interpreted.ServiceOperator;
import scriptor.trans.rules.rltl.io.ParseException;
import scriptor.trans.rules.rltl.io.RLParser;

public class RLService
  extends RLAbstractService
{
  /**
   * Adds the return keyword to the shared reserved words.
   */
  static final String[] KEYWORDS = { ReturnOperator.KEYWORD };
  public static final ServiceFactory FACTORY = new ServiceFactory("RLTL", "RL-TL", VisibilityKind.PUBLIC)
  {
    protected Service createService(ServiceFactory.Declaration declaration)
    {
      return new RLService(declaration);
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
  
  protected RLService(ServiceFactory.Declaration declaration)
  {
    super(declaration);
  }
  
  /**
   * Runs the operators in order, and each must be a ServiceOperator. The first ReturnOperator's
   * value is returned at once and later operators are skipped, while a body without one returns
   * null. Values from other operators, such as a link's null, are discarded.
   */
  protected Object evaluateElement(InterpretedContext context)
    throws EvaluationException
  {
    Iterator it = getOperators().iterator();
    while (it.hasNext())
    {
      ServiceOperator operator = (ServiceOperator)it.next();
      context.setCurrentLineNumber(operator.getLineNumber());
      
      Object result = operator.evaluateService(context);
      if ((operator instanceof ReturnOperator)) {
        return result;
      }
    }
    return null;
  }
  
  public ServiceFactory getFactory()
  {
    return FACTORY;
  }
  
  public static List getKeywords()
  {
    List keywords = new ArrayList();
    keywords.addAll(Arrays.asList(RLAbstractService.KEYWORDS));
    keywords.addAll(Arrays.asList(RLActionService.KEYWORDS));
    keywords.addAll(Arrays.asList(KEYWORDS));
    return keywords;
  }
  
  List parseOperators()
    throws ParseException
  {
    return RLParser.parseService(getBody());
  }
}
