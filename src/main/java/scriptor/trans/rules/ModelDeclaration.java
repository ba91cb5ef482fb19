package scriptor.trans.rules;

import com.mia.metamodel.MetamodelDefinition;

import java.util.ArrayList;
import java.util.List;

import scriptor.trans.common.DirectionKind;
import scriptor.trans.rules.internal.ResolvableContainer;

/**
 * Class to represent/save the model declarations
 */
public class ModelDeclaration extends ResolvableContainer implements IModelDeclaration {
  /** Property kind */
  public final static String PROPERTY_METAMODEL = "metaModel";
  /** Property kind */
  public final static String PROPERTY_MODEL_ID = "modelID";
  /** Property kind */
  public final static String PROPERTY_DIRECTION = "direction";
  /** Property kind */
  public final static String PROPERTY_INTERNAL_MODELS = "direction";
  /** The model ID */
  private ModelID modelID;
  /** The metamodel ID */
  private String metaModelID;
  /** The model direction */
  private DirectionKind direction;
  /** The loaded metamodel */
  private MetamodelDefinition metaModel;
  /** The list of models internal to this model */
  private List<ModelDeclaration> internalModelDeclarations;

  /**
   * Constructor for ModelDeclaration.
   * @param projectUnit the project unit - can't be null.
   */
  ModelDeclaration(ProjectUnit projectUnit, String metaModelID, ModelID modelID, DirectionKind direction, List<ModelDeclaration> internalModelDeclarations, ResolvableContainer parent) {
    // The resolve manager comes from the project unit, so the unit must be set up before any
    // declaration is built; the parent may be the unit itself or an enclosing model declaration.
    super(projectUnit.getResolveManager(), parent);
    // Goes through the setters, so each value is checked and fires its own change event;
    // setModelID registers the ID with the unit, and it throws if the ID is null or already
    // declared.
    setProperties(metaModelID, modelID, direction);
    setInternalModels(internalModelDeclarations);
  }

  /**
   * Removes this declaration from its unit when it is a top-level declaration.
   */
  protected void basicRemove() {
    // Internal models have a ModelDeclaration as container, so only top-level declarations are
    // detached from the unit here.
    if (getContainer().equals(getUnit()))
      getUnit().removeDeclaration(this);
  }

  public ModelDeclaration copy(ModelDeclarationUnit unit, int index) {
    boolean idIsValid;
    ModelID modelID = getModelID();
    // Picks a free ID by appending "_1", "_2", ... to the original ID; for example, with "in" and
    // "in_1" taken, the copy gets "in_2". Each suffix is tried on the original ID, never on a
    // suffixed one.
    idIsValid = !unit.hasModelID(modelID);
    int i = 1;
    while (!idIsValid) {
      ModelID newModelID = ModelID.parse(modelID.getID() + '_' + i);
      if (!unit.hasModelID(newModelID)) {
        idIsValid = true;
        modelID = newModelID;
      }
      i++;
    }
    // Internal models are copied as plain infos with their own free IDs; the unit builds the
    // declarations and gives them this copy's direction.
    List<ModelDeclarationUnit.InternalModelBasicInfos> internalModelCopies = new ArrayList<ModelDeclarationUnit.InternalModelBasicInfos>(getInternalModelDeclarations().size());
    for (ModelDeclaration internalModel : getInternalModelDeclarations()) {
      internalModelCopies.add(createCopy(internalModel, unit));
    }
    // The suffixing above only checks IDs already in the unit, so two internal copies given the
    // same new ID make this call throw IllegalArgumentException.
    return unit.addModelDeclaration(index, getMetaModelID(), modelID, getDirection(), internalModelCopies);
  }

  /**
   * Same ID search as in copy, applied recursively; the direction is not stored in the infos,
   * because the unit gives each internal model its top-level direction.
   */
  private ModelDeclarationUnit.InternalModelBasicInfos createCopy(ModelDeclaration modelDeclaration, ModelDeclarationUnit unit) {
    boolean idIsValid;
    ModelID modelID = modelDeclaration.getModelID();
    idIsValid = !unit.hasModelID(modelID);
    int i = 1;
    while (!idIsValid) {
      ModelID newModelID = ModelID.parse(modelID.getID() + '_' + i);
      if (!unit.hasModelID(newModelID)) {
        idIsValid = true;
        modelID = newModelID;
      }
      i++;
    }
    List<ModelDeclarationUnit.InternalModelBasicInfos> internalModelCopies = new ArrayList<ModelDeclarationUnit.InternalModelBasicInfos>(modelDeclaration.getInternalModelDeclarations().size());
    for (ModelDeclaration internalModel : modelDeclaration.getInternalModelDeclarations()) {
      internalModelCopies.add(createCopy(internalModel, unit));
    }
    return new ModelDeclarationUnit.InternalModelBasicInfos(modelDeclaration.metaModelID, modelID, internalModelCopies);
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object o) {
    if (o instanceof ModelDeclaration) {
      ModelDeclaration other = (ModelDeclaration)o;
      // getMetaModelID never returns null, so this comparison cannot throw. Internal models, the
      // unit and the parent play no part in equality.
      if (!getMetaModelID().equals(other.getMetaModelID())) {
        return false;
      }
      // Two null model IDs count as equal; a null on one side only does not.
      if (getModelID() != null && other.getModelID() != null) {
        if (!getModelID().equals(other.getModelID())) {
          return false;
        }
      }
      else if (getModelID() != other.getModelID()) {
        return false;
      }
      if (direction != other.direction) {
        return false;
      }
      return true;
    }
    return false;
  }

  /**
   * returns the direction of this model.
   * @return DirectionKind
   */
  public DirectionKind getDirection() {
    return direction;
  }

  /**
   * Returns the model metamodel.
   * @return the model metamodel. Can be null.
   */
  public MetamodelDefinition getMetaModel() {
    // The metamodel is looked up lazily and cached, and a failed lookup is retried on each call.
    // setMetaModelID clears the cache.
    if (metaModel == null) {
      metaModel = getUnit().findEnvironment(getMetaModelID());
    }
    return metaModel;
  }

  /**
   * @see IPropertySource#getKind()
   */
  public String getKind() {
    return kind();
  }

  /**
   * @see IPropertySource#getKinds()
   */
  public String getKinds() {
    return kinds();
  }

  /**
   * returns the MetaModel's ID.
   * @return String
   */
  public String getMetaModelID() {
    // A null metamodel ID is normalised to the empty string, which resolve reports as "Undefined
    // metamodel".
    if (metaModelID == null) {
      metaModelID = "";
    }
    return metaModelID;
  }

  /**
   * returns the model's ID.
   * @return ModelID
   */
  public ModelID getModelID() {
    return modelID;
  }

  /**
   * @see scriptor.expr.common.core.plugins.resources.INamedDeclaration#getQualifiedName()
   */
  public String getQualifiedName() {
    return getUnit().getQualifiedName();
  }

  /**
   * Counts all the internal model declarations, recursively.
   */
  public int getAllSubElementsCount() {
    // Counts every descendant, not only direct children: a model with two internal models, one of
    // which has three of its own, gives 5.
    int count = 0;
    for (ModelDeclaration internalModelDeclaration : getInternalModelDeclarations()) {
      ++count;
      count += internalModelDeclaration.getAllSubElementsCount();
    }
    return count;
  }

  /**
   * Returns the internal model declarations.
   */
  public List basicGetContainedElements() {
    return getInternalModelDeclarations();
  }

  /**
   * @see IParentElement#getSubElementsCount()
   */
  public int getSubElementsCount() {
    return getInternalModelDeclarations().size();
  }

  /**
   * Returns the unit containing this declaration, going up through the parent models.
   */
  public ModelDeclarationUnit getUnit() {
    // Recherche du container Unit
    ResolvableContainer parent = getContainer();
    // Internal models are nested under other declarations, so the walk climbs to the first
    // container that is not a ModelDeclaration and casts it to the unit. A different root would
    // throw ClassCastException.
    while (parent instanceof ModelDeclaration) {
      parent = ((ModelDeclaration)parent).getContainer();
    }
    return (ModelDeclarationUnit)parent;
  }

  /**
   * returns whether this container has a current metamodel.
   * @return boolean
   */
  public boolean hasMetaModel() {
    if (getMetaModel() != null) {
      return true;
    }
    return false;
  }

  /**
   * A model declaration is always lightweight resolvable.
   */
  public final boolean isLightweightResolvable() {
    return true;
  }

  /**
   * The kind of this object.
   * @return String
   */
  public static String kind() {
    return "Model Declaration";
  }

  /**
   * The kinds of this object.
   * @return String
   */
  public static String kinds() {
    return "Model Declarations";
  }

  /**
   * Checks the metamodel ID, the model ID and the metamodel of this declaration.
   */
  public boolean resolve() {
    // The checks run in this order so that the first missing piece is the one reported; lastError
    // is cleared only when all three pass.
    if (getMetaModelID().toString().length() == 0) {
      setLastError(TypedResolveException.newProjectError(this, "Undefined metamodel for " + getKind() + " " + toString()));
      return false;
    }
    if (getModelID() == null) {
      setLastError(TypedResolveException.newProjectError(this, "Undefined model ID for " + getKind() + " " + toString()));
      return false;
    }
    if (getMetaModel() == null) {
      setLastError(TypedResolveException.newProjectError(this, "Unable to load metamodel \"" + (getMetaModel() == null ? getMetaModelID() : getMetaModel().getName()) + "\". Please check your metamodels installation"));
      return false;
    }
    setLastError(null);
    return true;
  }

  /**
   * sets the direction.
   * @param newDirection the DirectionKind.
   * @return boolean true if ok, false if the modification wasn't done.
   */
  public boolean setDirection(DirectionKind newDirection) {
    // A null current direction always counts as a change, so setting null over null still fires an
    // event.
    if (getDirection() != null && getDirection().equals(newDirection))
      return false;

    // The no-change check comes first, so assigning an equal value works even when the declaration
    // cannot be modified.
    checkCanModify();
    DirectionKind oldDirection = direction;
    direction = newDirection;
    firePropertyChanged(PROPERTY_DIRECTION, true, oldDirection, newDirection);
    hasBeenModified();
    return true;
  }

  /**
   * Sets the metamodel ID
   * @param newMetaModelID the metamodel ID
   * @return boolean if the modification was done.
   */
  public boolean setMetaModelID(String newMetaModelID) {
    if (getMetaModelID().equals(newMetaModelID)) {
      return false;
    }
    checkCanModify();
    String oldGeneratorID = metaModelID;
    metaModelID = newMetaModelID;
    // The cached metamodel belongs to the old ID and must be dropped so getMetaModel looks it up
    // again.
    metaModel = null;
    firePropertyChanged(PROPERTY_METAMODEL, true, oldGeneratorID, newMetaModelID);
    hasBeenModified();
    return true;
  }

  /**
   * Sets the model ID
   * @param newModelID the modelID
   * @return boolean if the modification was done.
   */
  public boolean setModelID(ModelID newModelID) {
    // Like the other setters, an equal value returns early, before the modify check and before the
    // unit's uniqueness check, which would otherwise reject the current ID as already defined.
    if (modelID != null && modelID.equals(newModelID)) {
      return false;
    }
    checkCanModify();
    // Throws IllegalArgumentException on a null or already-used ID before any state changes. The
    // unit's ID map is then rekeyed to keep it in step with this field.
    getUnit().ensureModelDeclarationIsValid(newModelID);
    ModelID oldModelID = modelID;
    modelID = newModelID;
    getUnit().declarationChanged(this, oldModelID, newModelID);
    firePropertyChanged(PROPERTY_MODEL_ID, true, oldModelID, newModelID);
    hasBeenModified();
    return true;
  }

  /**
   * Sets all properties of the model.
   * @param metaModelId
   * @param id
   * @param direction
   * @return boolean if the modification was done.
   */
  public boolean setProperties(String metaModelId, ModelID id, DirectionKind direction) {
    boolean modified = false;
    // Resolving is switched off while the three properties change together so no partial state is
    // resolved; finally restores the earlier flag even if a setter throws.
    boolean isResolvable = isResolvable();
    try {
      setResolvable(false);
      // The setter is called first so that every setter runs; with "modified ||" first, the
      // setters after the first change would be skipped.
      modified = setMetaModelID(metaModelId) || modified;
      modified = setModelID(id) || modified;
      modified = setDirection(direction) || modified;
    }
    finally {
      setResolvable(isResolvable);
      if (modified) {
        // A single "name" event tells listeners that toString, which is built from all three
        // properties, may have changed.
        firePropertyChanged("name", true, null, null);
      }
    }
    return modified;
  }

  /**
   * Set the models that are internal to this model
   * @param internalModelDeclarations
   */
  public void setInternalModels(List<ModelDeclaration> internalModelDeclarations){
    checkCanModify();
    // The given list is stored as-is and not copied. addModelDeclaration fills that same list
    // after the constructor has run.
    this.internalModelDeclarations = internalModelDeclarations;
    firePropertyChanged(PROPERTY_INTERNAL_MODELS, true, null, direction);
    hasBeenModified();
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuffer text = new StringBuffer();
    if (getMetaModel() != null) {
      // A resolved metamodel name is preferred over the raw ID; an empty ID adds no prefix.
      // Example: "UML - in (IN)", or " (null)" when nothing is set.
      text.append(getMetaModel().getName() + " - ");
    } else if (getMetaModelID().length() > 0){
      text.append(getMetaModelID() + " - ");
    }

    if (getModelID() != null) {
      text.append(getModelID());
    }
    text.append(" (" + getDirection() + ")" );
    return text.toString();
  }

  /**
   * Returns the internal models
   * @return the list of the internal model declarations, never null.
   */
  public List<ModelDeclaration> getInternalModelDeclarations() {
    // A new list is created on first use, so callers can iterate or add to it without a null
    // check.
    if (internalModelDeclarations == null) {
      internalModelDeclarations = new ArrayList<ModelDeclaration>();
    }
    return internalModelDeclarations;
  }
}
