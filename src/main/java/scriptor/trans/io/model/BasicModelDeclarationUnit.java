/*
 * Project unit that also carries a list of model declarations.
 */
package scriptor.trans.io.model;

import org.eclipse.emf.common.util.EList;

public interface BasicModelDeclarationUnit extends BasicProjectUnit {
  EList<BasicModelDeclaration> getModelDeclarations();
}
