/*
 * Defines a rule that runs a query and then an action once per query result, and then runs its
 * enabled subrules over the results the action produced. The query and action are separate parts,
 * each held in a field and registered with the rule's resolve manager through the setters. During
 * evaluation the rule's own context is the shared workspace: query results are merged into it, the
 * action writes into it, and its values are copied back into each result. Optional start and end
 * trace points decide whether the rule counts as a trace start or end.
 */
package scriptor.trans.rules;

import com.mia.common.ResolveException;
import com.mia.core.util.AbortedException;
import com.mia.resource.VisibilityKind;
import com.mia.trans.trace.EndTracePoint;
import com.mia.trans.trace.StartTracePoint;
import com.mia.trans.trace.TracePoint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class QARule extends Rule
{
	public static final String PROPERTY_QUERY_FACTORY = "queryFactory";
	public static final String PROPERTY_ACTION_FACTORY = "actionFactory";
	
	/**
	 * Shared by every QARule: the constructor adds one and basicRemove subtracts one, each only
	 * when the rule set's lock is not locked or has no read/write lock.
	 */
	static int count = 0;
	
	private RuleQuery query;
	private RuleAction action;
	
	private StartTracePoint startTracePoint;
	private EndTracePoint endTracePoint;
	
	QARule(Rule parent, String name)
	{
		super(parent, name);
		
		// The same lock test as in basicRemove, so that increments and decrements stay paired.
		if ( (parent.getRuleSet().getLock().isNotLocked()) || (parent.getRuleSet().getLock().isNoReadWriteLocked()) )
			count++;
	}
	
	@Override
	protected void basicRemove()
	{
		if ( (this.getParentRule().getRuleSet().getLock().isNotLocked()) ||
			 (this.getParentRule().getRuleSet().getLock().isNoReadWriteLocked()))
			count--;
		
		// The rule is detached from its parent before its trace points are dropped;
		// removeTracePoint also clears the matching field.
		this.getParentRule().removeRule(this);

		// Retire le trace points attaches a cette regle.
		
		this.removeTracePoint(this.getStartTracePoint());
		this.removeTracePoint(this.getEndTracePoint());
	}
	
	@Override
	public Rule copy(Rule parent, int index)
	{
		String name = this.getName();
		
		// Only a copy into the same parent is renamed. The suffix grows until the parent accepts
		// the name: for "R", "R(1)" is tried first, and if that is refused, "R(2)", and so on.
		if(parent.equals(this.getParentRule()))
		{
			boolean nameIsValid = false;
			int nbSameName = 1;
			
			while(!nameIsValid)
			{
				try
				{
					// Each attempt is built from the unchanged name, so suffixes never stack up as
					// "R(1)(2)".
					String nameFinal = name + '(' + nbSameName + ')';
					this.getParentRule().ensureSubRuleNameIsValid(nameFinal);
					nameIsValid = true;
					name = nameFinal;
				}
				catch(Exception e)
				{
					//Cas deja teste, pas de gestion de l'exception
				}
				
				nbSameName++;
			}
		}
		
		QARule rule = parent.addRule(index, name);
		
		this.copy(this, rule);
		// The query and action are copied with the new rule as owner and installed through the
		// setters, so the new rule's resolve manager tracks them.
		rule.setQuery(this.getQuery().copy(rule));
		rule.setAction(this.getAction().copy(rule));
		
		return rule;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void evaluate(EvaluationManager manager) throws EvaluationException
	{
		try
		{
			// Each "about to" event below is paired with its matching "applied" or "evaluated"
			// event on both the normal path and the exception paths.
			manager.fireRuleAboutToEvaluate(this);
			
			List resultList = null;
			
			try
			{
				manager.fireRuleQueryAboutToApply(this);
				resultList = this.getQuery().evaluate(manager); 
				manager.fireRuleQueryApplied(this, resultList);
				
				// A null list ends evaluation right after the query-applied event. An empty list
				// skips the action loop and still runs the subrule stage.
				if(resultList == null)
					return;
			}
			catch(AbortedException e)
			{
				manager.fireRuleQueryApplied(this, resultList);
				throw e;
			}
			catch(EvaluationException e)
			{
				manager.fireRuleQueryApplied(this, resultList);
				throw e;
			}
			
			manager.ensureIsNotAborted();
			
			ArrayList resultListAction = new ArrayList(resultList.size());
			Object resultEntry = null;
			Iterator i = resultList.iterator();
			
			while(i.hasNext())
			{
				resultEntry = i.next();
				
				// Every entry must be a DeclarativeContext, and a null or wrong entry aborts the
				// whole rule.
				if(resultEntry == null)
					throw new EvaluationException("The list returned by " + this.getQuery().getKind() + " \"" + this.getName() + "\" contains a null value while LocalContext instances were expected");
				else if(! (resultEntry instanceof DeclarativeContext))
					throw new EvaluationException("The list returned by " + this.getQuery().getKind() + " \"" + this.getName() + "\" contains an instance of " + resultEntry.getClass().getName() + " while LocalContext instances were expected");
				
				DeclarativeContext resultContext = (DeclarativeContext)resultEntry;
				
				// Si resultEntry est deja le contexte de la regle, ne pas l'effacer
				
				if(resultContext != this.getContext())
					this.getContext().clearValues();
				
				// The entry's values are merged into the rule's context, and bindings visible to
				// the query are checked before the action sees them.
				this.getContext().addValuesFrom(resultContext); //Ajoute resultEntry dans le contexte de la regle
				this.getContext().checkIsBound(VisibilityKind.PUBLIC_QUERY);
				
				// Action
				
				if(manager.fireRuleActionAboutToApply(this))
				{
					try
					{
						manager.ensureIsNotAborted();
						this.getAction().evaluate(manager); //Les resultats de l'action sont ecrits dans le contexte de la regle
						this.getContext().checkIsBound(VisibilityKind.PUBLIC_ACTION);
						//Ajoute le contexte de la regle dans resultEntry
						this.getContext().addValuesTo(resultContext);
						resultListAction.add(resultContext);
						manager.fireRuleActionApplied(this);
					}
					catch(AbortedException e)
					{
						manager.fireRuleActionApplied(this);
						throw e;
					}
					catch(EvaluationException e)
					{
						manager.fireRuleActionApplied(this);
						throw e;
					}
				}
			}
			
			manager.ensureIsNotAborted();
			
			Rule subRule = null;
			
			// Sous-regles
			
			i = this.getSubRules().iterator();
			
			// The outer loop runs over subrules and the inner loop over action results. With two
			// subrules and three results, there are six subrule evaluations, each after that
			// result's values have been merged into this rule's context.
			while(i.hasNext())
			{
				subRule = (Rule)i.next();
				
				if(!subRule.isEnabled()) //Test si la sous-regle est activee
					continue;
				
				Iterator itEntry = resultListAction.iterator();
				
				while(itEntry.hasNext())
				{
					resultEntry = itEntry.next();
					
					getContext().addValuesFrom((DeclarativeContext)resultEntry);
					subRule.evaluate(manager);
				}
			}
			
			// The context is emptied once all subrules are done, so values never leak into the
			// next evaluation of this rule.
			this.getContext().clearValues();
			
			manager.fireRuleEvaluated(this);
		}
		catch(AbortedException e)
		{
			this.getContext().clearValues();
			manager.fireRuleEvaluated(this);
			throw e;
		}
		catch(EvaluationException e)
		{
			// This rule is added to the exception's stack before it is rethrown, so nested rules
			// build up a path as the exception rises.
			e.fillStack(this);
			this.getContext().clearValues();
			manager.fireRuleEvaluated(this);
			throw e;
		}
		catch (Exception e) 
		{
			// Any other exception is wrapped in an EvaluationException. This path also clears
			// the context and fires the rule-evaluated event.
			e.printStackTrace();
			
			String message = null;
			
			// If toString itself throws, the class name is used as the message instead.
			try
			{
				message = e.toString();
			}
			catch(Exception e1)
			{
				message = e.getClass().getName();
			}
			
			EvaluationException ee = new EvaluationException(message);
			ee.fillStack(this);
			this.getContext().clearValues();
			manager.fireRuleEvaluated(this);
			
			throw ee;
		}
	}

	public RuleAction getAction()
	{
		return this.action;
	}

	/**
	 * The context comes first, then the query and action if they are set, then the subrules in
	 * their stored order.
	 */
	protected List basicGetContainedElements()
	{
		List l = new ArrayList();
		
		l.add(this.getContext());
		
		if(this.getQuery() != null)
			l.add(this.getQuery());
		
		if(this.getAction() != null)
			l.add(this.getAction());
		
		l.addAll(this.getSubRules());
		
		return l;
	}

	@Override
	public ResolveException getLastError()
	{
		// A disabled rule reports no error, whatever the inherited error state is.
		if(this.isEnabled())
			return super.getLastError();
		else
			return null;
	}

	public Set getPotentialCalledObjects()
	{
		Set all = new HashSet();
		
		// The query and action must both be set. HashSet merges objects that appear in both parts.
		all.addAll(this.getQuery().getSystemService().getPotentialCalledObjects());
		all.addAll(this.getAction().getSystemService().getPotentialCalledObjects());
		
		return all;
	}

	public Set getPotentialInvokers()
	{
		Set all = new HashSet();
		
		all.addAll(this.getQuery().getSystemService().getPotentialInvokers());
		all.addAll(this.getAction().getSystemService().getPotentialInvokers());
		
		return all;
	}

	public RuleQuery getQuery()
	{
		return this.query;
	}

	public boolean isStart()
	{
		return (this.isEnabled() && this.hasStartTracePoint() && this.getStartTracePoint().enabled());
	}

	public boolean isEnd()
	{
		// Unlike isStart, an end point must also not be orphaned.
		return (this.isEnabled() && this.hasEndTracePoint() && this.getEndTracePoint().enabled() && !this.getEndTracePoint().isOrphaned());
	}

	public StartTracePoint getStartTracePoint()
	{
		return this.startTracePoint;
	}

	public EndTracePoint getEndTracePoint()
	{
		return this.endTracePoint;
	}

	public void setStartTracePoint(StartTracePoint tp)
	{
		this.startTracePoint = tp;
	}

	public void setEndTracePoint(EndTracePoint tp)
	{
		this.endTracePoint = tp;
	}

	public boolean hasStartTracePoint()
	{
		return (this.getStartTracePoint() != null);
	}

	public boolean hasEndTracePoint()
	{
		return (this.getEndTracePoint() != null);
	}

	public boolean resolve()
	{
		return true;
	}

	/**
	 * The old action is unregistered before the swap. A replacement inherits the old system
	 * service body, so switching the action's kind keeps the user's code.
	 */
	public void setAction(RuleAction action)
	{
		this.checkCanModify();
		RuleAction oldAction = this.action;
		
		if(oldAction != null)
			this.getResolveManager().remove(oldAction);
		
		this.action = action;
		
		if(action != null && oldAction != null)
			action.getSystemService().setBody(oldAction.getSystemService().getBody());
		
		this.firePropertyChanged(QARule.PROPERTY_ACTION_FACTORY, true, null, null);
		this.hasBeenModified();
		
		if(action != null)
		{
			this.getResolveManager().add(action);
			this.updateChildError();
		}
	}

	@Override
	public boolean setName(String name)
	{
		// An unchanged name returns false with no check. The sibling-name check is skipped while
		// the current name is empty.
		if(this.getName().equals(name))
			return false;
		else
		{
			if(this.getName().length() != 0)
				this.getParentRule().ensureSubRuleNameIsValid(name);
			
			return super.setName(name);
		}
	}

	public void setQuery(RuleQuery query)
	{
		// Mirrors setAction, but guarded by checkCanEdit instead of checkCanModify.
		this.checkCanEdit();
		RuleQuery oldQuery = this.query;
		
		if(oldQuery != null)
			this.getResolveManager().remove(oldQuery);
		
		this.query = query;
		
		if(query != null && oldQuery != null)
			query.getSystemService().setBody(oldQuery.getSystemService().getBody());
		
		this.firePropertyChanged(QARule.PROPERTY_QUERY_FACTORY, true, null, null);
		this.hasBeenModified();
		
		if(query != null)
		{
			this.getResolveManager().add(query);
			this.updateChildError();
		}
	}
	
	@Override
	public void removeTracePoint(TracePoint tp)
	{
		// The matching field is cleared before the inherited removal runs, so hasStartTracePoint
		// and hasEndTracePoint report false afterwards.
		if(tp instanceof StartTracePoint)
			this.setStartTracePoint(null);
		
		if(tp instanceof EndTracePoint)
			this.setEndTracePoint(null);
		
		super.removeTracePoint(tp);
	}
}
