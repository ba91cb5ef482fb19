package scriptor.trans.rules;

import com.mia.core.util.Filter;
import com.mia.core.util.FilteredIterator;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.resource.NoSuchMetaObjectException;
import com.mia.studio.common.core.internal.utils.DebugUtils;
import com.mia.studio.kernel.compiler.ImportSet;
import com.mia.studio.transformation.MiaTransformationPlugin;
import com.mia.studio.transformation.compilation.internal.exported.CompilationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;

import scriptor.trans.common.DirectionKind;

/**
 * This class is the base class for the Unit to record model declarations.
 */
public abstract class ModelDeclarationUnit extends ProjectUnit implements Evaluable {
  /**
   * ImportSet of this Unit.
   */
  private ImportSet importSet;
  /**
   * The top-level model declarations.
   */
  private List<ModelDeclaration> modelDeclarations;
  /**
   * Map for ModelID <-> ModelDeclaration, null if there is no cache.
   */
  private Map<ModelID, ModelDeclaration> globalIdsToModelDeclarationMap;
  /**
   * The evaluation context, constructed by subclasses.
   */
  private EvaluationContext evaluationContext;

  /**
   * Intern class that contains basic informations about a modelDeclaration. This class is use by the class 
   * ModelDeclaration to save the internal models in files.
   */
  public static class InternalModelBasicInfos {
    /** The metamodel ID used for the internal model */
    public String metaModelID;
    /** The model ID of the internal model */
    public ModelID modelID;
    /** The list of the models inside this internal model **/
    public List<InternalModelBasicInfos> internalModelsInfos;

    /**
     * The list is stored as given; a null list is treated as no internal models wherever it is
     * read.
     */
    public InternalModelBasicInfos(String metaModelID, ModelID modelID, List<InternalModelBasicInfos> internalModelsInfos) {
      this.internalModelsInfos = internalModelsInfos;
      this.metaModelID = metaModelID;
      this.modelID = modelID;
    }

    /**
     * Recursive snapshot of the whole subtree of internal models. The direction is not stored,
     * since internal models take their parent's direction when recreated.
     */
    public InternalModelBasicInfos(ModelDeclaration modelDeclaration) {
      this.metaModelID = modelDeclaration.getMetaModelID();
      this.modelID = modelDeclaration.getModelID();
      internalModelsInfos = new ArrayList<InternalModelBasicInfos>();
      for (ModelDeclaration internalModel : modelDeclaration.getInternalModelDeclarations()) {
        InternalModelBasicInfos internalModelBasicInfos = new InternalModelBasicInfos(internalModel);
        internalModelsInfos.add(internalModelBasicInfos);
      }
    }

    @Override
    public String toString() {
      return metaModelID + '/' + modelID;
    }
  }

  /**
   * Constructor for ModelDeclarationUnit.
   * @param parentProject the parent project
   * @param projectSubPackagePath the name of this Unit.
   */
  ModelDeclarationUnit(Project parentProject, String projectSubPackagePath) {
    super(parentProject, projectSubPackagePath);
  }

  /**
   * Adds a model declaration to this unit.
   * @param index : index of the model declaration, BEETWEEN other model declarations.
   * @param newMetaModelID the metamodel id.
   * @param newModelID the model id.
   * @param direction the direction of the model and of its internal models.
   * @param internalModelsInfos the internal models to create.
   * @return ModelDeclaration The added model.
   * @throws IndexOutOfBoundsException if the index is not valid (before 0 or after the end of all the model declarations).
   * @throws IllegalArgumentException if the model ID is empty or already defined.
   */
  public ModelDeclaration addModelDeclaration(int index, String newMetaModelID, ModelID newModelID, DirectionKind direction, List<InternalModelBasicInfos> internalModelsInfos) {
    checkCanModify();
    // An index equal to size is allowed and appends at the end.
    if ((index > basicGetModelDeclarations().size()) || (index < 0)) {
      throw new IndexOutOfBoundsException("Invalid index " + index + " for adding " + ModelDeclaration.kind());
    }

    // All IDs in the tree are checked before anything is built, so an invalid or taken ID throws
    // with no changes made. IDs that repeat inside the infos themselves are also caught here.
    ensureModelDeclarationIsValid(newModelID, internalModelsInfos);
    ensureNoRepeatedIDs(newModelID, internalModelsInfos, new HashSet<ModelID>());
    // The import set is built from the declarations' metamodels, so it is dropped here and rebuilt
    // on next use.
    clearImportSet();
    List<ModelDeclaration> internalModelsDeclaration = new ArrayList<ModelDeclaration>();
    // The internal list is passed in empty and filled after construction, because each child needs
    // the new model as its parent.
    ModelDeclaration model = new ModelDeclaration(this, newMetaModelID, newModelID, direction, internalModelsDeclaration, this);

    if (internalModelsInfos != null){
      for (InternalModelBasicInfos infos : internalModelsInfos) {
        internalModelsDeclaration.add(createInternalModelDeclaration(infos, direction, model));
      }
    }

    // The global map holds every ID, internal ones included, while the top-level list gets only
    // this model. The children are already registered by createInternalModelDeclaration.
    basicGetGlobalIdsToModelMap().put(model.getModelID(), model);
    basicGetModelDeclarations().add(index, model);

    if (getEvaluationContext() != null) {
      getEvaluationContext().declarationAdded(model);
    }
    getResolveManager().add(model);

    return model;
  }

  /**
   * Adds a model declaration to the end of the list of model declarations.
   */
  public ModelDeclaration addModelDeclaration(String metaModelID, ModelID modelID, DirectionKind direction, List<InternalModelBasicInfos> internalModelsInfos) {
    return addModelDeclaration(basicGetModelDeclarations().size(), metaModelID, modelID, direction, internalModelsInfos);
  }

  /**
   * recreate the internal modelDeclaration associated to the parent.
   * @param listInternModelInfos the list of the intern models
   * @param direction the direction used
   * @param parent the parentmodel
   */
  public void recreateInternalModelDeclaration(List<InternalModelBasicInfos> listInternModelInfos, DirectionKind direction, ModelDeclaration parent) {
    ensureNoRepeatedIDs(parent.getModelID(), listInternModelInfos, new HashSet<ModelID>());
    clearImportSet();
    // The old internal models are only removed from the top-level list and the evaluation context;
    // they are not unregistered from the resolve manager.
    for (ModelDeclaration internalModel : parent.getInternalModelDeclarations()) {
      removeDeclarationFromGlobalMap(internalModel);
      basicGetModelDeclarations().remove(internalModel);
      if (getEvaluationContext() != null) {
        getEvaluationContext().declarationRemoved(internalModel);
      }
    }
    // The old internal models must be cleared before any new one is created, because their IDs
    // must leave the map first or ensureModelDeclarationIsValid would reject reused IDs.
    parent.getInternalModelDeclarations().clear();
    if (listInternModelInfos != null) {
      for (InternalModelBasicInfos infos : listInternModelInfos) {
        parent.getInternalModelDeclarations().add(createInternalModelDeclaration(infos, direction, parent));
      }
    }
  }

  /**
   * @param infos the InternalModelBasicInfos that gives the basic informations for the recreating
   * @param direction the currentdirection used
   * @param parent the parent model
   */
  private ModelDeclaration createInternalModelDeclaration(InternalModelBasicInfos infos, DirectionKind direction, ModelDeclaration parent) {
    List<ModelDeclaration> internalModelsDeclaration = new ArrayList<ModelDeclaration>();

    // Each ID is registered in the map only after its children are built, so a child that repeats
    // its ancestor's ID would pass this check; callers check the info tree with ensureNoRepeatedIDs
    // first.
    ensureModelDeclarationIsValid(infos.modelID);
    ModelDeclaration model = new ModelDeclaration(this, infos.metaModelID, infos.modelID, direction, internalModelsDeclaration, parent);

    if (infos.internalModelsInfos != null){
      for (InternalModelBasicInfos internalInfos : infos.internalModelsInfos) {
        internalModelsDeclaration.add(createInternalModelDeclaration(internalInfos, direction, model));
      }
    }

    basicGetGlobalIdsToModelMap().put(model.getModelID(), model);

    if (getEvaluationContext() != null) {
      getEvaluationContext().declarationAdded(model);
    }
    getResolveManager().add(model);
    return model;
  }

  /**
   * @return the evaluation context, or null if none exists.
   */
  private EvaluationContext basicGetEvaluationContext() {
    // Created lazily on first use; a subclass may return null, in which case creation is tried
    // again on every call.
    if (evaluationContext == null) {
      evaluationContext = createEvaluationContext();
    }
    return evaluationContext;
  }

  /**
   * Returns the globalIdsToModelDeclarationMap.
   * @return Map
   */
  private Map<ModelID, ModelDeclaration> basicGetGlobalIdsToModelMap() {
    if (globalIdsToModelDeclarationMap == null) {
      globalIdsToModelDeclarationMap = new HashMap<ModelID, ModelDeclaration>(0);
    }
    return globalIdsToModelDeclarationMap;
  }

  private List<ModelDeclaration> basicGetModelDeclarations() {
    if (modelDeclarations == null) {
      modelDeclarations = new ArrayList<ModelDeclaration>(0);
    }
    return modelDeclarations;
  }

  /**
   * Clears the import set for the Unit.
   */
  private void clearImportSet() {
    importSet = null;
  }

  /**
   * Creates a new EvaluationContext associated to this Unit.
   * @return the created EvaluationContext.
   */
  protected abstract EvaluationContext createEvaluationContext();

  /**
   * called when a model declaration changed
   * @param declaration the modelDeclaration concerned
   * @param oldModelId the old ModelID
   * @param newModelId the new modelID
   */
  void declarationChanged(ModelDeclaration declaration, ModelID oldModelId, ModelID newModelId) {
    // Removing a null old ID is harmless. When the old ID is null the declaration has only just
    // been built, so the evaluation context is not told of a change.
    basicGetGlobalIdsToModelMap().remove(oldModelId);
    basicGetGlobalIdsToModelMap().put(newModelId, declaration);
    if (oldModelId != null && getEvaluationContext() != null) {
      getEvaluationContext().declarationChanged(declaration, oldModelId, newModelId);
    }
  }

  /**
   * @param modelID
   * @throws IllegalArgumentException if the model ID is not valid.
   */
  protected void ensureModelDeclarationIsValid(ModelID modelID) {
    if (modelID == null) {
      throw new IllegalArgumentException("Cant' create a " + ModelDeclaration.kind() + " with an empty " + ModelID.kind());
    }
    if (hasModelID(modelID)) {
      throw new IllegalArgumentException(ModelDeclaration.kind() + " \"" + modelID + "\" is already defined");
    }
  }

  /**
   * @param modelID the modelID we are looking for that may contain internal models
   * @param internalModelsInfos the internalModelInfos that stores infos about internals models.
   * @throws IllegalArgumentException if the model ID is not valid.
   */
  protected void ensureModelDeclarationIsValid(ModelID modelID, List<InternalModelBasicInfos> internalModelsInfos) {
    // Recurses through the info tree, so one invalid ID anywhere rejects the whole addition.
    ensureModelDeclarationIsValid(modelID);
    if (internalModelsInfos != null) {
      for (InternalModelBasicInfos infos : internalModelsInfos) {
        ensureModelDeclarationIsValid(infos.modelID, infos.internalModelsInfos);
      }
    }
  }

  private void ensureNoRepeatedIDs(ModelID modelID, List<InternalModelBasicInfos> internalModelsInfos, Set<ModelID> seen) {
    if (!seen.add(modelID)) {
      throw new IllegalArgumentException(ModelDeclaration.kind() + " \"" + modelID + "\" is already defined");
    }
    if (internalModelsInfos != null) {
      for (InternalModelBasicInfos infos : internalModelsInfos) {
        ensureNoRepeatedIDs(infos.modelID, infos.internalModelsInfos, seen);
      }
    }
  }

  /**
   * Returns the metamodel with the given ID if one of the model declarations uses it.
   */
  public MetamodelDefinition findEnvironment(String name) {
    MetamodelDefinition result = null;
    if (name != null) {
      Iterator i = getAllModelDeclarations().iterator();
      while (i.hasNext()) {
        ModelDeclaration declaration = (ModelDeclaration)i.next();
        if (name.equals(declaration.getMetaModelID())) {
          // The metamodel is looked up only when some declaration in this unit, internal ones
          // included, uses that ID; otherwise null is returned.
          result = getProject().getManager().getScriptor().getEnvironmentManager().getMetamodel(name);
          break;
        }
      }
    }
    return result;
  }

  /**
   * @see scriptor.trans.rules.IParentElement#basicGetContainedElements()
   */
  protected List basicGetContainedElements() {
    // On récupère toutes les déclarations du projet.
    List declarations = basicGetModelDeclarations();
    List superElements = super.basicGetContainedElements();
    // Si la liste est vide, on renvoie directement les éléments de la super
    // classe.
    if (declarations.isEmpty()) {
      // Returns one of the underlying lists directly when the other list is empty; a new combined
      // list is built only when both have elements.
      return superElements;
    }
    // Si les éléments de la super classe sont vides, on renvoie juste la liste des déclarations.
    if (superElements.isEmpty()) {
      return declarations;
    }
    // Sinon, on combine les 2 listes et on les renvoie.
    List elements = new ArrayList(declarations.size() + superElements.size());
    elements.addAll(declarations);
    elements.addAll(superElements);
    return elements;
  }


  /**
   * @see scriptor.engine.compiler.ICompilerUnit#getProjectUnit()
   */
  public ProjectUnit getProjectUnit() {
    return this;
  }


  /**
   * Returns the evaluation context associated to this Unit. May be null. ONLY the children of this Unit
   * may have elements to evaluate.
   * @return EvaluationContext
   */
  public EvaluationContext getEvaluationContext() {
    // Despite the name, this always goes through the lazy creation above.
    return basicGetEvaluationContext();
  }

  /**
   * Returns the import set built from the metamodels of all the model declarations.
   */
  public ImportSet getImportSet() {
    if (importSet == null) {
      List<MetamodelDefinition> metaModels = new LinkedList<MetamodelDefinition>();
      Iterator<ModelDeclaration> i = getAllModelDeclarations().iterator();
      while (i.hasNext()) {
        ModelDeclaration modelDeclaration = i.next();
        MetamodelDefinition metamodel = modelDeclaration.getMetaModel();
        if (metamodel != null) {
          metaModels.add(metamodel);
        }
      }
      // The metamodel order follows the HashMap iteration order, not declaration order.
      // Declarations with no metamodel are skipped.
      importSet = CompilationHelper.getDefaultImportSet(metaModels.toArray(new MetamodelDefinition[metaModels.size()]));
    }
    return importSet;
  }

  /**
   * Returns the modelDeclaration matching the given ModelID.
   * @param modelID the modelID we are looking for
   * @return ModelDeclaration the corresponding model declaration, or null if it doesn't exist.
   */
  public ModelDeclaration getModelDeclaration(ModelID modelID) {
    return basicGetGlobalIdsToModelMap().get(modelID);
  }

  /**
   * Method getAllModelDeclarationIDs.
   * @return Iterator on all the ModelIDs, internal ones included.
   */
  public Iterator getAllModelDeclarationIDs() {
    return basicGetGlobalIdsToModelMap().keySet().iterator();
  }

  /**
   * Returns the model declarations that are in this file.
   * @return the list of the model declarations.
   */
  public List<ModelDeclaration> getAllModelDeclarations() {
    // A fresh copy of the map values, internal models included, in hash order; changing it leaves
    // the unit unchanged.
    List<ModelDeclaration> allModelDeclarations = new ArrayList<ModelDeclaration>(basicGetGlobalIdsToModelMap().values());
    return allModelDeclarations;
  }

  /**
   * Returns the top-level model declarations that are in this file.
   * @return the list of the model declarations.
   */
  public List<ModelDeclaration> getTopModelDeclarations() {
    return Collections.unmodifiableList(basicGetModelDeclarations());
  }

  /**
   * Method getModelDeclarationsIDs.
   * @return Iterator on the ModelIDs of the First level.
   */
  public Iterator getTopModelDeclarationsIDs() {
    // Presents the top-level declarations as their IDs, lazily.
    return new FilteredIterator(basicGetModelDeclarations().iterator(), new Filter() {
      public Object filter(Object object) {
        return ((ModelDeclaration)object).getModelID();
      }
    });
  }

  /**
   * returns whether the given model ID exists.
   * @param modelID the modelID we are looking for
   * @return boolean
   */
  public boolean hasModelID(ModelID modelID) {
    if (getModelDeclaration(modelID) != null)
      return true;
    return false;
  }

  /**
   * get the position of the modeldeclaration
   * @param modelDeclaration the modelDeclaration concerned
   * @return the position of the modelDeclaration, or -1 if it doesn't belong to the unit
   */
  public int indexOf(ModelDeclaration modelDeclaration) {
    return basicGetModelDeclarations().indexOf(modelDeclaration);
  }

  /**
   * Removes an model declaration.
   */
  void removeDeclaration(ModelDeclaration modelDeclaration) {
    // The import set is cleared here as well, because the set of metamodels may have changed.
    clearImportSet();
    removeDeclarationFromGlobalMap(modelDeclaration);
    basicGetModelDeclarations().remove(modelDeclaration);
    if (getEvaluationContext() != null) {
      getEvaluationContext().declarationRemoved(modelDeclaration);
    }
  }

  /**
   * remove the declaration from the global map
   * @param declaration the modelDeclaration to remove
   */
  void removeDeclarationFromGlobalMap(ModelDeclaration declaration) {
    // The entry is removed only if it still maps to this exact declaration, so removing a
    // declaration whose ID was taken over by another one does not remove the other one's entry.
    if (declaration == basicGetGlobalIdsToModelMap().get(declaration.getModelID())) {
      basicGetGlobalIdsToModelMap().remove(declaration.getModelID());
    }
    for (ModelDeclaration internalModel : declaration.getInternalModelDeclarations()) {
      removeDeclarationFromGlobalMap(internalModel);
    }
  }

  /**
   * Returns the ModelID whose ID is the given name, or null.
   */
  public ModelID findModelID(String name) {
    ModelID result = null;
    if (name != null) {
      // This is a linear scan over all IDs, internal ones included; when more than one ID has the
      // same text, which one is returned depends on hash order.
      Iterator i = basicGetGlobalIdsToModelMap().keySet().iterator();
      while (i.hasNext()) {
        ModelID id = (ModelID)i.next();
        if (name.equals(id.getID())) {
          result = id;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Method findMetaObject. Same as Environment but using the complete namespace of the unit, not only the
   * current module.
   */
  public EClass findMetaObject(String modelName, String metaObjectName) {
    EClass result = null;
    if (modelName != null) {
      ModelDeclaration modelDecl = null;
      Iterator i = basicGetGlobalIdsToModelMap().entrySet().iterator();
      while (i.hasNext()) {
        Map.Entry e = (Map.Entry)i.next();
        ModelID id = (ModelID)e.getKey();
        if (modelName.equals(id.getID())) {
          modelDecl = (ModelDeclaration)e.getValue();
          break;
        }
      }
      if (modelDecl != null && modelDecl.getMetaModel() != null) {
        try {
          // A missing meta-object is logged at debug level and gives null, the same result as an
          // unknown model name.
          result = modelDecl.getMetaModel().getMetaObject(metaObjectName);
        }
        catch (NoSuchMetaObjectException ex) {
          DebugUtils.debug(MiaTransformationPlugin.getDefault(), ex.getMessage());
        }
      }
    }
    return result;
  }
}
