/*
 * Service behind a MIA-TL query. Its body is parsed as a chain of query operators, and evaluation
 * starts only the first one, at index 0, handing it the whole list so that each step can pass
 * control on. Results are then read back from the evaluation context. FACTORY creates
 * system-visible instances with an empty default body.
 */
package scriptor.trans.rules.miatl;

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
import scriptor.trans.rules.miatl.io.MIAParser;
import scriptor.trans.rules.miatl.io.ParseException;

/**
 * Declaration of the Query Service of a MIA-TL rule
 *
 */
public class MIAQueryService extends MIAAbstractService {

    /**
     * Query-specific keywords, appended to the shared ones by getKeywords; queryLink and
     * queryTransLink also appear among the action keywords.
     */
    static final  String[] KEYWORDS = new String[]{
            FilterOperator.KEYWORD,
            "allOfClass",
            "allOfType",
            OfTypeCondition.KEYWORD,
            OfClassCondition.KEYWORD,
            "queryLink",
            "queryTransLink"
    };

    protected MIAQueryService(ServiceFactory.Declaration declaration) {
        super(declaration);
    }

    public static List getKeywords() {
        List keywords = new ArrayList();
        keywords.addAll(Arrays.asList(MIAAbstractService.KEYWORDS));
        keywords.addAll(Arrays.asList(KEYWORDS));
        return keywords;
    }

    /**
     * An empty body matches only the rule itself, returned as a one-element list. Otherwise the
     * first operator must implement QueryOperator. Later operators are reached only through the
     * chain, so only the first operator's line number is set here.
     */
    protected Object evaluateElement(InterpretedContext evaluationContext) throws EvaluationException {
        if (getOperators().isEmpty()) {
            return Collections.singletonList(evaluationContext.getRule());
        }

        QueryOperator operator = (QueryOperator) getOperators().get(0);
        evaluationContext.setCurrentLineNumber(operator.getLineNumber());
        operator.evaluateQuery(evaluationContext, getOperators(), 0);

        return evaluationContext.getQueryResults();
    }

    public ServiceFactory getFactory() {
        return FACTORY;
    }

    List parseOperators() throws ParseException {
        return MIAParser.parseQuery(getBody());
    }

    public static final ServiceFactory FACTORY =
            new ServiceFactory("MIATLQuery", "MIA-TL", VisibilityKind.SYSTEM) {
                protected Service createService(ServiceFactory.Declaration declaration) {
                    return new MIAQueryService(declaration);
                }

                public String getDefaultBody() {
                    return "";
                }

                public TypeKind getDefaultReturnType() {
                    return TypeKind.VoidType.VOID;
                }
            };
}
