package com.mia.openapi.trans;

import com.mia.common.modelDump.KeyProvider;
import com.mia.openapi.Call;
import com.mia.resource.MiaResource;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * The transformation manager is the object that allows
 * to access models from a design model or reference model
 */
public interface TransformationManager {

	////////////////////////////////////////////////
	// Models access
	////////////////////////////////////////////////
	/**
	 * Gets a model from its path in the project or from its name as returned by getModels()
	 * @param modelPath path of the model to retrieve
	 * @return the model
	 */
	MiaResource getModel(String modelPath);

	/**
	 * Retrieves the path of the model identified by a name
	 * @param modelName the name of the model
	 * @return the path of the given model
	 */
	File getModelFilePath(String modelName);

	/**
	 * Gets all the design and reference models that are accessible in the current transformation with a call to getModel().
	 * CAUTION : this method allocates an array, so if you don't really need it, just call getModel() with the model's path as parameter
	 * @return all design and reference models that are accessible in the current transformation
	 */
	List<MiaResource> getModels();

	////////////////////////////////////////////////
	// Reflection part
	////////////////////////////////////////////////
	/**
	 * Tells if an element is exactly of the specified class name
	 *
	 * @param element   the element to test
	 * @param className the type to test, format is MetamodelName.MetaClassName
	 * @return true if element is of the specified class
	 */
	boolean isOfClass(Object element, String className);

	/**
	 * Tells if an element contains a model element of the specified class name
	 *
	 * @param element   the element to test
	 * @param className the type to test, format is MetamodelName.MetaClassName
	 * @return true if element contains the specified class
	 */
	boolean isOfType(Object element, String className);

	/**
	 * Gets all elements of type className from the given model
	 *
	 * @param modelName the model to test
	 * @param className the class to test, format is MetamodelName.MetaClassName
	 * @return the list of elements of the type specified in model modelName
	 */
	List allOfClass(String modelName, String className);

	/**
	 * Gets all element descendants of elementType in modelName
	 *
	 * @param modelName   the model to test
	 * @param elementType the class to test, format is MetamodelName.MetaClassName
	 * @return the list of elements contained in modelName that are of elementType
	 */
	List allOfType(String modelName, String elementType);

	////////////////////////////////////////////////
	// Linkage part
	////////////////////////////////////////////////
	/**
	 * Gets the target object linked to the source object by a link of name 'linkName'.
	 * This link must be unique for a given source.
	 * When no link has been defined with the given source, the method returns null.
	 * However when multiple links with the given source exist, the method throws an
	 * ambiguity exception.
	 *
	 * @param linkName the name of the link
	 * @param source   the object from where the target is linked
	 * @return the target linked with the name linkName to the object source
	 */
	Object queryLink(String linkName, Object source);

	/**
	 * Gets all the objects associated with source through all links named linkName.
	 * This is the pendant to queryLink, but this time the source can have any number of links
	 * attached to it with the name linkName.
	 *
	 * @param linkName the name of the link
	 * @param source   the object from where the target is linked
	 * @return all the objects that are linked to source by a link identified by linkName
	 */
	List queryLinks(String linkName, Object source);

	/**
	 * Adds a link to the internal collection of links. For a set a(source, linkName, target), specifies that target
	 * is just to be seen here as the simple counterpart of source which can be linked to any number of targets by the
	 * very same mechanism (identified by linkName).
	 *
	 * @param linkName the name of the link
	 * @param source   the object from where the target is linked
	 * @param target   the counterpart of source.
	 */
	void addLink(String linkName, Object source, Object target);

	/**
	 * Removes a set a(source, linkName, target) from the linkage data store.
	 *
	 * @param linkName the name of the link, or null if all links leading to target should be removed
	 * @param source   the object from where the target is linked, or null if all links leading to target should be removed
	 * @param target   the counterpart of source.
	 */
	void removeLink(String linkName, Object source, Object target);

	/**
	 * Removes all sets for a(source, linkName, *(any target)) from the linkage data store, one for each possible target
	 *
	 * @param linkName the name of the link
	 * @param source   the object from where the target is linked, or null if all links named linkName should be removed
	 */
	void removeLinks(String linkName, Object source);

	/**
	 * Returns true if at least one link named linkName exists.
	 * If source is not null, this method returns true if at least one link named linkName
	 * exists from source.
	 *
	 * @param linkName the name of the link
	 * @param source   the object from where the target is linked
	 */
	boolean linkExists(String linkName, Object source);

	/**
	 * Returns true if the link named linkName exists between source and target.
	 * If linkName is null, the method returns true if a link named anyhow exists from
	 * source to target. linkName must be specified for this method to return true (a link
	 * from target to source does not count).
	 * If source is null, the method returns true if at least one link named linkName exists
	 * to target, see linkExists(String linkName, Object target). Respectively
	 * if target is null, the method returns true if at least one link named linkName
	 * exists from source, see linkExists(String linkName, Object source).
	 * Finally if both source and target are non null, this method returns true if
	 * the link named linkName exists between the two.
	 *
	 * @param linkName the name of the link, or null if all links named linkName should be removed
	 * @param source   the object from where the target is linked, or null if all links leading to target should be removed
	 * @param target   the counterpart of source.
	 */
	boolean linkExists(String linkName, Object source, Object target);

	////////////////////////////////////////////////
	// Transient linkage part
	////////////////////////////////////////////////
	/**
	 * Adds a transient link to the internal collection of links. For a link a(source, transLinkName, target),
	 * specifies that target is just to be seen here as the simple counterpart of source which can be linked
	 * to any number of targets by the very same mechanism (identified by transLinkName). This link transient,
	 * which means that it is destroyed at the end of a transformation. Its purpose is to store temporary transformation
	 * information without breaking the stateless properties of the action.
	 *
	 * @param transLinkName the name of the link
	 * @param source        the object from where the target is linked
	 * @param target        the counterpart of source.
	 */
	void addTransLink(String transLinkName, Object source, Object target);

	/**
	 * Removes a transient link a(source, transLinkName, target) from the linkage data store.
	 *
	 * @param transLinkName the name of the link
	 * @param source        the object from where the target is linked
	 * @param target        the counterpart of source.
	 */
	void removeTransLink(String transLinkName, Object source, Object target);

	/**
	 * Removes all transient links for a(source, transLinkName, *(any target)) from the linkage data store, one for each possible target
	 *
	 * @param transLinkName the name of the link
	 * @param source        the object from where the target is linked
	 */
	void removeTransLinksFromSource(String transLinkName, Object source);

	/**
	 * Removes all transient links for a(*(any source), transLinkName, target) from the linkage data store, one for each possible source
	 *
	 * @param transLinkName the name of the link
	 * @param target        the object to which is linked
	 */
	void removeTransLinksToTarget(String transLinkName, Object target);

	/**
	 * Removes all transient links from the linkage data store
	 */
	void removeTransLinks();

	/**
	 * Returns true if the transient link transLinkName exists between source and target.
	 * If transLinkName is null, the method returns true if a link exists from, to
	 * or between source and target, whatever the names of these links.
	 * If source is null, the method returns true if at least one transient link transLinkName exists
	 * to target, see transLinkExistsToTarget(String transLinkName, Object target).
	 * Respectively, if target is null, the method returns true if at least one transient link
	 * transLinkName exists from source, see transLinkExistsFromSource(String transLinkName,
	 * Object source).
	 * Finally if both source and target are non null, this method returns true if
	 * the link named transLinkName exists between the two.
	 * <p>
	 * Transient links are destroyed at the end of the transformation.
	 *
	 * @param transLinkName the name of the link, or null if all links named linkName should be removed
	 * @param source        the object from where the target is linked, or null if all links leading to target should be removed
	 * @param target        the counterpart of source.
	 */
	boolean transLinkExists(String transLinkName, Object source, Object target);

	/**
	 * Returns true if the transient link named transLinkName exists from source.
	 * If transLinkName is null, the method returns true if a link an existing link any name shows up in any direction between source and target.
	 * Finally if both source non null, this method returns true if the link named
	 * transLinkName exists from.
	 * <p>
	 * Transient links are destroyed at the end of the transformation.
	 *
	 * @param transLinkName the name of the link, or null if all links named linkName should be removed
	 * @param source        the object from where the target is linked, or null if all links leading to target should be removed
	 */
	boolean transLinkExistsFromSource(String transLinkName, Object source);

	/**
	 * Returns true if the transient link named transLinkName exists to target.
	 * <p>
	 * Transient links are destroyed at the end of the transformation.
	 *
	 * @param transLinkName the name of the link, or null if all links named linkName should be removed
	 * @param target        the object to which the source is linked
	 */
	boolean transLinkExistsToTarget(String transLinkName, Object target);

	/**
	 * Gets all the sources associated with target through all transient links named transLinkName.
	 * This is the pendant to transLinkExistsToTarget, but this time instead of returning a boolean,
	 * it returns potentially zero or more elements.
	 * <p>
	 * Transient links are destroyed at the end of the transformation.
	 *
	 * @param transLinkName the name of the link
	 * @param target        the object to which the source is linked
	 * @return all the objects that are linked to target by a transient link identified by transLinkName
	 */
	List querySourcesForTransLink(String transLinkName, Object target);

	/**
	 * Gets all the transient links named transLinkName that lead to target.
	 * This is the pendant to transLinkExistsFromSource, but this time instead of returning a boolean,
	 * it returns potentially zero or more elements.
	 * <p>
	 * Transient links are destroyed at the end of the transformation.
	 *
	 * @param transLinkName the name of the link
	 * @return all the objects that are linked to target by a transient link identified by transLinkName
	 */
	List querySourcesForTransLink(String transLinkName);

	/**
	 * Gets all the target associated with source through all transient links named transLinkName.
	 * This is the pendant to transLinkExistsToTarget, but this time instead of returning a boolean,
	 * it returns potentially zero or more elements.
	 * <p>
	 * Transient links are destroyed at the end of the transformation.
	 *
	 * @param transLinkName the name of the link
	 * @param source        the object from where the target is linked
	 * @return all the objects that are linked to source by a transient link identified by transLinkName
	 */
	List queryTargetsForTransLink(String transLinkName, Object source);

	/**
	 * Gets all the transient links named transLinkName that lead from source.
	 * This is the pendant to querySourcesForTransLink, but this time instead of returning all source elements,
	 * it returns all target elements.
	 * <p>
	 * Transient links are destroyed at the end of the transformation.
	 *
	 * @param transLinkName the name of the link
	 * @return all the objects that are linked from source by a transient link identified by transLinkName
	 */
	List queryTargetsForTransLink(String transLinkName);

	/**
	 * Returns the list of the names of all transient links that emanate from source
	 *
	 * @param source the source of the transient links
	 * @return the list of the names of all transient links that emanate from source
	 */
	List queryTransLinkNamesFromSource(Object source);

	/**
	 * Returns the list of the names of all transient links that lead to target
	 *
	 * @param target the target of the transient links
	 * @return the list of the names of all transient links that lead to target
	 */
	List queryTransLinkNamesToTarget(Object target);

	////////////////////////////////////////////////
	// EMF handling part
	////////////////////////////////////////////////
	/**
	 * Gets a fully qualified model type from its name.
	 *
	 * @param modelName the model on which to create a type instance
	 * @param className the name of the type
	 * @return a fully qualified model type
	 */
	<T extends EObject> T createInstance(String modelName, String className, boolean root);

	/**
	 * Gets a fully qualified model type from its name.
	 *
	 * @param modelName the model on which to create a type instance
	 * @param className the name of the type
	 * @return a fully qualified model type
	 */
	@Deprecated
	<T extends EObject> T createInstance(String modelName, String className);

	/**
	 * Removes the passed element from any model
	 *
	 * @param element the element to delete
	 */
	void removeInstance(Object element, boolean children);

	/**
	 * Removes the passed element from any model
	 *
	 * @param element the element to delete
	 */
	void removeInstance(Object element);

	////////////////////////////////////////////////
	// Call
	////////////////////////////////////////////////
	<T> T invoke(Call call);

	<T> T invoke(String name);

	<T> T invoke(String functionNames, Object[] args);

	<T> T invoke(String name, Collection args);

	/**
	 * Performs a binary EMF-based comparison of two model
	 *
	 * @param masterModelName
	 * @param slaveModeLName
	 * @param tieBreakersFile
	 * @param capture
	 * @return a boolean indicating whether the diff is operation has succeeded
	 */
	boolean emfCompareModels(String masterModelName, String slaveModeLName, String tieBreakersFile, Map<String, Object> capture);

	/**
	 * Returns the error channel of the transformation. It can be used by a script to print debugging information.
	 *
	 * @return the error channel of the transformation
	 */
	PrintStream getErr();

	/**
	 * Returns the output channel of the transformation. It can be used by a script to print usual information.
	 *
	 * @return the output channel of the transformation
	 */
	PrintStream getOut();

	////////////////////////////////////////////////
	// Casting part
	////////////////////////////////////////////////
	List<?> getList(Call call);

	/**
	 * Resolves the list produced by the given call; the Call form and the name-plus-arguments form
	 * are two ways to name the same invocation, and every typed getter below comes in the same
	 * pair.
	 */
	List<?> getList(String name, Object... args);

	/**
	 * Returns the result of the given call as a String.
	 */
	String getString(Call call);

	/**
	 * Invokes the function called name with args, which may be empty, and returns its result as a
	 * String.
	 */
	String getString(String name, Object... args);

	/**
	 * Returns the result of the given call as a boolean.
	 */
	boolean getBoolean(Call call);

	/**
	 * Invokes the function called name with args and returns its result as a boolean.
	 */
	boolean getBoolean(String name, Object... args);

	/**
	 * Declared to throw IllegalArgumentException rather than NumberFormatException, since a char
	 * result is not a parsed number.
	 */
	char getChar(Call call) throws IllegalArgumentException;

	/**
	 * Same contract as the Call form; IllegalArgumentException is declared when the result cannot
	 * be turned into a single char.
	 */
	char getChar(String name, Object... args) throws IllegalArgumentException;

	/**
	 * The numeric getters declare NumberFormatException, so a caller must be ready for a result
	 * that cannot be read as the requested number type.
	 */
	byte getByte(Call call) throws NumberFormatException;

	/**
	 * Invokes the function called name with args and returns its result as a byte, or throws
	 * NumberFormatException.
	 */
	byte getByte(String name, Object... args) throws NumberFormatException;

	/**
	 * Returns the result of the given call as a double, or throws NumberFormatException.
	 */
	double getDouble(Call call) throws NumberFormatException;

	/**
	 * Invokes the function called name with args and returns its result as a double, or throws
	 * NumberFormatException.
	 */
	double getDouble(String name, Object... args) throws NumberFormatException;

	/**
	 * Returns the result of the given call as a float, or throws NumberFormatException.
	 */
	float getFloat(Call call) throws NumberFormatException;

	/**
	 * Invokes the function called name with args and returns its result as a float, or throws
	 * NumberFormatException.
	 */
	float getFloat(String name, Object... args) throws NumberFormatException;

	/**
	 * Returns the result of the given call as an int, or throws NumberFormatException.
	 */
	int getInt(Call call) throws NumberFormatException;

	/**
	 * Invokes the function called name with args and returns its result as an int, or throws
	 * NumberFormatException.
	 */
	int getInt(String name, Object... args) throws NumberFormatException;

	/**
	 * Returns the result of the given call as a long, or throws NumberFormatException.
	 */
	long getLong(Call call) throws NumberFormatException;

	/**
	 * Invokes the function called name with args and returns its result as a long, or throws
	 * NumberFormatException.
	 */
	long getLong(String name, Object... args) throws NumberFormatException;

	/**
	 * Returns the result of the given call as a short, or throws NumberFormatException.
	 */
	short getShort(Call call) throws NumberFormatException;

	/**
	 * Invokes the function called name with args and returns its result as a short, or throws
	 * NumberFormatException.
	 */
	short getShort(String name, Object... args) throws NumberFormatException;

	////////////////////////////////////////////////
	// Serialization
	////////////////////////////////////////////////
	/**
	 * Serializes the specified model element to the specified file
	 *
	 * @param element the model element to dump
	 * @param output  the output file
	 * @return the file denoted by output
	 */
	File dumpModelElement(EObject element, File output) throws IOException;

	/**
	 * Serializes the specified model element to the specified file
	 *
	 * @param element          the model element to dump
	 * @param output           the output file
	 * @param includeContainer to adjust with regards to api.dump.containment.onlychildren configuration property
	 * @param includeReference to adjust with regards to api.dump.containment.onlychildren configuration property
	 * @param scope            the scope of the dump
	 * @return the file denoted by output
	 */
	File dumpModelElement(EObject element, File output, boolean includeContainer, boolean includeReference, String scope) throws IOException;

	/**
	 * Serializes the specified model element to the specified file
	 *
	 * @param element          the model element to dump
	 * @param output           the output file
	 * @param includeContainer to adjust with regards to api.dump.containment.onlychildren configuration property
	 * @param includeReference to adjust with regards to api.dump.containment.onlychildren configuration property
	 * @param scope            the scope of the dump
	 * @param keyProvider      the value of the keyProvider parameter is overwritten by the method not to be null
	 * @return the file denoted by output
	 */
	@SuppressWarnings("rawtypes")
	File dumpModelElement(EObject element, File output, boolean includeContainer, boolean includeReference, String scope, KeyProvider keyProvider) throws IOException;

	/**
	 * Serializes the specified model to the specified file
	 *
	 * @param modelName the model to dump
	 * @param output    the output file
	 * @return the file denoted by output
	 */
	File dumpModel(String modelName, File output) throws IOException;

	/**
	 * Serializes the specified model to the specified file
	 *
	 * @param modelName        the model to dump
	 * @param output           the output file
	 * @param includeContainer to adjust with regards to api.dump.containment.onlychildren configuration property
	 * @param includeReference to adjust with regards to api.dump.containment.onlychildren configuration property
	 * @param scope            the scope of the dump
	 * @return the file denoted by output
	 */
	File dumpModel(String modelName, File output, boolean includeContainer, boolean includeReference, String scope) throws IOException;

	/**
	 * Serializes the specified model to the specified file
	 *
	 * @param modelName        the model to dump
	 * @param output           the output file
	 * @param includeContainer to adjust with regards to api.dump.containment.onlychildren configuration property
	 * @param includeReference to adjust with regards to api.dump.containment.onlychildren configuration property
	 * @param scope            the scope of the dump
	 * @param keyProvider      the value of the keyProvider parameter is overwritten by the method not to be null
	 * @return the file denoted by output
	 */
	File dumpModel(String modelName, File output, boolean includeContainer, boolean includeReference, String scope, KeyProvider keyProvider) throws IOException;

	/**
	 * Serializes the specified model type instances to the specified file
	 *
	 * @param modelName the model to dump
	 * @param type      the type of element to dump
	 * @param output    the output file
	 * @return the file denoted by output
	 */
	File dumpModelType(String modelName, EClass type, File output) throws IOException;

	/**
	 * Serializes the specified model type instances to the specified file
	 *
	 * @param modelName        the model to dump
	 * @param type             the type of element to dump
	 * @param output           the output file
	 * @param includeContainer to adjust with regards to @apidumpcontainment.onlychildren.isactive() value
	 * @param includeReference to adjust with regards to @apidumpcontainment.onlychildren.isactive() value
	 * @param scope            the scope of the dump
	 * @return the file denoted by output
	 */
	File dumpModelType(String modelName, EClass type, File output, boolean includeContainer, boolean includeReference, String scope) throws IOException;

	/**
	 * Serializes the specified model type instances to the specified file
	 *
	 * @param modelName        the model to dump
	 * @param type             the type of element to dump
	 * @param output           the output file
	 * @param includeContainer to adjust with regards to @apidumpcontainment.onlychildren.isactive() value
	 * @param includeReference to adjust with regards to @apidumpcontainment.onlychildren.isactive() value
	 * @param scope            the scope of the dump
	 * @param keyProvider      the value of the keyProvider parameter is overwritten by the method not to be null
	 * @return the file denoted by output
	 */
	@SuppressWarnings("rawtypes")
	File dumpModelType(String modelName, EClass type, File output, boolean includeContainer, boolean includeReference, String scope, KeyProvider keyProvider)
			throws IOException;

	/**
	 * Return the id of an object in the tree its 'container' object. This would be
	 * a string difficult to parse by a human unless it is for building a map.
	 *
	 * @param element
	 * @return the id of the element
	 */
	String getID(EObject element);
}
