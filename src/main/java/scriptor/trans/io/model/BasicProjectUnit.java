package scriptor.trans.io.model;

/**
 * Common structure of all project units.
 * <p>
 * Basic project unit contains :
 * <ul>
 * <li>a list of imports to use throughout the unit
 * <li>a list of services defined / called by the unit
 * <li> a counter
 * </ul>
 * </p>
 */
public interface BasicProjectUnit extends BasicServiceProvider, BasicItem {

  /**
   * Get a counter (integer) used throughout the unit.
   * 
   * @return Counter used in the unit
   */
  int getCount();

  /**
   * Get the version of the unit.
   * 
   * @return Version of this unit
   */
  int getVersion();

  /**
   * Set the version of the unit.
   * 
   * @param value
   *          Version of the unit
   */
  void setVersion( int value );

  /**
   * Set the counter (integer) used throughout the unit.
   * 
   * @param value
   *          Counter used in the unit
   */
  void setCount( int value );

  /**
   * Get the ID used to lock a unit content (for edition).
   * 
   * @return Lock ID
   */
  String getLockID();

  /**
   * Set the ID used to lock a unit content (for edition).
   * 
   * @param value
   *          Lock ID
   */
  void setLockID( String value );

  /**
   * Cache of metamodel import clauses kept per unit; it is a plain attribute settable like the
   * others.
   */
  BasicMetamodelsImportCache getCacheImportsToMetaObjectNamesMap();

  void setCacheImportsToMetaObjectNamesMap( BasicMetamodelsImportCache value );
}
