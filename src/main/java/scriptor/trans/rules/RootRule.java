/*
 * Represents the invisible top of a rule set's rule tree, contained directly by the RuleSet.
 * Evaluating it runs each enabled subrule in order, with no query, action, context clearing or
 * events of its own. Its name, kind and qualified name are read from the rule set while it is
 * attached.
 */
package scriptor.trans.rules;

import com.mia.core.util.AbortedException;
import com.mia.resource.VisibilityKind;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import scriptor.trans.rules.internal.BasicRootRuleContext;

/**
 * Represente la regle racine d'un ensemble de regles
 */
public final class RootRule extends Rule
{
	RootRule(RuleSet ruleSet)
	{
		super(ruleSet, ruleSet, false);
		// Stored name, which getName returns only once the rule is removed.
		this.setName("ROOT");
	}

	@Override
	protected void basicRemove()
	{}

	@Override
	public Rule copy(Rule parent, int index)
	{
		// The root is tied to its rule set and cannot be duplicated.
		throw new UnsupportedOperationException();
	}

	@Override
	protected RuleContext createContext()
	{
		return new BasicRootRuleContext(this);
	}
	
	@Override
	public void evaluate(EvaluationManager manager)
		throws EvaluationException
	{
		try
		{
			Rule rule = null;
			
			for(Iterator i = this.getSubRules().iterator(); i.hasNext(); )
			{
				rule = (Rule)i.next();
				
				if(rule.isEnabled())
					rule.evaluate(manager);
			}
		}
		catch(AbortedException e)
		{
			// Aborts pass through unchanged, while evaluation errors get this rule added to their
			// stack, and any other exception is wrapped.
			throw e;
		}
		catch(EvaluationException e)
		{
			e.fillStack(this);
			throw e;
		}
		catch(Exception e)
		{
			EvaluationException ee = new EvaluationException(e.toString());
			ee.fillStack(this);
			throw ee;
		}
	}

	public List findServices(String serviceName, VisibilityKind minimumVisibility)
	{
		return this.getRuleSet().findServices(serviceName, minimumVisibility);
	}
	
	@Override
	public String getKind()
	{
		return this.getRuleSet().getKind();
	}
	
	@Override
	public String getName()
	{
		// While attached, the rule set's name takes precedence over the stored "ROOT".
		if(!this.isRemoved())
			return this.getRuleSet().getName();
		else
			return super.getName();
	}
	
	public Set getPotentialCalledObjects()
	{
		return Collections.EMPTY_SET;
	}

	public Set getPotentialInvokers()
	{
		return Collections.EMPTY_SET;
	}
	
	@Override
	public String getQualifiedName()
	{
		return this.getRuleSet().getQualifiedName();
	}
	
	@Override
	public RuleSet getRuleSet()
	{
		return (RuleSet)this.getContainer();
	}
	
	@Override
	public boolean hasParent()
	{
		return false;
	}
	
	@Override
	public boolean isRemoved()
	{
		// The root counts as removed when it has no rule set or its rule set has been removed.
		if(this.getRuleSet() == null || this.getRuleSet().isRemoved())
			return true;
		else
			return false;
	}

	public boolean resolve()
	{
		return true;
	}
}
