/*
 * Builds a rule query whose behaviour is a single Java system service declared to return
 * java.util.List, with no declared parameters. The factory creates the query for its rule,
 * createSystemService registers the service with a body that returns an empty list, and evaluate
 * runs the service and returns its result as a List.
 */
package scriptor.trans.rules.java;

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

public class JavaQuery extends RuleQuery
{
	public final static RuleQueryFactory FACTORY = new RuleQueryFactory("JavaQuery", "Java")
			{
				public RuleQuery createQuery(QARule owner)
				{
					return new JavaQuery(owner);
				}
			};
	
	protected JavaQuery(QARule rule)
	{
		super(rule);
	}
	
	public static String getDefaultBody()
	{
		// A new query starts with this body, so it returns an empty list until the body is edited.
		return "List contexts = new ArrayList();\nreturn contexts;";
	}
	
	protected Service createSystemService()
	{
		return addService(JavaService.FACTORY, getSystemServiceName(), new Service.Parameter[0],
				new TypeKind.JavaType("java.util.List"), getDefaultBody(), VisibilityKind.SYSTEM);
	}
	
	public List evaluate(EvaluationManager evaluationManager)
			throws EvaluationException
	{
		// The cast depends on the body returning a List; a body returning any other non-null
		// object throws ClassCastException here.
		return (List) getSystemService().evaluate(evaluationManager, Collections.EMPTY_LIST);
	}
	
	// PROPERTIES
	
	public RuleQueryFactory getFactory()
	{
		return FACTORY;
	}
}
