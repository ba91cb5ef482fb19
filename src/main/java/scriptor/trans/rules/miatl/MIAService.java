/*
 * General MIA-TL service. Its body is parsed as a service, and the operators are evaluated in
 * order until a ReturnOperator is reached; that operator's value becomes the service result. Its
 * keywords include the shared set, the action set and return. FACTORY creates public instances
 * with an object default return type.
 */
package scriptor.trans.rules.miatl;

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
import scriptor.trans.rules.miatl.io.MIAParser;
import scriptor.trans.rules.miatl.io.ParseException;

/**
 * Declaration of a service in MIA-TL
 *
 */
public class MIAService extends MIAAbstractService {

    static final  String[] KEYWORDS = new String[]{ "return" };

    protected MIAService(ServiceFactory.Declaration declaration) {
        super(declaration);
    }

    public static List getKeywords() {
        List keywords = new ArrayList();
        keywords.addAll(Arrays.asList(MIAAbstractService.KEYWORDS));
        keywords.addAll(Arrays.asList(MIAActionService.KEYWORDS));
        keywords.addAll(Arrays.asList(KEYWORDS));
        return keywords;
    }

    /**
     * Every operator must implement ServiceOperator. Results of non-return operators are
     * discarded, and a body with no return yields null. With three operators where the second is a
     * ReturnOperator, the first runs, the second's value is returned, and the third never runs.
     */
    protected Object evaluateElement(InterpretedContext context) throws EvaluationException {
        for (Iterator it = getOperators().iterator(); it.hasNext();) {
            ServiceOperator operator = (ServiceOperator)it.next();
            context.setCurrentLineNumber(operator.getLineNumber());
            Object result = operator.evaluateService(context);
            if (operator instanceof ReturnOperator) {
                return result;
            }
        }

        return null;
    }

    public ServiceFactory getFactory() {
        return FACTORY;
    }

    List parseOperators() throws ParseException {
        return MIAParser.parseService(getBody());
    }

    public static final ServiceFactory FACTORY =
            new ServiceFactory("MIATL", "MIA-TL", VisibilityKind.PUBLIC) {
                protected Service createService(ServiceFactory.Declaration declaration) {
                    return new MIAService(declaration);
                }

                public String getDefaultBody() {
                    return "";
                }

                public TypeKind getDefaultReturnType() {
                    return TypeKind.ObjectType.OBJECT;
                }
            };
}
