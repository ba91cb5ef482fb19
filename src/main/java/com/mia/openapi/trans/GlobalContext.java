package com.mia.openapi.trans;

import com.mia.core.context.MapEditor;

import javax.swing.JFrame;

/**
 *	Defines the global context, allowing to access to cross-script and cross-transformation data.
 */
public interface GlobalContext extends Context {

	/**
	 * Removes all entries from the global context
	 */
	void clear();

	/**
	 * Gets the value of an object within the global context
	 * @param key the object key
	 * @return the value of the object
	 */
	Object getValue(String key);

	/**
	 * Removes an entry from the global context
	 * @param key the key corresponding to the entry to remove
	 */
	void remove(String key);

	/**
	 * Puts an entry into the global context
	 * @param key the key of the object to put in the context
	 * @param value the object to put in the context
	 */
	void setValue(String key, Object value);

	/**
	 * Notifies the engine that it should interrupt the transformation as soon as possible.
	 * This method has no side effect if called when there is no transformation currently running.
	 */
	void cancelTransformation();

	/**
	 * Returns the script studio installation directory
	 * @return the script studio installation directory
	 */
	String getMIADirectory();

	/**
	 * Tests whether UML AE is currently installed and if it is currently active
	 * @return true if architect is currently installed and active
	 */
	boolean isArchitectEdition();

	/**
	 * Returns the version of script studio
	 * @return the script studio version
	 */
	String getMIAVersion();

	/**
	 * Return the name of the project
	 */
	String getProjectName();

	/**
	 * Gets the MIAFrame instance if the pipeline is executed in the context of MIAFrame
	 * @return the MIAFrame instance currently running
	 */
	JFrame getFrame();

	/**
	 * Tells the engine is currently running in a non interactive mode
	 * @return true if the engine is running in non interactive mode
	 */
	boolean isSilentMode();

	/**
	 * Creates a new map editor
	 * @return the map editor to use to create any UI for map editing
	 */
	MapEditor createEditor();
}
