package scriptor.trans.rules;

import com.mia.common.util.Strings;
import com.mia.core.util.Filter;
import com.mia.core.util.FilteredIterator;
import com.mia.itmf.lm.core.ILmConnection;
import com.mia.itmf.lm.core.LmException;
import com.mia.trans.trace.FilterTracePoint;
import com.mia.trans.trace.SegmentPart;
import com.mia.trans.trace.TracePoint;
import com.mia.trans.trace.TraceableByTracePoints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import scriptor.trans.common.Documentable;
import scriptor.trans.common.EnableElement;
import scriptor.trans.common.Traceable;
import scriptor.trans.rules.internal.BasicRuleContext;
import scriptor.trans.rules.internal.ResolvableContainer;

/**
 * Can be a group of rules or a terminal rule.
 * 
 */
public abstract class Rule extends ResolvableContainer implements Documentable, EnableElement, Traceable,TraceableByTracePoints,SegmentPart {
	//- DATA
	private RuleSet ruleSet;
	/**
	 * Created lazily by basicGetSubRules(); never read this field directly, since it stays null
	 * until the first sub-rule access.
	 */
	private List subRules;
	private RuleContext context;
	private boolean enable;
	private List<FilterTracePoint> filteringTracePoints;
	
	//- CONSTRUCTORS
	/**
	 * Constructor for subclasses only.
	 */
	Rule(RuleSet ruleSet,ResolvableContainer parent,boolean createContext) {
		// The resolve manager is taken from the parent, so a rule and its whole sub-tree register
		// with the same manager.
		super(parent.getResolveManager(),parent);
		this.ruleSet = ruleSet;
		this.enable = true;
		// Creating the context eagerly also registers it with the resolve manager; passing false
		// defers this until getContext() is first called.
		if (createContext)
			getContext();
	}
	/**
	 * Constructor for subclasses only.
	 */
	Rule(RuleSet ruleSet,ResolvableContainer parent) {
		this(ruleSet,parent,true);
	}
	/**
	 * Constructor for subclasses only.
	 */
	protected Rule(Rule parent,String name) {
		this(parent.getRuleSet(),parent);
		setName(name);
	}
	
	//- METHODS
	/**
	 * Adds a <code>RuleSetCall</code> a given position.
	 * @param index The index at which to insert the call.
	 * @param ruleSetName The name of the called rule set.
	 * @return The new <code>RuleSetCall</code> instance.
	 * @throws IndexOutOfBoundsException If <code>index</code> is invalid.
	 * @throws IllegalArgumentException If the called rule set is this rule set.
	 */
	public RuleSetCall addCall(int index,String ruleSetName) {
		checkCanModify();
		if (!canManageSubRules()) 
			throw new RuntimeException(getKind()+" \""+this+"\" can't declare "+RuleSetCall.kinds());
		else if (index>basicGetSubRules().size() || index<0)
			throw new IndexOutOfBoundsException("Invalid index "+index+" for adding "+RuleSetCall.kind());
		// Only a direct self-call by name is rejected here; cycles through other rule sets cannot
		// be detected from a name alone.
		ensureCallIsValid(ruleSetName);
		RuleSetCall rsc = new RuleSetCall(this,ruleSetName);
		// The order matters: the call is inserted before the rule set is told of it, so callAdded
		// sees the call already in place.
		basicGetSubRules().add(index,rsc);
		hasBeenModified();
		getResolveManager().add(rsc);
		getRuleSet().callAdded(rsc);
		notifyAddition(rsc);
		return rsc;
	}
	/**
	 * Adds a <code>RuleSetCall</code> a given position.
	 * @param index The index at which to insert the call.
	 * @param calledRuleSet The called rule set.
	 * @return The new <code>RuleSetCall</code> instance.
	 */
	public RuleSetCall addCall(int index,RuleSet calledRuleSet) {
		checkCanModify();
		if (!canManageSubRules()) 
			throw new RuntimeException(getKind()+" \""+this+"\" can't declare "+RuleSetCall.kinds());
		else if (index>basicGetSubRules().size() || index<0)
			throw new IndexOutOfBoundsException("Invalid index "+index+" for adding "+RuleSetCall.kind());
		// Unlike the name overload, this also rejects indirect cycles: if the target already
		// reaches this rule set through its calls, adding the call would close a loop.
		ensureCallIsValid(calledRuleSet);
		RuleSetCall rsc = new RuleSetCall(this,calledRuleSet);
		basicGetSubRules().add(index,rsc);
		hasBeenModified();
		getResolveManager().add(rsc);
		getRuleSet().callAdded(rsc);
		notifyAddition(rsc);
		return rsc;
	}
	/**
	 * Adds a <code>RuleSetCall</code> at the end.
	 * @param ruleSetName The name of the called rule set.
	 * @return The new <code>RuleSetCall</code> instance.
	 */
	public RuleSetCall addCall(String ruleSetName) {
		// Appending uses index == size, which the bounds check accepts as the end position.
		return addCall(basicGetSubRules().size(),ruleSetName);
	}
	/**
	 * Adds a <code>RuleSetCall</code> at the end.
	 * @param calledRuleSet The called rule set.
	 * @return The new <code>RuleSetCall</code> instance.
	 */
	public RuleSetCall addCall(RuleSet calledRuleSet) {
		return addCall(basicGetSubRules().size(),calledRuleSet);
	}
	/**
	 * Adds a <code>QARule</code> a given position.
	 * @param index The index at which to add the rule.
	 * @return The new <code>QARule</code> instance.
	 * @throws IndexOutOfBoundsException If <code>index</code> is invalid.
	 * @throws IllegalArgumentException If there already is a rule with the same name.
	 */
	public QARule addRule(int index,String name) {
		checkCanModify();
		if (!canManageSubRules()) 
			throw new RuntimeException(getKind()+" \""+this+"\" can't declare "+kinds());
		else if (index>basicGetSubRules().size() || index<0)
			throw new IndexOutOfBoundsException("Invalid index "+index+" for adding "+QARule.kind());
		// Runs before the rule is constructed, so a rejected name or an exceeded rule limit leaves
		// the sub-rule list unchanged. Unlike addCall, this path does not call hasBeenModified().
		ensureSubRuleIsValid(name);
		QARule rule = new QARule(this,name);
		basicGetSubRules().add(index,rule);
		getResolveManager().add(rule);
		notifyAddition(rule);
		return rule;
	}
	/**
	 * Adds a <code>QARule</code> at the end.
	 * @return The new <code>QARule</code> instance.
	 * @see #addRule(int,String)
	 */
	public QARule addRule(String name) {
		return addRule(basicGetSubRules().size(),name);
	}
	/**
	 * Used internally only.
	 */
	private List<Rule> basicGetSubRules() {
		if (subRules==null)
			subRules = new ArrayList(0);
		return subRules;
	}
	/**
	 * Tells if this rule can have sub-rules.
	 */
	public boolean canManageSubRules() {
		return true;
	}
	/**
	 * Makes a copy of the rule and inserts it into another rule at a given index.
	 */
	public abstract Rule copy(Rule after,int index);
	/**
	 * Copies the elements of the rule to another : enable, documentation, context and sub-elements.
	 */
	protected final void copy(Rule rule,Rule copy) {
		copy.setEnabled(rule.isEnabled());
		copy.setDocumentation(rule.getDocumentation());
		// getContext() creates the copy's context on demand, so this works even if the copy was
		// built without one.
		copy.getContext().copyFrom(rule.getContext());
		// copy sub-rules
		int i = 0;
		for (Iterator itSubRules=rule.basicGetSubRules().iterator();itSubRules.hasNext();) {
			Rule subRule = (Rule)itSubRules.next();
			// Skips the copy itself so that it is not copied into itself again when it was
			// inserted under the rule being copied. The index is advanced only for copied
			// sub-rules, so they keep consecutive positions.
			if (!subRule.equals(copy))
				subRule.copy(copy,i++);
		}
	}
	/**
	 * Creates a new <code>RuleContext</code> instance for the rule. This method can be overriden 
	 * if in a sub-class different contexts exists for different rules.
	 */
	protected RuleContext createContext() {
		return new BasicRuleContext(this);
	}
	/**
	 * Checks whether a call to the rule set with the given name is valid and throws an
	 * exception if not. Only a call of the rule set to itself is rejected.
	 */
	public void ensureCallIsValid(String name) {
		RuleSet parentRuleSet = getRuleSet();
		if (parentRuleSet.getName().equals(name))
			throw new IllegalArgumentException("The "+parentRuleSet.getKind()+" \""+parentRuleSet+"\" can't include itself");
	}
	/**
	 * Checks whether a call is valid and throws an exception if not.
	 */
	private void ensureCallIsValid(RuleSet ruleSet) {
		RuleSet parentRuleSet = getRuleSet();
		// Compares against this rule's rule set, the caller, not against any called rule set.
		if (ruleSet.equals(parentRuleSet))
			throw new IllegalArgumentException("The "+getKind()+" \""+ruleSet+"\" can't call itself");
		else if (ruleSet.getAllCalledRuleSets().contains(parentRuleSet))
			throw new IllegalArgumentException("Circular call : the "+parentRuleSet.getKind()+" \""+parentRuleSet.getName()+"\" is in the call hierarchy of \""+ruleSet+"\"");
	}
	/**
	 * Checks whether the rule can be added. Throws an <code>IllegalArgumentException</code> if a
	 * sub-rule with the same name already exist.
	 * @throws SecurityException When the maximum number of rule has been reached.
	 */
	private void ensureSubRuleIsValid(String name) {
		// if edition limits the number of rules and we are at the max => error !
		if (getProject().getManager().getScriptor().getEdition().hasLimitedRulesServices()) {
			try {
				ILmConnection connection = getRuleSet().getProject().getManager().getScriptor().getConnection();
				// Checks the count the project would reach after this addition, QARule.count+1,
				// against the access policy.
				connection.getAccessPolicy().checkAccess(connection,QARule.kind(),new Integer(QARule.count+1));
			}
			catch (LmException e) {
				// The policy failure is rethrown as an unchecked SecurityException, keeping only
				// the message.
				throw new SecurityException(e.getMessage());
			}
		}
		ensureSubRuleNameIsValid(name);
	}
	/**
	 * Checks whether the rule's name can be changed. Throws an <code>IllegalArgumentException</code> 
	 * if a sub-rule with the same name already exist.
	 */
	public void ensureSubRuleNameIsValid(String name) {
		// Names must be non-empty and unique among direct sub-rules only; the same name may still
		// appear deeper in the hierarchy.
		if (Strings.isEmpty(name))
			throw new IllegalArgumentException("Can't create a "+QARule.kind()+" with an empty name");
		for (Iterator itRules=basicGetSubRules().iterator();itRules.hasNext();) {
			Rule rule = (Rule)itRules.next();
			if (rule.getName().equals(name))
				throw new IllegalArgumentException(QARule.kind()+" \""+name+"\" is already defined");
		}
	}
	/**
	 * Evaluates the <code>Rule</code> using an <code>EvaluationManager</code>.
	 */
	public abstract void evaluate(EvaluationManager evaluationManager) throws EvaluationException;
	/**
	 * Finds all the sub-rules, in hierarchy, that have a given name,
	 */
	protected List findRules(String name) {
		List rules = new ArrayList();
		for (Iterator it=basicGetSubRules().iterator();it.hasNext();) {
			Rule rule = (Rule)it.next();
			if (rule.getName().equals(name))
				rules.add(rule);
			// Recurses into every sub-rule whether or not it matched, so nested rules sharing a
			// name are all returned in depth-first order.
			rules.addAll(rule.findRules(name));
		}
		return rules;
	}
	/**
	 * Gets ALL (in hierarchy) the rule sets called.
	 */
	protected Set getAllCalledRuleSets() {
		Set calls = new HashSet();
		for (Iterator it=basicGetSubRules().iterator();it.hasNext();) {
			Rule rule = (Rule)it.next();
			// Plain rules add nothing themselves; a rule set is collected only where a subclass
			// overrides this, so the result comes from the whole sub-tree.
			calls.addAll(rule.getAllCalledRuleSets());
		}
		return calls;
	}
	/**
	 * Gets the total number of sub-elements decendants.
	 * @see #getSubElementsCount()
	 */
	public int getAllSubElementsCount() {
		// Counts every descendant; for example, two children with three grandchildren in total
		// gives 5.
		int count = 0;
		for (Iterator it=basicGetSubRules().iterator();it.hasNext();) {
			Rule rule = (Rule)it.next();
			count++;
			count += rule.getAllSubElementsCount();
		}
		return count;
	}
	/** Gets the total number of sub-rules decendants */ 
	public int getAllSubRulesCount() {
		int count = 0;
		for (Iterator it=basicGetSubRules().iterator();it.hasNext();) {
			Rule rule = (Rule)it.next();
			count+= 1+rule.getAllSubRulesCount();
		}
		return count;
	}
	/**
	 * Gets the different callable rule sets. Usefull methods to build the list of
	 * rule sets that can be called by this rule set. The criterias to check the
	 * different calls are the same as when adding a rule to make the call.
	 */
	public List getCallableRuleSets() {
		List ruleSets = new ArrayList();
		Project project = getProject();
		for (RuleSet ruleSet : project.getCallableRuleSets(getRuleSet().getArtefact())) {
			try {
				// Any rule set that the same checks used by addCall(int,RuleSet) would reject is
				// silently left out; the resulting list is sorted by natural order.
				ensureCallIsValid(ruleSet);
				ruleSets.add(ruleSet);
			}
			catch (Exception e) {
			}
		}
		Collections.sort(ruleSets);
		return ruleSets;
	}
	/**
	 * Gets the rule sets called by the rule (not in hierarchy, only the direct ones).
	 */
	protected Set getCalledRuleSets() {
		Set calls = new HashSet();
		for (Iterator it=basicGetSubRules().iterator();it.hasNext();) {
			Rule rule = (Rule)it.next();
			// Each direct sub-rule reports its own calls, so only the calls declared one level
			// down are gathered, not those of deeper rule sets.
			calls.addAll(rule.getCalledRuleSets());
		}
		return calls;
	}
	/**
	 * Gets the contained elements, which is the context and the rules.
	 */
	protected List basicGetContainedElements() {
		List subRules = basicGetSubRules();
		List elements = new ArrayList(1+subRules.size());
		// The context always comes first, followed by the sub-rules in their order; calling this
		// may create the context.
		elements.add(getContext());
		elements.addAll(subRules);
		return elements;
	}
	/**
	 * Gets the context of the rule.
	 */
	public RuleContext getContext() {
		if (context==null) {
			context = createContext();
			// The new context is registered with the resolve manager exactly once, on first
			// access.
			getResolveManager().add(context);	
		}
		return context;
	}
	public String getKind() {
		return kind();
	}
	public String getKinds() {
		return kinds();
	}
	/**
	 * Gets the parent rule, <code>null</code> if the container is not a rule.
	 */
	public Rule getParentRule() {
		Rule parentRule = null;
		if (getContainer() instanceof Rule)
			parentRule = (Rule)getContainer();
		return parentRule;
	}
	/**
	 * Gets the project of the rule set to which the rule belongs.
	 */
	public Project getProject() {
		return getRuleSet().getProject();
	}
	/**
	 * Gets the qualified path name of the rule, including the ruleset.
	 */
	public String getQualifiedName() {
		StringBuilder name = new StringBuilder();
		if (getParentRule()!=null) {
			// Recursive: the names of ancestor rules are joined with a backslash, e.g.
			// "Root\Group\Check". The ancestry stops at the first container that is not a Rule.
			name.append(getParentRule().getQualifiedName());
			name.append("\\");
		}
		name.append(getName());
		return name.toString();
	}
	/**
	 * Gets the rule set to which the rule belongs. 
	 */
	public RuleSet getRuleSet() {
		return ruleSet;
	}
	/**
	 * Gets an iterator that only iterates over the direct sub <code>RuleSetCall</code>.
	 */
	public Iterator<RuleSetCall> getRuleSetCalls() {
		// The filter returns null for entries that are not RuleSetCall, which drops them from the
		// iteration.
		return new FilteredIterator(basicGetSubRules().iterator(),new Filter() {
			public Object filter(Object object) {
				if (object instanceof RuleSetCall)
					return object;
				else
					return null;
			}
		});
	}
	/**
	 * Gets the number of direct sub-elements (all being sub-rules).
	 * @see #getAllSubRulesCount()
	 */
	public int getSubElementsCount() {
		return basicGetSubRules().size();
	}
	/**
	 * Gets the sub-rules of the rule.
	 */
	public List<Rule> getSubRules() {
		// Returns the live internal list, not a copy; changing it bypasses the checks, resolve
		// registration and notifications done by the add methods.
		return basicGetSubRules();
	}
	/**
	 * Finds all the <code>QARules</code> with the same name as this rule. It includes this rule.
	 */
	public Set getSynonymObjects() {
		return getRuleSet().getProject().findRules(getName());
	}
	/**
	 * Tells if the element belongs to a parent. Means that the element is in a legal status.
	 */
	public boolean hasParent() {
		return !isRemoved();
	}
	/**
	 * Gets the index of a sub-rule, -1 if the rule is not a direct sub-rule of this one.
	 */
	public int indexOf(Rule rule) {
		return basicGetSubRules().indexOf(rule);
	}
	/**
	 * Tells if the rule is enabled. When a rule is not enabled, it represents a comment in the system.
	 */
	public boolean isEnabled() {
		return enable;
	}
	/**
	 * Tells if the element is read-only.
	 */
	public boolean isReadOnly() {
		return getRuleSet().isReadOnly();
	}
	/**
	 * Tells if the element can be resolved by a <code>ResolveManager</code>. For the rule to be resolved,
	 * it needs to be enabled too.
	 */
	public boolean isResolvable() {
		// A disabled rule is never resolvable, even when its container would be.
		if (super.isResolvable() && isEnabled())
			return true;
		else
			return false;
	}
	/**
	 * Gets the kind of <code>Rule</code>.
	 */
	public static String kind() {
		return "Rule";
	}
	/**
	 * Gets the plural of the kind of <code>Rule</code>.
	 */
	public static String kinds() {
		return "Rules";
	}
	/**
	 * Removes a sub-rule. The argument must belong to the rule, does not check.
	 */
	void removeRule(Rule rule) {
		// The rule set is told of a removed call before it leaves the list, mirroring callAdded in
		// addCall.
		if (rule instanceof RuleSetCall) {
			getRuleSet().callRemoved((RuleSetCall)rule);
		}
		basicGetSubRules().remove(rule);
	}
	/**
	 * Sets the enable value of the rule.
	 * @return Whether the value has been changed.
	 */
	public boolean setEnabled(boolean enable) {
		// Setting the same value is a no-op: it does no modification check and fires no event.
		if (isEnabled()==enable) 
			return false;
		checkCanModify();
		Boolean oldEnable = new Boolean(isEnabled());
		this.enable = enable;
		firePropertyChanged("enable",true,oldEnable,new Boolean(enable));
		hasBeenModified();
		return true;
	}
	
	@Override
	public boolean isStart() {		
		return false;
	}
	@Override
	public boolean isEnd() {
		return false;
	}
	@Override
	public boolean isFiltering() {
		if(isEnabled()==false){
			return false;
		}
		if(hasEnabledFilterTracePoint()) {
			return true;
			}
		return false;
	}
	
	/**
	 * Removes (delete or disable/"comment" the trace point).
	 * @param tracePoint the trace point.
	 */
	@Override
	public void removeTracePoint(TracePoint tracePoint) {
		// Filter trace points are also dropped from this rule's list before the trace point itself
		// is removed; a null argument is ignored.
		if(tracePoint instanceof FilterTracePoint) {
			removeFilterTracePoint((FilterTracePoint) tracePoint);
		}
		if (tracePoint != null) {
			tracePoint.remove();
		}
	}
	/**
	 * Gets the last sub rule of the last sub rule... of the last sub rule. Ouff !
	 */
	public Rule getUltimateSubRule() {
		if (getSubRules().isEmpty())
			return this;
		int i = getSubElementsCount()-1;
		Rule subRule = getSubRules().get(i);
		// A trailing call whose called rule set has an empty root rule has nothing to descend
		// into, so the search steps back to earlier siblings.
		if (subRule instanceof RuleSetCall) {
			subRule = getSubRules().get(i);
			while (subRule!=null && subRule instanceof RuleSetCall && ((RuleSetCall)subRule).getCalledRuleSet().getRootRule().getSubRules().isEmpty()) {
				if (--i>=0)
					subRule = getSubRules().get(i);
				else
					subRule = null;
			}
			// Reached only when every sub-rule is such an empty call, so this rule is the deepest
			// one.
			if (subRule==null)
				return this;
			else
				return subRule.getUltimateSubRule();
		}
		else {
			return subRule.getUltimateSubRule();
		}
	}
	/**
	 * Gets the last sub rule of the rule.
	 */
	public Rule getLastSubRule() {
		if (getSubRules().isEmpty())
			return null;
		else
			return getSubRules().get(getSubElementsCount()-1);
	}
	/**
	 * Gets a the closest rule. We are sure that we have at least one rule that is an 
	 * ancestor of both arguments.
	 * @param subRuleA
	 * @param subRuleB
	 * @return The found rule.
	 */
	public QARule getClosestRuleInHierarchy(QARule subRuleA, QARule subRuleB) {
		QARule closestRule = null;
		Rule subRule = null;
		// Depth-first search in sub-rule order: the first of the two arguments found, directly or
		// nested, is returned, and null if neither is found.
		for(Iterator<Rule> i = getSubRules().iterator();i.hasNext() && closestRule==null;) {
			subRule = i.next();
			if(subRule == subRuleA) {
					closestRule = subRuleA;
					break;
			}
			if(subRule == subRuleB) {
					closestRule = subRuleB;
					break;
			}
			closestRule = subRule.getClosestRuleInHierarchy(subRuleA, subRuleB);
		}
		return closestRule;
	}
	public boolean hasStartTracePoint() {
		return false;
	}
	public boolean hasEndTracePoint() {
		return false;
	}
	
	public boolean hasFilterTracePoint() {
		// Uses the field directly, so the context must already exist; a rule built without one and
		// never asked for getContext() cannot answer this.
		return context.hasFilterTracePoint(); 
	}
	
	public boolean hasEnabledFilterTracePoint() {
		return context.hasEnabledFilterTracePoint();
		
	}
	/**
	 * Returns the filtering trace points of the rule.
	 */
	public List<FilterTracePoint> getFilteringTracePoints() {
		if(filteringTracePoints==null) {
			filteringTracePoints=new ArrayList<FilterTracePoint>();
		}
		return filteringTracePoints;
	}
	/**
	 * Add a filter trace point to the rule.
	 * @param filterTracePoint the filter trace point.
	 */
	public void addFilterTracePoint(FilterTracePoint filterTracePoint) {
		( getFilteringTracePoints()).add(filterTracePoint);
	}
	/**
	 * Remove a filter trace point from the rule.
	 * @param filterTracePoint the filter trace point. 
	 */
	public void removeFilterTracePoint(FilterTracePoint filterTracePoint) {
		( getFilteringTracePoints()).remove(filterTracePoint);
	}
	
	/***
	 *  
	 * @param subRuleName
	 * @return Get the first SubRule with name, or null if no SubRule with this name
	 */
	public Rule getSubRule(String subRuleName) {
		Rule res = null;
		
		if(subRuleName!=null) {
			Rule curSubRule;
			for (Iterator iSubRule = getSubRules().iterator(); iSubRule.hasNext(); ) {
				curSubRule = (Rule) iSubRule.next();
				// Only the direct sub-rules are searched, and the first match in list order wins.
				if(subRuleName.equals(curSubRule.getName()) == true) {
					res=curSubRule;
					break;
				}
			}
		}
		return res;
	}	
}
