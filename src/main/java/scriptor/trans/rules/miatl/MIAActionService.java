/*
 * Service behind a MIA-TL action. Its body is parsed as an action and run operator by operator, in
 * order, for side effects, with the context's current line number set before each step.
 * getKeywords joins the shared keywords with the action-specific ones. FACTORY creates
 * system-visible instances with an empty default body and a void return type.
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
import scriptor.trans.rules.interpreted.ActionOperator;
import scriptor.trans.rules.interpreted.InterpretedContext;
import scriptor.trans.rules.miatl.io.MIAParser;
import scriptor.trans.rules.miatl.io.ParseException;

/**
 * Declaration of the Action Service of a MIA-TL rule
 *
 */
public class MIAActionService extends MIAAbstractService {

    /**
     * Action-specific keywords, also reused by MIAService.getKeywords.
     */
    static final String[] KEYWORDS = new String[]{
            "createInstance",
            "removeInstance",
            "addLink",
            "removeLink",
            "addTransLink",
            "removeTransLink",
            "queryLink",
            "queryTransLink"
        };

    protected MIAActionService(ServiceFactory.Declaration declaration) {
        super(declaration);
    }

    public static List getKeywords() {
        List keywords = new ArrayList();
        keywords.addAll(Arrays.asList(MIAAbstractService.KEYWORDS));
        keywords.addAll(Arrays.asList(KEYWORDS));
        return keywords;
    }

    /**
     * Every parsed operator must implement ActionOperator, or the cast throws a
     * ClassCastException. An exception from one operator stops the loop and leaves the effects of
     * earlier operators in place; the context is left holding the failing operator's line number.
     * Always returns null.
     */
    protected Object evaluateElement(InterpretedContext context) throws EvaluationException {
        if (!getOperators().isEmpty()) {
            for (Iterator it = getOperators().iterator(); it.hasNext();) {
                ActionOperator operator = (ActionOperator)it.next();
                context.setCurrentLineNumber(operator.getLineNumber());
                operator.evaluateAction(context);
            }
        }

        return null;
    }

    public ServiceFactory getFactory() {
        return FACTORY;
    }

    List parseOperators() throws ParseException {
        return MIAParser.parseAction(getBody());
    }

    public static final  ServiceFactory FACTORY =
            new ServiceFactory("MIATLAction", "MIA-TL", VisibilityKind.SYSTEM) {
                protected Service createService(ServiceFactory.Declaration declaration) {
                    return new MIAActionService(declaration);
                }

                public String getDefaultBody() {
                    return "";
                }

                public TypeKind getDefaultReturnType() {
                    return TypeKind.VoidType.VOID;
                }
            };
}
