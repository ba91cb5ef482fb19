/*
 * Type test that asks the transformation manager whether an EObject is of the named class. The
 * operand and type name go to the TypeCondition base, and this class adds only the check and the
 * ofClass keyword.
 */
package scriptor.trans.rules.miatl;

import org.eclipse.emf.ecore.EObject;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.SystemTransformationManager;

/**
 * Class which represent ofClass Operator
 *
 */
public final class OfClassCondition extends TypeCondition {

    public OfClassCondition(Operand operand, String typeName) {
        super(operand, typeName);
    }

    String getKeyword() {
        return KEYWORD;
    }

    protected boolean isTrue(SystemTransformationManager helper, EObject object) throws EvaluationException {
        return helper.isOfClass(object, getTypeName());
    }

    public static final String KEYWORD = "ofClass";
}
