package scriptor.trans.common;

import java.io.File;

/**
 * Implementations should report canBeSaved consistently with whether getFile is writable.
 */
public interface StorableElement {

	/**
	 * Access to the name of an element.
	 * @return the name of the element
	 */
	public String getName();

	/**
	 * Access to the File on the disk
	 * @return the File that this element represents
	 * or null
	 */
	public File getFile();

	/**
	 * Used to indicate if the script can be saved
	 * ASSERT getFile().canWrite() == canBeSaved()
	 * @return true if it can
	 */
	public boolean canBeSaved();
}
