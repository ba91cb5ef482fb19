/*
 * Pairs one import clause string with the list of metaobject names related to that clause.
 */
package scriptor.trans.io.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface BasicMetamodelImportClause extends EObject {
  String getImportClause();

  void setImportClause( String value );

  EList<String> getRelatedMetaobjects();
}
