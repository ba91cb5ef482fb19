/*
 * Holds a list of import clauses and, given a package name, returns a Java qualified name for the
 * cache.
 */
package scriptor.trans.io.model;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

public interface BasicMetamodelsImportCache extends EObject {
  EList<BasicMetamodelImportClause> getImportClauses();

  String getCacheJavaQualifiedName( String packageName );
}
