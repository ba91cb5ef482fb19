/*
 * Base for operators that act on a named link between a start operand and an end operand. It holds
 * the three values and resolves both operands against this operator. It prints itself as
 * keyword("link", start, end) using the subclass keyword. Its check helpers let subclasses reject
 * a null source or target, or a source that is not an EMF EObject, with an EvaluationException
 * naming this operator.
 */
package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.BuilderContext;

/**
 * Defines the behavior of Link Operator : operators based on a Link.
 *
 */
public abstract class LinkOperator extends Operator {

    public LinkOperator(String linkName, Operand start, Operand end) {
        super();
        this.linkName = linkName;
        this.start = start;
        this.end = end;
    }

    void checkSource(Object source) throws EvaluationException {
        if (source == null) {
            throw new EvaluationException("Source object is Null in " + this.toString());
        }
    }

    /**
     * Expects checkSource to have run first: a null source fails the instanceof test and would
     * reach source.getClass().
     */
    void checkSourceMOFObject(Object source) throws EvaluationException {
        if (!(source instanceof EObject)) {
            throw new EvaluationException("Source object is an instance of "
                                          + source.getClass().getName()
                                          + " while a MIAObject is expected in "
                                          + this.toString());
        }
    }

    void checkTarget(Object target) throws EvaluationException {
        if (target == null) {
            throw new EvaluationException("Target object is Null in " + this.toString());
        }
    }

    public Operand getEnd() {
        return end;
    }

    abstract String getKeyword();

    public String getLinkName() {
        return linkName;
    }

    public Operand getStart() {
        return start;
    }

    /**
     * Start is resolved before end, so a ResolveException from the start is thrown before the end
     * is looked at.
     */
    public void resolve(BuilderContext context) throws ResolveException {
        getStart().resolve(context, this);
        getEnd().resolve(context, this);
    }

    public String toString() {
        return getKeyword() + "(\"" + getLinkName() + "\", " + getStart() + ", " + getEnd() + ")";
    }

    public List<Operand> getOperands() {
        return Arrays.asList(new Operand[]{ start, end });
    }

    private Operand start;
    private Operand end;
    private String linkName;
}
