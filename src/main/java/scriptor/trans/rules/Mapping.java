package scriptor.trans.rules;

import com.mia.common.Resolvable;

/**
 * A resolvable mapping made up of one or more atomic mappings.
 */
public interface Mapping extends Resolvable {

  /**
   * Returns the number of atomic mapping included in this mapping
   */
  public int getMappingCount();

}
