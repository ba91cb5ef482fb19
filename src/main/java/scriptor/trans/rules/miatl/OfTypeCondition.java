/*
 * Type test that asks the transformation manager whether an EObject is of the named type. The
 * operand and type name go to the TypeCondition base, and this class adds only the check and the
 * ofType keyword.
 */
package scriptor.trans.rules.miatl;

import org.eclipse.emf.ecore.EObject;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.SystemTransformationManager;

/**
 * Class which represent ofType Operator
 *
 */
public final class OfTypeCondition extends TypeCondition {

    public OfTypeCondition(Operand operand, String typeName) {
        super(operand, typeName);
    }

    String getKeyword() {
        return KEYWORD;
    }

    protected boolean isTrue(SystemTransformationManager helper, EObject object) throws EvaluationException {
        return helper.isOfType(object, getTypeName());
    }

    public static final String KEYWORD = "ofType";
}
