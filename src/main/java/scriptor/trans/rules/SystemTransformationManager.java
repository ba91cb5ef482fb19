package scriptor.trans.rules;

import com.mia.openapi.trans.TransformationManager;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Transformation manager for rule evaluation: typed queries over model objects, instance creation,
 * service invocation and named links between objects.
 */
public interface SystemTransformationManager extends TransformationManager {

	/**
	 * 
	 * Adds a new link into a specific link space, linking source to target.
	 * 
	 * @param linkName A name to identify the link (for queries)
	 * @param source source of the link
	 * @param target target of the link
	 */
	void addLink(String linkName, EObject source, Object target) throws EvaluationException;
	

	/**
	 * 
	 * Creates a new object of the given class.
	 * 
	 * @param className The name of the class
	 * @param eClass The class
	 * @return The newly created object if this function was able to create it
	 */
	<T extends EObject> T createInstance(String className, EClass eClass, boolean mustSave) throws EvaluationException;

	/**
	 * Type checks take either a type name or an EClass; isOfClass is kept separate from isOfType.
	 */
	boolean isOfType(EObject thing, String typeName) throws EvaluationException;

	boolean isOfType(EObject thing, EClass eType) throws EvaluationException;
	
	boolean isOfClass(EObject thing, String className) throws EvaluationException;
	
	boolean isOfClass(EObject thing, EClass eClass) throws EvaluationException;
	
	/**
	 * Lists every object matching the given type, by name or by EClass.
	 */
	List allOfType(String typeName, EClass eType) throws EvaluationException;

	List allOfClass(String className, EClass eClass) throws EvaluationException;

	/**
	 * @return true if a link exists, false otherwise
	 */
	boolean linkExists(String linkName, EObject thing) throws EvaluationException;
	
	/**
	 * @return true if a link is found, false otherwise
	 */
	boolean linkExists(String linkName, EObject source, Object target) throws EvaluationException;

	
	/**
	 * @return the target for this link. If more than one, the first one
	 */
	Object queryLink(String linkName, EObject source) throws EvaluationException;

	
	/**
	 * @return the list of targets for this link
	 */
	List queryLinks(String linkName, EObject source) throws EvaluationException;

	
	<T> T invoke(Service service, List args) throws EvaluationException;

	/**
	 * Removes only the link from source to target under this name.
	 */
	void removeLink(String linkName, EObject source, Object target) throws EvaluationException;

	/**
	 * Removes every link with this name that starts at source.
	 */
	void removeLinks(String linkName, EObject source) throws EvaluationException;

}
