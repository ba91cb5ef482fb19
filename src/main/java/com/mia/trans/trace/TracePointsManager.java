/*
 * Keeps the list of trace points, creates start, end and filter points on rules and variables, and
 * rebuilds trace segments from them on validate(). constructSegments builds segments from enabled
 * end points by climbing parent rules and, at a rule set's root, through every rule set call that
 * may invoke it; it then gives lone start points their own segment and finally flags conflicting
 * segments. Segments, orphan flags and conflicts reflect the last validate() call until it runs
 * again. Most mutators notify the registered ManagerListeners.
 */
package com.mia.trans.trace;

import com.mia.common.Resolvable;
import com.mia.resource.MiaResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import scriptor.trans.Scriptor;
import scriptor.trans.rules.QARule;
import scriptor.trans.rules.RootRule;
import scriptor.trans.rules.Rule;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.RuleSetCall;
import scriptor.trans.rules.Variable;

public class TracePointsManager implements ITracePointsManager{
	
	private List<TracePoint> tracePoints = new ArrayList<TracePoint>();
	private Scriptor scriptor;
	private List<Segment> segments = new ArrayList<Segment>();
	/**
	 * Rule sets already visited in one conflict search; cleared before each segment's search so
	 * recursive rule set calls cannot loop forever.
	 */
	private final List<RuleSet> conflictSearchedRuleSets = new ArrayList<RuleSet>();
	

	public TracePointsManager(Scriptor scriptor) {
		super();
		this.scriptor = scriptor;
	}

	public List<TracePoint> getTracePoints() {
		return tracePoints;
	}

	/**
	 * Copies the argument, so later changes to the caller's list do not reach the manager, whereas
	 * getTracePoints hands out the live list.
	 */
	public void setTracePoints(List<TracePoint> elements) {
		this.tracePoints = new ArrayList<TracePoint>(elements);
	}

	private Scriptor getScriptor() {
		return scriptor;
	}

	private void setScriptor(Scriptor element) {
		this.scriptor = element;
	}

	public List<Segment> getSegments() {
		return segments;
	}

	public void setSegments(List<Segment> elements) {
		this.segments = new ArrayList<Segment>(elements);
	}	
		
	/**
	 * At most one start point per rule: if the rule already has one, nothing is created and no
	 * event is sent.
	 */
	public void addStartTracePoint(QARule rule){
		if (!rule.hasStartTracePoint()){
			StartTracePoint start = new StartTracePoint(this, rule);
			getTracePoints().add(start);
			rule.setStartTracePoint(start);
			this.notifyListeners();
		}
	}
	
	public void addEndTracePoint(QARule rule){
		if (!rule.hasEndTracePoint()){
			EndTracePoint end = new EndTracePoint(this, rule);
			getTracePoints().add(end);
			rule.setEndTracePoint(end);
			this.notifyListeners();
		}
	}
	
	/**
	 * Returns the variable's existing filter when it has one; otherwise the class created depends
	 * on whether the variable's type is a model type. Listeners are notified in both cases.
	 */
	public FilterTracePoint addFilterTracePoint(Rule rule, Variable variable){
		FilterTracePoint traceFilter;
		if (!variable.hasFilterTracePoint()){
			if (variable.getType().isModelType()){
				traceFilter = new FilterModelElement(this, rule, variable);
			}else{
				traceFilter = new FilterPrimitiveType(this, rule, variable);
			}
			getTracePoints().add(traceFilter);
			variable.setTraceFilter(traceFilter);
			rule.addFilterTracePoint(traceFilter);
		}else{
			traceFilter = variable.getTraceFilter();
		}
		this.notifyListeners();
		return traceFilter;
	}
	
	public void enableTracePoint(TracePoint tracePoint, boolean enable){
		enableTracePoint(tracePoint, enable,true);
	}

	/**
	 * With notify true, the point's own setEnabled already notifies its manager's listeners, and
	 * this method notifies once more.
	 */
	public void enableTracePoint(TracePoint tracePoint, boolean enable, boolean notify){
		tracePoint.setEnabled(enable,notify);
		if (notify) {
			this.notifyListeners();
		}
	}

	
	/**
	 * Removal goes through the rule, which holds the link; in this class the list shrinks only in
	 * basicRemoveTracePoint.
	 */
	public void removeStartTracePoint(QARule rule){
		rule.removeTracePoint(rule.getStartTracePoint());
		this.notifyListeners();
	}
	
	public void removeEndTracePoint(QARule rule){
		rule.removeTracePoint(rule.getEndTracePoint());
		this.notifyListeners();
	}

	public void removeTracePoint(TracePoint tracePoint){
		tracePoint.getTraceable().removeTracePoint(tracePoint);
		this.notifyListeners();
	}

	
	/**
	 * Manager-side half of removal, called from TracePoint.remove once it has checked the point is
	 * not already removed.
	 */
	void basicRemoveTracePoint(TracePoint tracePoint){
		getTracePoints().remove(tracePoint);
		this.notifyListeners();
	}

	/**
	 * The passes depend on their order: the orphan pass reads the segments built from end points,
	 * and the start pass skips start points that already begin a segment.
	 */
	protected void constructSegments() {
		
		basicRemoveSegments();
		
		// Build segments ending at each enabled end trace point
		for (TracePoint tp : getTracePoints()){
			if (tp instanceof EndTracePoint){
				EndTracePoint endTP = (EndTracePoint)tp;
				// Every end point is reset here, so disabled ones are never reported as orphaned.
				endTP.setOrphaned(false);
				if (endTP.enabled() && endTP.getTraceable().isEnabled()){
					
					Segment segment = new Segment();
					segment.setEndRule(endTP.getTraceable());
					
					// A rule that is both start and end forms a one-rule segment; otherwise the
					// climb begins at the parent, since the end rule is stored as the segment's
					// end.
					if (endTP.getTraceable().isStart()){
						segment.addStartRule(endTP.getTraceable());
						addSegment(segment);
					}else{
						updateIntermediateRules(endTP.getTraceable().getParentRule(), segment);
					}
				}
			}
		}
		
		// Mark end trace points that ended up in no segment as orphaned
		for (TracePoint tp : getTracePoints()){
			if (tp instanceof EndTracePoint){
				EndTracePoint endTP = (EndTracePoint)tp;
				// Points already marked orphaned while climbing stay orphaned.
				if (!endTP.isOrphaned()){
					if (endTP.enabled() && endTP.getTraceable().isEnabled()){
						boolean isAlone = true;
						for (Segment segment : getSegments()){
							// An enabled end point is orphaned when no first-pass segment ends at
							// it, for example when the climb reaches a rule set root with no
							// RuleSetCall invoker.
							if (segment.getEndTracePoint()==endTP){
								isAlone = false;
							}
						}
						endTP.setOrphaned(isAlone);
					}
				}
			}
		}
		
		// Start trace points without a segment get one reaching down to their ultimate sub rule
		for (TracePoint tp : getTracePoints()){
			if (tp instanceof StartTracePoint){
				StartTracePoint startTP = (StartTracePoint)tp;
				if (startTP.enabled() && startTP.getTraceable().isEnabled()){
					boolean isAlone = true;
					for (Segment segment : getSegments()){
						if (segment.getStartTracePoint()==startTP){
							isAlone = false;
						}
					}
					if (isAlone){
						Segment segment = new Segment();
						segment.addStartRule(startTP.getTraceable());
												
						// The ultimate sub rule becomes the end rule, so it is kept out of the
						// parts below.
						Rule ultimateRule = startTP.getTraceable().getUltimateSubRule();
						segment.setEndRule((QARule) ultimateRule);
						
						Rule lastSubRule = startTP.getTraceable().getLastSubRule();
						
						// Inserting at index 0 puts the deepest rule first, and a RuleSetCall
						// contributes its called rule set instead of itself. For a chain B, a call
						// into rule set R, then the ultimate rule U with no further sub rule, the
						// parts end as [R, B].
						while (lastSubRule!=null){
							if (lastSubRule instanceof RuleSetCall){
								segment.getSegmentParts().add(0, ((RuleSetCall)lastSubRule).getCalledRuleSet());
							}else{
								if (lastSubRule!=ultimateRule){
									segment.getSegmentParts().add(0, lastSubRule);	
								}
							}
							lastSubRule = lastSubRule.getLastSubRule();
						}
						
						addSegment(segment);
					}	
				}
			}
		}		
		
		// Runs only after all segments exist, since each check compares a segment with the full
		// list.
		for (Segment segment : getSegments()){
			isSegmentConflicting(segment);
		}
		
	}
	
	public List<FilterTracePoint> getFilterTracePoints(){
		List<FilterTracePoint> endTracePoints = new ArrayList<FilterTracePoint> ();
		for (TracePoint tp : getTracePoints()){
			if (tp instanceof FilterTracePoint){
				endTracePoints.add((FilterTracePoint)tp);
			}
		}
		return endTracePoints;
	}
		
	public List<EndTracePoint> getOrphanedEndTracePoints(){
		List<EndTracePoint> endTracePoints = new ArrayList<EndTracePoint> ();
		for (TracePoint tp : getTracePoints()){
			if (tp instanceof EndTracePoint){
				EndTracePoint endTP = (EndTracePoint)tp;
				if (endTP.isOrphaned())
				endTracePoints.add(endTP);
			}
		}
		return endTracePoints;
	}

	public List<Segment> getConflictingSegments(){
		List<Segment> segments = new ArrayList<Segment>();
		for (Segment segment : getSegments()){
			if (segment.isConflicting()){
				segments.add(segment);
			}
		}
		return segments;
	}

	void removeSegment(Segment segment) {
		getSegments().remove(segment);
	}
	
	public void validate() {
		
		constructSegments();

	}
	
	public void removeAllTracePoints() {
		
		basicRemoveSegments();
		// Iterates over a copy because removal can shrink the live list; each removal sends its
		// own events.
		List<TracePoint> tracePoints = new ArrayList<TracePoint>(getTracePoints());
		for (TracePoint tp : tracePoints){
			removeTracePoint(tp);
		}
		tracePoints.clear();

	}
	
	public void removeTracePoints(MiaResource resource) {
		List<TracePoint> tracePoints = new ArrayList<TracePoint>(getTracePoints());
		for (TracePoint tp : tracePoints){
			if (tp instanceof FilterModelElement){
				// Only model-element filters tied to the given resource are removed, each with a
				// note written to the output console first.
				if (((FilterModelElement) tp).getMiaResource()==resource){
					getScriptor().getLogManager().getOutConsole().submitRequest("The "+tp.toString()+" has been removed since it was referencing a model element in the closed resource '"+resource.getName()+"'");
					removeTracePoint(tp);
				}
			}
		}
		tracePoints.clear();
	}
	
	public void updateFilterTracePoints(MiaResource resource) {
		List<FilterTracePoint> filterTracePoints = new ArrayList<FilterTracePoint>(getFilterTracePoints());
		for (FilterTracePoint ftp : filterTracePoints){
			ftp.update(resource);
		}
		filterTracePoints.clear();
	}


	private void basicRemoveSegments() {
		for (Segment segment : getSegments()){
			segment.basicRemove();
		}
		getSegments().clear();
	}

	private void addSegment(Segment segment) {
		getSegments().add(segment);
		segment.setManager(this);
	}

	/**
	 * Adds each passed rule to the segment parts until a start rule or the rule set's root is
	 * reached. A rule that is both start and end stops the climb as a start. Meeting another end
	 * rule first, while the segment is not across several rule sets, orphans the end point and
	 * adds no segment.
	 */
	private void updateIntermediateRules(Rule lowerIntermediateRule, Segment segment) {
		
		Rule intermediate = lowerIntermediateRule;
		
		while (!intermediate.isStart() && !(intermediate instanceof RootRule)){
			if (intermediate.isEnd() && !segment.isAcrossSeveralRuleSets()){
				segment.getEndTracePoint().setOrphaned(true);
				return;
			}else{
				segment.getSegmentParts().add(intermediate);
			}
			intermediate = intermediate.getParentRule();
		}
		
		// At the root the segment itself is never added: for each RuleSetCall invoker a copy with
		// the same end rule and parts keeps climbing from the call's parent, and only copies
		// reaching a start rule are added, so one end point can yield several segments or none.
		if (intermediate instanceof RootRule){
			// Continue the segment in every rule set call that may invoke this rule set
			RuleSet ruleSet = intermediate.getRuleSet();
			// A rule set already in the parts means a recursive call chain; returning keeps the
			// climb finite.
			if (segment.getSegmentParts().contains(ruleSet)){
				return;
			}
			segment.getSegmentParts().add(ruleSet);
			@SuppressWarnings("unchecked")
			Collection<Resolvable> invokers = (Collection<Resolvable>) ruleSet.getPotentialInvokers();
			for (Object invoker : invokers){
				if (invoker instanceof RuleSetCall){
					Segment multiSegment = new Segment();
					multiSegment.setEndRule(segment.getEndRule());
					multiSegment.getSegmentParts().addAll(segment.getSegmentParts());
					updateIntermediateRules(((RuleSetCall)invoker).getParentRule(), multiSegment);
				}
			}
		}else{
			segment.addStartRule((QARule) intermediate);
			addSegment(segment);
		}
		
	}

	/**
	 * A pair sharing a start rule is recorded once: with S1 before S2 in the list, checking S1
	 * marks S1 and records S2, while checking S2 finds itself in S1's list and leaves S2 unmarked.
	 */
	private void isSegmentConflicting(Segment segment) {
				
		Rule startRule = segment.getStartRule();
		
		for (Segment seg : getSegments()){
			if (seg!=segment){
				if (seg.getStartRule()==startRule){
					if (!seg.getConflictingSegments().contains(segment)){
						segment.setConflicting(true);
						segment.getConflictingSegments().add(seg);
					}
				}
			}
		}
		
		conflictSearchedRuleSets.clear();
		isSegmentConflicting(segment.getStartRule().getParentRule(), segment);
		
	}

	/**
	 * An end rule above stops the search. At a start rule, the segment conflicts with the one from
	 * that rule's start point when its own end rule is the closer of the two end rules in the
	 * hierarchy. At a root, the search continues from each RuleSetCall invoker's parent, visiting
	 * each rule set once.
	 */
	private void isSegmentConflicting(Rule intermediateRule, Segment segment) {
		Rule upper = intermediateRule;
		// Climb to the nearest start, end or root rule
		while (!upper.isStart() && !(upper instanceof RootRule) && !(upper.isEnd())){
			upper = upper.getParentRule();
		}
		if (upper.isEnd()){
			return;
		}else{
			if (upper.isStart()){
				Segment enclosingSegment = ((QARule)upper).getStartTracePoint().getSegment();
				QARule endRuleOfNestingSegment = enclosingSegment.getEndRule();
				QARule endRuleOfNestedSegment = segment.getEndRule();
				QARule closestRule = upper.getClosestRuleInHierarchy(endRuleOfNestingSegment, endRuleOfNestedSegment);
				if (closestRule==endRuleOfNestedSegment){
					segment.setConflicting(true);
					segment.getConflictingSegments().add(enclosingSegment);
				}
			}else{
				RuleSet ruleSet = upper.getRuleSet();
				if (conflictSearchedRuleSets.contains(ruleSet)){
					return;
				}
				conflictSearchedRuleSets.add(ruleSet);
				@SuppressWarnings("unchecked")
				Collection<Resolvable> invokers = (Collection<Resolvable>) ruleSet.getPotentialInvokers();
				for (Object invoker : invokers){
					if (invoker instanceof RuleSetCall){
						isSegmentConflicting(((RuleSetCall)invoker).getParentRule(), segment);
					}
				}
			}
		}
	}

	
	private Segment getSegmentWithEndTracePoint(EndTracePoint endTracePoint) {
		for (Segment segment : getSegments()){
			if (segment.getEndTracePoint()==endTracePoint){
				return segment;
			}
		}
		return null;
	}

	
	public String getValidationMessage() {
		
		String result = "";
		
		if (getTracePoints().isEmpty()){
			result += "No Trace Points.\n\n";
		}
		
		result += getSegments().isEmpty()?"No valid segment.\n\n" : "Build segments are :\n";
		
		for (Segment segment : getSegments()){
			result+= "\t"+segment.toString()+"\n";
		}
		
		result+="\n";
		
		result += getConflictingMessage();
		
		return result;
	}

	/**
	 * Lists only segments flagged conflicting, with the partners each recorded, so for a shared
	 * start rule only the earlier segment appears; orphaned end points follow.
	 */
	public String getConflictingMessage() {
		String result = "";
		for (Segment seg : getConflictingSegments()){
			result += "Segment "+seg.toString()+" is conflicting with:\n";
			for (Segment segment : seg.getConflictingSegments()){
				result+= "\t"+segment.toString()+"\n";
			}
			result+="\n";
		}
		if (!getOrphanedEndTracePoints().isEmpty()){
			result += "The following end trace points will be ignored as they are orphaned:\n";
			for (EndTracePoint orphaned : getOrphanedEndTracePoints()){
				result+= "\t"+orphaned.toString()+"\n";
			}
		}
		return result;
	}

	
	public static interface ManagerListener {
		public void onEvent(TracePointsManager manager);
	}

	/**
	 * Copy-on-write, so a listener may add or remove listeners inside onEvent while the running
	 * loop keeps its snapshot.
	 */
	private final List<ManagerListener> fListeners = new CopyOnWriteArrayList<ManagerListener>();
	
	public void addManagerListener(ManagerListener listener){
		fListeners.add(listener);
	}
	
	public void removeManagerListener(ManagerListener listener){
		fListeners.remove(listener);
	}
	
	protected void notifyListeners(){
		for (ManagerListener listener : fListeners){
			listener.onEvent(this);
		}
	}


	
	/**
	 * Suppresses per-point events and sends a single event after the loop.
	 */
	public void setAllEnabled(boolean value) {
		
		for (TracePoint tracePoint : getTracePoints()){
			this.enableTracePoint(tracePoint, value, false);
		}
		this.notifyListeners();
	}



}
