/*
 * Declares a store of named links between source and target objects. Links can be queried from
 * either end by link name, and removed singly or all at once from a given source or to a given
 * target. setLinkAsPersistent takes a link name, and clear empties the store.
 */
package scriptor.trans.rules;

import java.util.List;

public interface TransLinkManager {
	void addLink(String linkName, Object source, Object target);
	
	void clear();
	
	List getLinkNamesFromSource(Object o);
	
	List getLinkNamesToTarget(Object o);
	
	List getSourcesForLink(String linkName);
	
	List getSourcesForLink(String linkName, Object target);
	
	List getTargetsForLink(String linkName);
	
	List getTargetsForLink(String linkName, Object source);
	
	boolean hasLink(String linkName, Object from, Object to);
	
	boolean hasLinkFromSource(String linkName, Object source);
	
	boolean hasLinkToTarget(String linkName, Object target);
	
	void removeLink(String linkName, Object source, Object target);

	void removeLinksFromSource(String linkName, Object source);
	
	void removeLinksToTarget(String linkName, Object target);

	void setLinkAsPersistent(String linkName);
}
