/*
 * Keeps named, directed links between arbitrary objects in a two-level map: each link name maps to
 * a map from each source to the list of its targets. addLink creates both levels on demand. The
 * query methods walk these maps and turn a missing name or source into an empty list. The remove
 * methods drop a source once its target list becomes empty. clear drops every link name except
 * those registered through setLinkAsPersistent, which keep all their links.
 */
package scriptor.trans.rules.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import scriptor.trans.rules.TransLinkManager;

final class BasicTransLinkManager implements TransLinkManager {

	protected BasicTransLinkManager() {
		super();
	}

	@Override
	public void addLink(String linkName, Object source, Object target) {
		// The name's map and the source's list are created the first time a link needs them.
		Map sources = getSources(linkName);
		if (sources == null) {
			sources = new HashMap(1);
			getLinks().put(linkName, sources);
		}
		List targets = (List) sources.get(source);
		if (targets == null) {
			targets = new ArrayList(1);
			sources.put(source, targets);
		}
		// A target already linked from this source is not added again, so each source-target pair
		// appears at most once per name.
		if (!targets.contains(target)) {
			targets.add(target);
		}
	}

	@Override
	public void clear() {
		// Names are collected first and removed afterwards, because removing from the key set
		// while iterating over it would throw a ConcurrentModificationException.
		List linksToRemove = new ArrayList();
		for (Object linkName : getLinks().keySet()) {
			if (!getPersistentLinks().contains(linkName)) {
				linksToRemove.add(linkName);
			}
		}
		getLinks().keySet().removeAll(linksToRemove);
	}

	/**
	 * Scans the target list of every source under one name and stops at the first list that holds
	 * the target.
	 */
	private boolean containsTarget(Map sources, Object target) {
		for (Iterator i = sources.values().iterator(); i.hasNext();) {
			Collection values = (Collection) i.next();
			if (values.contains(target)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public List getLinkNamesFromSource(Object source) {
		List linkNames = new ArrayList();
		for (Iterator i = getLinks().entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			String linkName = (String) entry.getKey();
			Map sources = (Map) entry.getValue();
			if (sources.containsKey(source)) {
				linkNames.add(linkName);
			}
		}
		return linkNames;
	}

	@Override
	public List getLinkNamesToTarget(Object target) {
		List linkNames = new ArrayList();
		for (Iterator i = getLinks().entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			String linkName = (String) entry.getKey();
			Map sources = (Map) entry.getValue();
			if (containsTarget(sources, target)) {
				linkNames.add(linkName);
			}
		}
		return linkNames;
	}

	/**
	 * Both maps are created lazily, on the first add or query.
	 */
	private Map getLinks() {
		if (links == null) {
			links = new HashMap();
		}
		return links;
	}

	private Set<String> getPersistentLinks() {
		if (persistentLinks == null) {
			persistentLinks = new HashSet<String>();
		}
		return persistentLinks;
	}

	private Map getSources(String linkName) {
		return (Map) getLinks().get(linkName);
	}

	/**
	 * Reverse lookup that collects every source whose list contains the target; it returns null
	 * for an unknown name so callers can tell that case from an empty result.
	 */
	private List getSources(String linkName, Object target) {
		Map sourcesMap = (Map) getLinks().get(linkName);
		if (sourcesMap != null) {
			List sources = new ArrayList();
			Iterator i = sourcesMap.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry entry = (Map.Entry) i.next();
				Object source = entry.getKey();
				List targets = (List) entry.getValue();
				if (targets.contains(target)) {
					sources.add(source);
				}
			}
			return sources;
		}
		return null;
	}

	@Override
	public List getSourcesForLink(String linkName) {
		Map sources = getSources(linkName);
		if (sources != null) {
			// A copy of the key set, so callers can change the result without touching the stored
			// map.
			return new ArrayList(sources.keySet());
		} else {
			return Collections.EMPTY_LIST;
		}
	}

	@Override
	public List getSourcesForLink(String linkName, Object target) {
		List sources = getSources(linkName, target);
		if (sources != null) {
			return sources;
		} else {
			return Collections.EMPTY_LIST;
		}
	}

	private List getTargets(String linkName) {
		Map sources = getSources(linkName);
		if (sources != null) {
			// The set merges targets shared by several sources: sources a→[x,y] and b→[y] give the
			// two targets x and y, in hash order.
			Set targets = new HashSet();
			for (Iterator i = sources.values().iterator(); i.hasNext();) {
				Collection values = (Collection) i.next();
				targets.addAll(values);
			}
			return new ArrayList(targets);
		}
		return null;
	}

	private List getTargets(String linkName, Object source) {
		Map sources = getSources(linkName);
		if (sources != null) {
			// Returns the stored list itself, so later adds and removals show through it; null
			// means the name or the source is unknown.
			return (List) sources.get(source);
		}
		return null;
	}

	@Override
	public List getTargetsForLink(String linkName) {
		List targets = getTargets(linkName);
		if (targets != null) {
			return targets;
		} else {
			return Collections.EMPTY_LIST;
		}
	}

	@Override
	public List getTargetsForLink(String linkName, Object source) {
		List targets = getTargets(linkName, source);
		if (targets != null) {
			return targets;
		} else {
			return Collections.EMPTY_LIST;
		}
	}

	@Override
	public boolean hasLink(String linkName, Object source, Object target) {
		// An unknown name or source gives false rather than an exception.
		List targets = getTargets(linkName, source);
		if (targets != null) {
			return targets.contains(target);
		}
		return false;
	}

	@Override
	public boolean hasLinkFromSource(String linkName, Object source) {
		List targets = getTargets(linkName, source);
		if (targets != null && !targets.isEmpty()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasLinkToTarget(String linkName, Object target) {
		Map sources = getSources(linkName);
		if (sources != null && containsTarget(sources, target)) {
			return true;
		}
		return false;
	}

	@Override
	public void removeLink(String linkName, Object source, Object target) {
		List targets = getTargets(linkName, source);
		if (targets != null) {
			targets.remove(target);
			// An emptied list is dropped so hasLinkFromSource and getLinkNamesFromSource stop
			// reporting this source; the name's map stays even when it becomes empty.
			if (targets.isEmpty()) {
				getSources(linkName).remove(source);
			}
		}
	}

	@Override
	public void removeLinksFromSource(String linkName, Object source) {
		Map sources = getSources(linkName);
		if (sources != null) {
			sources.remove(source);
		}
	}

	@Override
	public void removeLinksToTarget(String linkName, Object target) {
		Map sources = getSources(linkName);
		if (sources != null) {
			// Removal goes through the iterator so the map can shrink during the loop; each source
			// loses the target, and a source left without targets is dropped.
			for (Iterator i = sources.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				List targets = (List) entry.getValue();
				targets.remove(target);
				if (targets.isEmpty()) {
					i.remove();
				}
			}
		}
	}

	@Override
	public void setLinkAsPersistent(String linkName) {
		getPersistentLinks().add(linkName);
	}

	/**
	 * Link name to a map from source to its list of distinct targets.
	 */
	private Map links;

	/**
	 * Names that clear() keeps.
	 */
	private Set<String> persistentLinks;

}
