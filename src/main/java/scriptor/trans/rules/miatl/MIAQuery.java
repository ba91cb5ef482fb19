/*
 * Rule query written in MIA-TL. It registers a parameterless system service from
 * MIAQueryService.FACTORY with a List return type and an empty body, and evaluate runs that
 * service and returns its result as a List. FACTORY creates a query for a given rule.
 */
package scriptor.trans.rules.miatl;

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

/**
 * Query based on the MIA-TL language expressed as a RuleQuery
 *
 */
public class MIAQuery extends RuleQuery {

    protected MIAQuery(QARule rule) {
        super(rule);
    }

    protected Service createSystemService() {
        return addService(MIAQueryService.FACTORY,
                          getSystemServiceName(),
                          new Service.Parameter[0],
                          new TypeKind.JavaType("List"),
                          "", // Query has no body
                          VisibilityKind.SYSTEM);
    }

    /**
     * The cast expects the service result to be a List, which both paths of
     * MIAQueryService.evaluateElement produce.
     */
    public List evaluate(EvaluationManager manager) throws EvaluationException {
        return (List)getSystemService().evaluate(manager, Collections.EMPTY_LIST);
    }

    public RuleQueryFactory getFactory() {
        return FACTORY;
    }

    public static final RuleQueryFactory FACTORY =
            new RuleQueryFactory("MIATLQuery", "MIA-TL") {
                public RuleQuery createQuery(QARule rule) {
                    return new MIAQuery(rule);
                }
            };
}
