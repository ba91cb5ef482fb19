/*
 * Scenario element that names one model by ID and flags whether it is a load.
 */
package scriptor.trans.io.model;

public interface BasicScenarioIOElement extends BasicScenarioElement {
  String getModelID();

  void setModelID( String value );

  boolean isLoad();

  void setLoad( boolean value );
}
