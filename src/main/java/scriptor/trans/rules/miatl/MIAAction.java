/*
 * Rule action written in MIA-TL. It registers a system service from MIAActionService.FACTORY with
 * no parameters, a void return type and an empty body, and evaluating the action runs that service
 * with no arguments. FACTORY is the entry point that creates an action for a rule.
 */
package scriptor.trans.rules.miatl;

import com.mia.resource.VisibilityKind;

import java.util.Collections;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.EvaluationManager;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.RuleAction;
import scriptor.trans.rules.RuleActionFactory;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.TypeKind;

/**
 * Action based on the MIA-TL language expressed as a RuleAction
 *
 */
public class MIAAction extends RuleAction {

    protected MIAAction(QARule rule) {
        super(rule);
    }

    protected Service createSystemService() {
        return addService(MIAActionService.FACTORY,
                          getSystemServiceName(),
                          new Service.Parameter[0],
                          TypeKind.VoidType.VOID,
                          "", // Action has no body
                          VisibilityKind.SYSTEM);
    }

    /**
     * The returned value is ignored, since the system service is declared void.
     */
    public void evaluate(EvaluationManager manager) throws EvaluationException {
        getSystemService().evaluate(manager, Collections.EMPTY_LIST);
    }

    public RuleActionFactory getFactory() {
        return FACTORY;
    }
    /**
     * Each createAction call builds a new MIAAction for the given rule.
     */
    public static final RuleActionFactory FACTORY =
            new RuleActionFactory("MIATLAction", "MIA-TL") {
                public RuleAction createAction(QARule rule) {
                    return new MIAAction(rule);
                }
            };
}
