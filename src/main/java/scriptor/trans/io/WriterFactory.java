package scriptor.trans.io;

import scriptor.trans.rules.ProjectUnit;

/**
 * A handler of project writers creation
 * 
 * @ingroup IO
 */
public abstract class WriterFactory
{
	/**
 	 * Constructs the right project unit writer for a given project unit
	 * 
	 * @param unit the code unit to retrieve the lock status
	 * 
	 * @return the associated project unit writer
	 */
	public static final ProjectUnitWriter createWriter(final ProjectUnit unit)
	{
		// The lock state is read once, when the writer is created; later lock changes do not
		// affect this writer.
		return createWriter(unit.getLock().isLocked());
	}
	
	/**
	 * Creates the writer from the unit lock status
	 * 
	 * @param locked indicates the status of the unit lock is locked
	 * 
	 * @return the associated project unit writer
	 */
	public static final ProjectUnitWriter createWriter(final boolean locked)
	{
		ProjectUnitWriter writer; 
		// Locked units get the locked writer variant; each call returns a new writer instance.
		if (locked)
		{
			writer = new XMLLockedProjectUnitWriter();
		}
		else
		{
			writer = new XMLProjectUnitWriter();
		}
		return writer;
	}
	
	/**
	 * Creates the default writer
	 * 
	 * @return the default writer (non locking constraint)
	 */
	public static final ProjectUnitWriter createWriter()
	{
		return createWriter(false);
	}
	
	/**
	 * Constructs the right project unit writer for a given project unit producing a basic model
	 * 
	 * @param unit the code unit to retrieve the lock status
	 * 
	 * @return the associated project unit writer
	 */
	public static final ProjectUnitWriter createBasicWriter(final ProjectUnit unit)
	{
		// Same choice as createWriter, but using the writers that produce the basic model.
		return createBasicWriter(unit.getLock().isLocked());
	}
	
	/**
	 * Creates the basic writer from the unit lock status
	 * 
	 * @param locked indicates the status of the unit lock is locked
	 * 
	 * @return the associated project unit writer
	 */
	public static final ProjectUnitWriter createBasicWriter(final boolean locked)
	{
		ProjectUnitWriter writer;
		if (locked)
		{
			writer = new XMLBasicLockedProjectUnitWriter();
		}
		else
		{
			writer = new XMLBasicProjectUnitWriter();
		}
		return writer;
	}
	
	/**
	 * Creates the default basic writer
	 * 
	 * @return the default writer (non locking constraint)
	 */
	public static final ProjectUnitWriter createBasicWriter()
	{
		return createBasicWriter(false);
	}
	
}
