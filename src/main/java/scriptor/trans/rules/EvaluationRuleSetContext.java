package scriptor.trans.rules;

import com.mia.core.console.Console;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.resource.ConnectorException;
import com.mia.resource.MiaResource;
import com.mia.resource.VisibilityKind;
import com.mia.resource.internal.MiaResourceImpl;

import java.util.Iterator;
import java.util.UUID;

/**
 * Evaluation context of a rule set: each model ID declared by the rule set is a context variable
 * whose value is a ContextEntry holding the bound model and its reload flag.
 */
public class EvaluationRuleSetContext extends EvaluationContext {

  private String fTraceID;

  /**
   * Pairs a bound model with a flag telling whether it must be reloaded or emptied before
   * evaluation.
   */
  protected static class ContextEntry {

    private MiaResource model;
    private boolean reloadModel;

    public ContextEntry(MiaResource model, boolean reloadModel) {
      this.model = model;
      this.reloadModel = reloadModel;
    }

    public MiaResource getModel() {
      return model;
    }

    public void setModel(MiaResource model) {
      this.model = model;
    }

    public boolean getReloadModel() {
      return reloadModel;
    }

    public void setReloadModel(boolean reloadModel) {
      this.reloadModel = reloadModel;
    }
  }

  /**
   * @return The ruleSet associated with this context.
   */
  public RuleSet getRuleSet() {
    return (RuleSet) getEvaluableElement();
  }

  /**
   * Creates the context for the corresponding ruleset.
   * @param manager The evaluation manager.
   * @param ruleSet The processed ruleSet.
   */
  EvaluationRuleSetContext(EvaluationManager manager, RuleSet ruleSet) {
    super(manager, ruleSet);
    // All declared model IDs become variables up front, so getModel and hasModel work before any
    // model is assigned.
    Iterator i = ruleSet.getAllModelDeclarationIDs();
    while (i.hasNext()) {
      ModelID modelID = (ModelID) i.next();
      addVariable(modelID);
    }
  }

  /**
   * Adds a model ID as a variable of the context.
   * @param modelID The model ID to declare.
   */
  private void addVariable(ModelID modelID) {
    // Skips IDs that are already declared, so a duplicate model ID adds only one variable.
    if (!hasVariable(getVariableName(modelID))) {
      addVariable(modelID.getID(), VisibilityKind.PUBLIC, TypeKind.ObjectType.OBJECT);
    }
  }

  /**
   * Ensures that the context may be evaluated based on the information
   * contained in its associated rule set.
   * @throws EvaluationException If the evaluation of the context is not
   *   possible.
   */
  @Override
  public void checkIsEvaluable() throws EvaluationException {
    // Rule set errors are reported before models are checked, so the error message takes priority.
    if (getRuleSet().hasError()) { throw new EvaluationException(
      getRuleSet().getKind()
        + " \""
        + getRuleSet()
        + "\" has errors and can't be evaluated :\n" + getRuleSet().getLastError().getMessage()); }
    Iterator i = getRuleSet().getTopModelDeclarationsIDs();
    while (i.hasNext()) {
      ModelID modelRef = (ModelID) i.next();
      // Only top-level declarations must be bound; getModel also unbinds and rejects models that
      // were removed or whose metamodel no longer matches.
      if (getModel(modelRef) == null) { throw new EvaluationException(
        "No model associated to \"" + getRuleSet().getModelDeclaration(modelRef) + "\""); }
    }
    checkIsEvaluableForTargetPlatform();
  }

  @Override
  public void declarationAdded(ModelDeclaration declaration) {
    addVariable(declaration.getModelID());
  }

  @Override
  public void declarationChanged(
    ModelDeclaration declaration,
    ModelID oldID,
    ModelID newID) {
    // The value is read before the old variable is removed, so the bound model survives the
    // rename.
    String oldVariableName = getVariableName(oldID);
    Object value = getValue(oldVariableName);
    removeVariable(getVariable(oldVariableName));
    addVariable(newID);
    setValue(getVariableName(newID), value);
  }

  @Override
  public void declarationRemoved(ModelDeclaration declaration) {
    removeVariable(getVariable(getVariableName(declaration.getModelID())));
  }

  @Override
  protected void evaluateElement() throws EvaluationException {
    try {
      Console outConsole =
        getManager().getScriptor().getLogManager().getOutConsole();
      Console errConsole =
        getManager().getScriptor().getLogManager().getErrConsole();
      Iterator i = getRuleSet().getTopModelDeclarationsIDs();
      while (i.hasNext()) {
        ModelID modelRef = (ModelID) i.next();
        ContextEntry entry = getEntry(modelRef);
        // Reloadable models are reloaded from their source; others are emptied so the rule set
        // starts from empty contents.
        if (entry.getReloadModel()) {
          if (entry.getModel().canReload()) {
            entry.getModel().getMiaResourceSet().reloadModel(
              entry.getModel(),
              null);
          }
          else {
            entry.getModel().getContents().clear();
          }
        }
      }
      // resource event code sent before the rule set is evaluated
      sendResourceEventNotification(10);
      // The consoles captured before the reload are put back before evaluation.
      getManager().getScriptor().getLogManager().setOutConsole(outConsole);
      getManager().getScriptor().getLogManager().setErrConsole(errConsole);
      getEvaluableElement().evaluate(getManager());
    }
    catch (ConnectorException e) {
      throw new EvaluationException(e.toString());
    }
    finally {
      // Runs even when evaluation fails, so content-changed events and the closing resource
      // notification are always sent.
      Iterator i = getRuleSet().getTopModelDeclarationsIDs();
      while (i.hasNext()) {
        ModelID modelRef = (ModelID) i.next();
        MiaResource model = getModel(modelRef);
        // getModel may return null here, for instance when a model was removed during evaluation.
        if (model != null) {
          ((MiaResourceImpl) model).fireContentChanged();
        }
      }
      // resource event code sent once the rule set has been evaluated
      sendResourceEventNotification(11);
    }
  }

  private ContextEntry getEntry(ModelID modelRef) {
    // Null when the variable holds no entry yet.
    return (ContextEntry) getValue(getVariableName(modelRef));
  }

  public String getKind() {
    return kind();
  }

  public String getKinds() {
    return kinds();
  }

  @Override
  public MiaResource getModel(ModelID modelRef) {
    ContextEntry entry = getEntry(modelRef);
    if (entry != null) {
      MiaResource model = entry.getModel();
      // While the context is locked the bound model is returned without the removal and metamodel
      // checks.
      if (model != null && !isLocked()) {
        if (model.isRemoved()) {
          entry.setModel(null);
          return null;
        }
        // Drops the model when it no longer matches the declared metamodel.
        MetamodelDefinition metamodel =
          getRuleSet().getModelDeclaration(modelRef).getMetaModel();
        // A declaration without a metamodel never keeps a model bound.
        if (metamodel == null
          || !((Object) model.getMetamodelDefinition()).equals(metamodel)) {
          entry.setModel(null);
          return null;
        }
      }
      return model;
    }
    return null;
  }

  /**
   * @return The reloadModel flag of the model ID, <code>false</code> if
   *   none is set.
   */
  public boolean getReloadModel(ModelID modelRef) {
    ContextEntry entry = getEntry(modelRef);
    if (entry != null) { return entry.getReloadModel(); }
    else {
      return false;
    }
  }

  /**
   * Returns the name of the context variable holding the model ID.
   * @param modelID The model ID to retrieve the name from.
   * @return The variable name.
   */
  private String getVariableName(ModelID modelID) {
    return modelID.getID();
  }

  @Override
  public boolean hasModel(ModelID modelID) {
    return hasVariable(modelID.getID());
  }

  /**
   * @return The kind of the object.
   */
  public static final String kind() {
    return RuleSet.kind() + " parameters";
  }

  /**
   * @return The kinds of the object.
   */
  public static final String kinds() {
    return RuleSet.kinds() + " parameters";
  }

  /**
   * Assigns a new model to a model ID.
   * 
   * @param modelRef The reference of the property variable to set.
   * @param model The new value of the variable.
   * @param reloadModel The new value of the reloadModel flag.
   */
  public void setModel(ModelID modelRef, MiaResource model, boolean reloadModel) {
    // Replaces the whole entry, so the model and its reload flag are always set together.
    setValue(modelRef.getID(), new ContextEntry(model, reloadModel));
  }

  @Override
  public Project getProject() {
    return getRuleSet().getProject();
  }

  @Override
  public String getTraceID() {
    // Generated once per context and then kept, so every trace of this context shares one ID.
    if (fTraceID == null) {
      fTraceID = UUID.randomUUID().toString() ;
    }
    return fTraceID ;
  }
}
