/*
 * Holds an enabled flag plus links to the owning TracePointsManager and the traceable element the
 * point marks. Enabling or disabling notifies the manager's listeners unless suppressed. remove()
 * unregisters the point and clears both links, after which isRemoved() reports true because the
 * manager is null.
 */
package com.mia.trans.trace;

public class TracePoint { 
		
	private boolean enabled;
	
	public static String KIND = "Trace Point";
	public static String KINDS = "Trace Points";
	
	private TracePointsManager manager;
	private TraceableByTracePoints traceable;

	protected TracePoint(TracePointsManager manager, TraceableByTracePoints traceable){
		this.manager = manager;
		this.traceable = traceable;
		this.enabled = true;
	}
	
	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean element) {
		setEnabled(element,true);
	}
	/**
	 * Listeners are told only when notify is true and the point still has a manager;
	 * TracePointsManager.setAllEnabled passes false so it can send one event after its loop.
	 */
	public void setEnabled(boolean element, boolean notify) {
		this.enabled = element;
		if (notify && getManager()!=null){
			getManager().notifyListeners();
		}
	}

	public static String getKIND() {
		return KIND;
	}

	public static void setKIND(String element) {
		KIND = element;
	}

	public static String getKINDS() {
		return KINDS;
	}

	public static void setKINDS(String element) {
		KINDS = element;
	}

	protected TracePointsManager getManager() {
		return manager;
	}

	protected void setManager(TracePointsManager element) {
		this.manager = element;
	}

	public TraceableByTracePoints getTraceable() {
		return traceable;
	}

	public void setTraceable(TraceableByTracePoints element) {
		this.traceable = element;
	}
	
	public void enable(){
		setEnabled(true);
	}

	public void disable(){
		setEnabled(false);
	}
	
	public boolean enabled(){
		return getEnabled();
	}
	
	/**
	 * Flips the flag directly, so unlike setEnabled no listener is notified.
	 */
	public void toggle(){
		this.enabled = !this.enabled;
	}
	
	/**
	 * A second call returns at once because the manager link is already null.
	 */
	public void remove(){
		if (isRemoved()) return;
		getManager().basicRemoveTracePoint(this);
		this.manager = null;
		this.traceable = null;
	}
	
	public boolean isRemoved(){
		if (getManager()==null) return true;
		else return false;
	}

	public String getKind(){
		return getKIND();
	}

	public String getComment(){
		return "";
	}

	
}
