/*
 * Base for scenario steps that read or write one model, identified by a ModelID. The model ID is
 * set through setModelID, which fires a property change and marks the element modified only when
 * the value actually changes; the constructor goes through the same path. The metamodel and
 * qualified name are derived from the owning scenario, and removal delegates to
 * Scenario.removeElement so the launch context is notified.
 */
package scriptor.trans.rules;

import com.mia.metamodel.AmbiguousFactoryException;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MiaResourceFactory;

import java.util.List;

import scriptor.trans.rules.internal.ResolvableElement;

public abstract class ScenarioIOElement extends ResolvableElement
    implements ScenarioElement {

  public static final String PROPERTY_MODEL_ID = "modelID";

  private ModelID modelID;

  ScenarioIOElement(Scenario scenario, ModelID modelID) {
    super(scenario.getResolveManager(), scenario);
    setModelID(modelID);
  }

  /**
   * Remove from its enclosing scenario
   */
  @Override
  protected void basicRemove() {
    getScenario().removeElement(this);
  }

  public abstract EvaluationContextEntry createContextEntry(EvaluationContext context);

  public abstract List getAvailableFormats();

  public abstract MiaResourceFactory getDefaultFormat() throws AmbiguousFactoryException;
  
  /**
   * Null when there is no model ID or the scenario has no declaration for it.
   */
  public MetamodelDefinition getMetamodel() {
    if (getModelID() != null) {
      ModelDeclaration declaration = getScenario().getModelDeclaration(getModelID());
      if (declaration != null) {
        return declaration.getMetaModel();
      }
    }
    return null;
  }


  public ModelID getModelID() {
    return modelID;
  }

  /**
   * Joins the scenario's qualified name and the model ID with a backslash.
   */
  public String getQualifiedName() {
    return getScenario().getQualifiedName() + "\\" + getModelID();
  }

  public Scenario getScenario() {
    return (Scenario) getContainer();
  }

  public final boolean isLightweightResolvable() {
    return true;
  }

  /**
   * Returns false without firing when the new ID equals a non-null current ID; setting null over
   * null still fires and marks the element modified.
   */
  public boolean setModelID(ModelID modelID) {
    if (getModelID() != null && getModelID().equals(modelID))
      return false;
    ModelID oldValue = getModelID();
    this.modelID = modelID;
    firePropertyChanged(PROPERTY_MODEL_ID, true, oldValue, modelID);
    hasBeenModified();
    return true;
  }

}
