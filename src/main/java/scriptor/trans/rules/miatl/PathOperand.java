/*
 * Evaluates a navigation path: the root operand gives a start object, then each Element in turn
 * follows named links from every object reached, fanning out across all targets. computeValues
 * recurses depth-first over the element array and collects the objects reached by the last element
 * into one list. getValue then collapses that list to null, a single object or the list itself.
 * Elements carry only link names, so resolving the path resolves just the root.
 */
package scriptor.trans.rules.miatl;

import com.mia.common.ResolveException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EObject;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;

/**
 * An operand refering a path
 */
public final class PathOperand extends Operand
{

    /**
     * Element of navigation
     */
    public static abstract class Element
    {

        /**
         * Path separator used to know string representation
         */
        final static String PATH_SEPARATOR = ".";

        /**
         * Passed unchanged to the transformation manager by each subclass's evaluate, and shown in
         * toString.
         */
        private String linkName;

        /**
         * Constructor
         * 
         * @param linkName
         *            name of the link to query
         */
        public Element(String linkName)
        {
            this.linkName = linkName;
        }

        /**
         * The links name
         * 
         * @return the links name
         */
        public String getLinkName()
        {
            return linkName;
        }

        /**
         * Returns the target Object of the links identified by the name.
         * 
         * @param context
         *            the current context
         * @param value
         *            the source of the links
         * @return the target of the links
         * @throws EvaluationException
         *             if an unspecialized error occurs.
         */
        public abstract List evaluate(InterpretedContext context, EObject value)
                throws EvaluationException;

        abstract String getKeyword();

        public String toString()
        {
            // Renders as separator, keyword and quoted link name, e.g. a link "t" of
            // QueryTransLink prints .queryTransLink("t").
            return new StringBuilder(PATH_SEPARATOR).append(getKeyword()).append("(\"")
                    .append(getLinkName()).append("\")").toString();
        }

    }

    /**
     * Query operator for a direct link
     */
    public static final class QueryLink extends Element
    {

        public static final String KEYWORD = "queryLink";

        public QueryLink(String linkName)
        {
            super(linkName);
        }

        String getKeyword()
        {
            return KEYWORD;
        }

        public List evaluate(InterpretedContext context, EObject value) throws EvaluationException
        {
            return context.getTransformationManager().queryLinks(getLinkName(), value);
        }

        public String toString()
        {
            // Overrides the keyword form with the bare link name, so a QueryLink "owner" prints
            // .owner.
            return new StringBuilder(PATH_SEPARATOR).append(getLinkName()).toString();
        }

    }

    /**
     * Query operator for a trans link
     */
    public static final class QueryTransLink extends Element
    {

        public static final String KEYWORD = "queryTransLink";

        public QueryTransLink(String linkName)
        {
            super(linkName);
        }

        String getKeyword()
        {
            return KEYWORD;
        }

        public List evaluate(InterpretedContext context, EObject value) throws EvaluationException
        {
            return context.getTransformationManager().queryTargetsForTransLink(getLinkName(), value);
        }

    }

    private Operand root;

    private Element[] elements;

    /**
     * Constructor
     * 
     * @param root
     *            the operand giving the start of the path
     * @param elements
     *            the navigation elements to follow
     */
    public PathOperand(Operand root, Element[] elements)
    {
        this.root = root;
        this.elements = elements;
    }

    /**
     * Depth-first walk where value is the object reached before element_index and length is the
     * element count. A null or non-EObject value raises an error naming the path up to the failing
     * element. An empty target list silently prunes that branch. Only targets of the last element
     * are added to values, in traversal order.
     */
    private void computeValues(InterpretedContext context, Object value, int element_index, int length,
            List values) throws EvaluationException
    {
        Element element = elements[element_index];

        if (value == null)
        {
            throw new EvaluationException(toString(element_index) + " returned Null");
        }

        if (!(value instanceof EObject))
        {
            throw new EvaluationException(toString(element_index) + " did not returned a EObject");
        }

        List targets = element.evaluate(context, (EObject) value);

        if (!targets.isEmpty())
        {

            // Example with elements [x, y]: x yields [b, c], y on b yields [d] and y on c yields
            // [], so values ends as [d].
            if (element_index != (length - 1))
            {

                for (Iterator i = targets.iterator(); i.hasNext();)
                {
                    computeValues(context, i.next(), element_index + 1, length, values);
                }

            }
            else
            {
                values.addAll(targets);
            }

        }

    }

    public Operand getRoot()
    {
        return root;
    }

    /**
     * A fresh list per call keeps results from separate evaluations apart. In the example above
     * the single result d is returned directly; no results gives null, and two or more give the
     * whole list.
     */
    public Object getValue(InterpretedContext context) throws EvaluationException
    {
        List values = new ArrayList();
        computeValues(context, getRoot().getValue(context), 0, elements.length, values);

        if (values.isEmpty())
        {
            return null;
        }

        if (values.size() == 1)
        {
            return values.get(0);
        }

        return values;
    }

    protected void resolve(BuilderContext context, Operator fromOperator) throws ResolveException
    {
        getRoot().resolve(context, fromOperator);
    }

    public String toString()
    {
        return toString(elements.length);
    }

    /**
     * element_count limits how many elements are printed, so errors show only the prefix up to the
     * element being applied; a count of 0 prints the root alone.
     */
    private String toString(int element_count)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getRoot().toString());

        for (int i = 0; i < element_count; i++)
        {
            buffer.append(elements[i].toString());
        }

        return buffer.toString();
    }
}
