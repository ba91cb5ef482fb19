package scriptor.trans.common;

import java.util.Set;

/**
 * Each set holds the objects linked to this one for tracing; an empty set means no link of that
 * kind.
 */
public interface Traceable {

	/**
	 * Access to the objects that may be called by this object
	 * @return return the list of Nature
	 */
	public Set getPotentialCalledObjects();
	
	/**
	 * Access to the objects that may call this object to perform
	 * synchronization with profiler
	 * @return return the list of Nature
	 */
	public Set getPotentialInvokers();
	
	/**
	 * Access to the objects with the same meaning which may be used when it is
	 * possible to switch several models into the tool
	 * @return return the list of Nature
	 */
	public Set getSynonymObjects();
}
