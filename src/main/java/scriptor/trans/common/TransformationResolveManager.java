package scriptor.trans.common;

import com.mia.common.ResolveManager;

import java.util.Iterator;

import scriptor.trans.rules.Service;

/**
 * All engines must implement this interface
 */
public interface TransformationResolveManager extends ResolveManager {
	 
	/**
	 * Returns the elements that may refer to the given service.
	 */
	public Iterator getPotentialReferencesTo (Service service);
}
