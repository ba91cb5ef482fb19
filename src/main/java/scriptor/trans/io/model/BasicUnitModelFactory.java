package scriptor.trans.io.model;

import org.eclipse.emf.ecore.EFactory;

import scriptor.trans.io.model.impl.BasicUnitModelFactoryImpl;

/**
 * A factory to create the elements of the model of ScriptoR unit.
 */
public interface BasicUnitModelFactory extends EFactory {

  /**
   * Shared factory instance, built once when the interface is initialized.
   */
  BasicUnitModelFactory eINSTANCE = BasicUnitModelFactoryImpl.init();

  BasicModelDeclarationUnit createModelDeclarationUnit();

  BasicModelDeclaration createModelDeclaration();

  BasicScenario createScenario();

  BasicServiceSet createServiceSet();

  BasicRuleSet createRuleSet();

  BasicImport createImport();

  BasicService createService();

  BasicRule createRule();

  BasicQARule createQARule();

  BasicQARulePart createQARulePart();

  BasicRuleSetCall createRuleSetCall();

  BasicRuleContext createRuleContext();

  BasicVariable createVariable();

  BasicParameter createParameter();

  BasicScenarioElement createScenarioElement();

  BasicScenarioIOElement createScenarioIOElement();

  BasicScenarioRuleSetCall createScenarioRuleSetCall();

  BasicMetamodelsImportCache createMetamodelsImportCache();

  BasicMetamodelImportClause createMetamodelImportClause();

  /**
   * Returns the package supported by this factory.
   * 
   * @return the package supported by this factory.
   */
  BasicUnitModelPackage getUnitModelPackage();

} // BasicUnitModelFactory
