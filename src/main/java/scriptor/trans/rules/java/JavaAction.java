/*
 * Builds a rule action whose behaviour is a single Java system service with no declared
 * parameters, a void return type and an empty default body. The factory creates the action for its
 * owning rule, createSystemService registers the service, and evaluate runs that service with an
 * empty argument list.
 */
package scriptor.trans.rules.java;

import com.mia.resource.VisibilityKind;

import java.util.Collections;

import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.EvaluationManager;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.RuleAction;
import scriptor.trans.rules.RuleActionFactory;
import scriptor.trans.rules.Service;
import scriptor.trans.rules.TypeKind;

public class JavaAction extends RuleAction
{
	public final static RuleActionFactory FACTORY = new RuleActionFactory("Java", "Java")
			{
				public RuleAction createAction(QARule owner)
				{
					return new JavaAction(owner);
				}
			};
	
	public static String getDefaultBody()
	{
		return "";
	}
	
	protected JavaAction(QARule rule)
	{
		super(rule);
	}
	
	protected Service createSystemService()
	{
		// No parameters are declared here because JavaService adds the manager and the two context
		// parameters itself when it parses the signature.
		return addService(JavaService.FACTORY, getSystemServiceName(), new Service.Parameter[0], TypeKind.VoidType.VOID,
				getDefaultBody(), VisibilityKind.SYSTEM);
	}
	
	public void evaluate(EvaluationManager evaluationManager)
			throws EvaluationException
	{
		// The return value is ignored because the service's declared return type is void.
		getSystemService().evaluate(evaluationManager, Collections.EMPTY_LIST);
	}
	
	// PROPERTIES
	
	public RuleActionFactory getFactory()
	{
		return FACTORY;
	}
}
