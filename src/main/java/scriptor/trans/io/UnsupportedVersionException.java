package scriptor.trans.io;

/**
 * Error thrown when the scenario version is not supported by the used Mia-Transformation release
 * 
 *
 */
public class UnsupportedVersionException 
	extends RuntimeException 
{
	/**
	 * Uses the super class constructor
	 * 
	 * {@inheritDoc}
	 */
	public UnsupportedVersionException(final String message)
	{
		super(message);
	}
}
