/*
 * Runs a scenario step that reloads one model, named by its model ID, into the current evaluation
 * context. It reloads either from a chosen reader format and a file or URI, or by restoring the
 * model's existing resource. evaluate looks up this element's LoadModelContextEntry in the current
 * context and binds it. It then fires an about-to-load event, calls reload, and fires a loaded
 * event. reload replaces the model's MiaResource in its resource set and registers the result
 * under the same model ID through the ModelAware context. resolve checks beforehand that the
 * scenario declares the model ID with a direction that is not output-only.
 */
package scriptor.trans.rules;

import com.mia.core.console.Console;
import com.mia.itmf.modelmanager.core.IModelManagerFactory;
import com.mia.itmf.modelmanager.core.exception.ModelManagerException;
import com.mia.metamodel.AmbiguousFactoryException;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.metamodel.NoSuchFactoryException;
import com.mia.resource.ConnectorException;
import com.mia.resource.MiaResource;
import com.mia.resource.MiaResourceSet;
import com.mia.resource.VisibilityKind;
import com.mia.resource.internal.MiaResourceImpl;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;
import com.mia.studio.transformation.MiaTransformationPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;

public class ScenarioLoadModel extends ScenarioIOElement {

  /**
   * Per-context entry holding this element's bound settings (use-model flag, format, file, URI,
   * reload flag); reload turns them into a freshly loaded MiaResource.
   */
  static class LoadModelContextEntry extends EvaluationContextEntry {

    LoadModelContextEntry(final EvaluationContext context,
        final ScenarioLoadModel element) {
      super(context, element);
    }

    /**
     * Returning true lets the reload flag be edited for this entry; reloadExternalModel reads it
     * through getReloadModel.
     */
    @Override
    public boolean canChangeReloadProperty() {
      return true;
    }

    /**
     * The use-model flag picks the path: true re-reads the model's own resource, false reads it
     * again through a reader for the configured format.
     */
    public void reload() throws ConnectorException {
      if (getUseModel()) {
        reloadExternalModel();
      } else {
        reloadInternalModel();
      }
    }

    /**
     * Starts from the MiaResource the context holds for this model ID, so that model must already
     * exist in the context.
     */
    private void reloadInternalModel() throws ConnectorException {
      MiaResource systemModel = getContext().getModel(getElement().getModelID());
      MetamodelDefinition metamodel = systemModel.getMetamodelDefinition();
      MiaResourceFactory modelReader;
      // The format string is tried first as a factory id, then as a factory name; only when both
      // lookups fail is a ConnectorException raised naming the format and metamodel.
      try {
        modelReader = metamodel.getFactory(getFormat());
      } catch (NoSuchFactoryException e) {
        try {
          modelReader = metamodel.getFactoryByName(getFormat());
        } catch (NoSuchFactoryException e1) {
          throw new ConnectorException("Unknown Model reader \""
              + getFormat() + "\" for " + metamodel + " metamodel");
        }
      }
      // A file takes precedence over a URI. With neither set, no reload happens and the current
      // model is simply registered again.
      if (getFile() != null) {
        MiaResourceSet resourceSet = systemModel.getMiaResourceSet();
        // The resource set and visibility are read before removeModel so the replacement is loaded
        // into the same set with the same visibility.
        VisibilityKind vk = systemModel.getVisibility();
        resourceSet.removeModel(systemModel);
        // The edition is asked to check the reader's connector after the old model is removed and
        // before anything is loaded.
        getContext()
            .getManager()
            .getScriptor()
            .getEdition()
            .checkRequiredDistributionForConnector(modelReader);
        systemModel = resourceSet.loadModel(modelReader, getFile(), vk);
      } else if (getURI() != null) {
        MiaResourceSet resourceSet = systemModel.getMiaResourceSet();
        VisibilityKind vk = systemModel.getVisibility();
        resourceSet.removeModel(systemModel);
        getContext()
            .getManager()
            .getScriptor()
            .getEdition()
            .checkRequiredDistributionForConnector(modelReader);
        // The URI path passes an empty options map to loadModel.
        systemModel =
                      resourceSet.loadModel(
                          modelReader,
                          getURI(), vk, new HashMap());
      }
      setModel(getElement().getModelID(), systemModel);
    }
    
    /**
     * Re-reads the model from its existing EMF resource instead of from a file. This only happens
     * when the reload flag is set; otherwise the current model is registered unchanged.
     */
    private void reloadExternalModel() throws ConnectorException {
      MiaResource systemModel = getModel();
      if(getReloadModel()) {
        try {
          // The null check calls getModel again instead of testing systemModel, and rejects a
          // model the context failed to provide before any cast or removal.
          if(getModel() == null) {
            throw new ConnectorException("Some error occurred while retrieveing Resource for transformation input model '"+getElement().getModelID()+"'"+"\nPlease check other messages in error log view.");
          }          
          // 1 - Obtain metamodel
          MetamodelDefinition metamodel = systemModel.getMetamodelDefinition();
          // 2 - Obtain MiaResourceSet
          MiaResourceSet resourceSet = systemModel.getMiaResourceSet();           
          // 3 - get underlying resource
          Resource decoratedModel =
              ((MiaResourceImpl) systemModel).getDecoratedResource();          
          
          // 4 - Discard unsaved changes so the old model content is not kept
          IModelManagerFactory.DEFAULT.getOrCreateModelManager()
              .undoChangesSinceLastSave(decoratedModel);           
          // 5 - Remove original model from MiaResourceSet
          resourceSet.removeModel(systemModel);               

          // 6 - reset model using the old model metamodel and resource
          systemModel =
              resourceSet
                  .getOrAddModelFromResource(decoratedModel, metamodel);          

        } catch (ModelManagerException e) {
          // A model-manager failure is only logged and not rethrown. setModel below then registers
          // whatever systemModel holds at that point.
          MiaStudioLogger.logError(
              e,
              MiaTransformationPlugin.getDefault());
        }
      }
      setModel(getElement().getModelID(), systemModel);      
    }

    /**
     * Registration needs a ModelAware context; any other context raises IllegalStateException.
     */
    private void setModel(ModelID modelID, MiaResource systemModel) {
      if (getContext() instanceof ModelAware) {
        ((ModelAware) getContext()).setModel(modelID, systemModel);
      } else {
        throw new IllegalStateException(
            "The context is not a scenario context");
      }
    }
  }

  ScenarioLoadModel(Scenario scenario, ModelID modelID) {
    super(scenario, modelID);
  }

  /**
   * Copies by adding a new load step at the given index of the target scenario with the same model
   * ID; no entry settings are copied.
   */
  public ScenarioElement copy(Scenario scenario, int index) {
    return scenario.addLoadModel(index, getModelID());
  }

  @Override
  public EvaluationContextEntry createContextEntry(EvaluationContext context) {
    return new LoadModelContextEntry(context, this);
  }

  /**
   * The entry comes from the current context, which must be ContextEntryAware. bind runs before
   * any event so format, file and URI hold bound values.
   */
  public void evaluate(EvaluationManager manager) throws EvaluationException {
    LoadModelContextEntry entry =
        (LoadModelContextEntry) ((ContextEntryAware) manager.getCurrentEvaluationContext())
            .getEntry(this);
    entry.bind();
    // The event variant mirrors reload's choice. Use-model sends null format and location, a URI
    // sends the URI event, and otherwise the file event is sent, even if the file is null.
    if (entry.getUseModel()) {
      manager.fireModelAboutToLoad(this, entry.getModel(), null, null);
    } else {
      if (entry.getURI() != null) {
        manager.fireModelAboutToLoadFromURI(this,
            entry.getModel(), entry.getFormat(), entry.getURI());
      } else {
        manager.fireModelAboutToLoad(this,
            entry.getModel(), entry.getFormat(), entry.getFile());
      }
    }
    // The out and err consoles are captured before reload and set back after it succeeds, so
    // consoles replaced during loading do not outlive this step.
    try {
      Console out = manager.getScriptor().getLogManager().getOutConsole();
      Console err = manager.getScriptor().getLogManager().getErrConsole();
      entry.reload();
      manager.getScriptor().getLogManager().setOutConsole(out);
      manager.getScriptor().getLogManager().setErrConsole(err);
    } catch (Exception cause) {
      EvaluationException ee = new EvaluationException(cause.toString());
      ee.fillStack(this);
      throw ee;
    }
    if (entry.getUseModel()) {
      manager.fireModelLoaded(this, entry.getModel(), null, null);
    } else {
      if (entry.getURI() != null) {
        manager.fireModelLoadedFromURI(this, entry.getModel(),
            entry.getFormat(), entry.getURI());
      } else {
        manager.fireModelLoaded(this, entry.getModel(),
            entry.getFormat(), entry.getFile());
      }
    }
  }

  /**
   * Without a metamodel there is nothing to choose from, so an empty list is returned. Otherwise a
   * new list is built from the metamodel's factories.
   */
  @Override
  public List<MiaResourceFactory> getAvailableFormats() {
    if (getMetamodel() == null) {
      return Collections.emptyList();
    }
    return new ArrayList<MiaResourceFactory>(getMetamodel()
        .getFactories());
  }

  @Override
  public MiaResourceFactory getDefaultFormat()
      throws AmbiguousFactoryException {
    // A null default means no metamodel is known yet; an ambiguous default is passed up as
    // AmbiguousFactoryException.
    if (getMetamodel() == null) {
      return null;
    }
    return getMetamodel().getFactoryDefault();
  }

  @Override
  public String getKind() {
    return kind();
  }

  @Override
  public String getKinds() {
    return kinds();
  }

  public static final String kind() {
    return "Load Model";
  }

  public static final String kinds() {
    return "Load Models";
  }

  /**
   * Scans every top-level declaration without stopping, so when two share this model ID the last
   * one found is the one checked.
   */
  public boolean resolve() {
    ModelDeclaration modelDeclaration = null;
    for (ModelDeclaration modelDcl : getScenario()
        .getTopModelDeclarations()) {
      if (modelDcl.getModelID().equals(getModelID())) {
        modelDeclaration = modelDcl;
      }
    }
    if (modelDeclaration == null) {
      setLastError(TypedResolveException.newProjectError(this,
          "Unknown " + ModelID.kind() + " \"" + getModelID() + "\""));
      return false;
    }
    // Loading into a declaration whose direction is output is refused with a project error that
    // names that direction.
    if (modelDeclaration.getDirection().isOut()) {
      setLastError(TypedResolveException.newProjectError(this,
          "Can't load " + ModelID.kind() + " \"" + getModelID()
              + "\", its direction is declared \""
              + modelDeclaration.getDirection() + "\""));
      return false;
    }
    // Success clears any error left by an earlier resolve.
    setLastError(null);
    return true;
  }

  @Override
  public String toString() {
    return "load " + getModelID();
  }
}
