/*
 * Marker type for imports; it adds nothing beyond the name and documentation of an item.
 */
package scriptor.trans.io.model;

public interface BasicImport extends BasicItem {

}
