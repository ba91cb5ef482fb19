/*
 * Holds an ordered list of scenario elements (model loads, model writes and rule-set calls) and
 * runs them in order against an EvaluationManager. Elements are added through the add* commands,
 * which check the index, mark the scenario modified and register the element with the resolve
 * manager; bind() later resolves them all. During evaluation, each run of consecutive write
 * elements has its URIs updated before any of them is evaluated. After each rule-set call, when a
 * launch context is given, models the call used and no later step needs are removed from the
 * resource set.
 */
package scriptor.trans.rules;

import com.mia.common.util.Strings;
import com.mia.core.util.Filter;
import com.mia.core.util.FilteredIterator;
import com.mia.openapi.trans.LocalContext;
import com.mia.resource.MiaResource;
import com.mia.resource.MiaResourceSet;
import com.mia.studio.kernel.compiler.ImportSet;
import com.mia.studio.transformation.internal.launch.EvaluationScenarioLaunchContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Scenario extends ModelDeclarationUnit {

  
  /**
   * Created lazily by basicGetScenarioElements; all other code reads it through that method so it
   * is never seen as null.
   */
  private List<ScenarioElement> scenarioElements;
  

  /**
   * Passing a null launch context means evaluationCompleted never frees any model.
   */
  public void evaluate(EvaluationManager manager) throws EvaluationException {
    evaluate(manager, null);
  }
  
  /**
   * Clears the previous error before resolving each element in list order.
   */
  public void bind() {
    setLastError(null);
    for(ScenarioElement element:basicGetScenarioElements()) {
      element.resolve();
    }
  }

  /**
   * Announces the start, evaluates each element in list order, then announces the end; on an
   * EvaluationException this scenario is added to its stack and it is rethrown, so
   * fireScenarioEvaluated is not reached.
   */
  public void evaluate(EvaluationManager manager,
      EvaluationScenarioLaunchContext context) throws EvaluationException {
    try {
      manager.fireScenarioAboutToEvaluate(this);
      Iterator<ScenarioElement> i = basicGetScenarioElements().iterator();
      while(i.hasNext()) {
        ScenarioElement element = i.next();
        // A write element starts a batch: the inner loop takes every following write element as
        // well, and stops on the first element of another kind or at the end of the list.
        if (element instanceof ScenarioWriteModel) {
          List<ScenarioWriteModel> writeElts = new ArrayList<ScenarioWriteModel>();
          ScenarioElement next = element;
          while(next instanceof ScenarioWriteModel) {
            ((ScenarioWriteModel)next).updateURI(manager);
            writeElts.add((ScenarioWriteModel)next);
            if (i.hasNext()) {
              next = i.next(); 
            }
            else {
              next = null;
            }
          }
          for(ScenarioWriteModel elt:writeElts) {
            elt.evaluate(manager);
            evaluationCompleted(elt, context, manager.getScriptor().getMiaResourceSet());
          }
          // The element that ended the batch has already been taken from the iterator, so it must
          // be evaluated here or the outer loop would skip it.
          if (next != null) {
            next.evaluate(manager);
            evaluationCompleted(next, context, manager.getScriptor().getMiaResourceSet());
          }
        }
        else {
          element.evaluate(manager);
          evaluationCompleted(element, context, manager.getScriptor().getMiaResourceSet());
        }
      }
      manager.fireScenarioEvaluated(this);
    }
    catch (EvaluationException e) {
      e.fillStack(this);
      throw e;
    }
  }

  /**
   * Resets the modified flag so that a freshly constructed scenario starts unmodified.
   */
  Scenario(Project project, String name) {
    super(project, name);
    setModified(false);
  }
  
  
  /* ---------- Commands --------------- */
  public ScenarioRuleSetCall addCall(int index, String ruleSetName) {
    // Index may range from 0 to the current size; an index equal to the size appends.
    checkCanModify();
    if (index > basicGetScenarioElements().size() || index < 0)
      throw new IndexOutOfBoundsException("Invalid index " + index + " for adding " + ScenarioRuleSetCall.kind());
    ensureCallIsValid(ruleSetName);
    ScenarioRuleSetCall call = new ScenarioRuleSetCall(this, ruleSetName);
    basicGetScenarioElements().add(index, call);
    hasBeenModified();
    // Registered with the resolve manager so the called rule set can be resolved later, as bind()
    // does for every element.
    getResolveManager().add(call);
    return call;
  }

  public ScenarioRuleSetCall addCall(int index, RuleSet calledRuleSet) {
    checkCanModify();
    if (index > basicGetScenarioElements().size() || index < 0)
      throw new IndexOutOfBoundsException("Invalid index " + index + " for adding " + ScenarioRuleSetCall.kind());
    ensureCallIsValid(calledRuleSet);
    ScenarioRuleSetCall call = new ScenarioRuleSetCall(this, calledRuleSet);
    basicGetScenarioElements().add(index, call);
    hasBeenModified();
    getResolveManager().add(call);
    return call;
  }

  /**
   * Appends by passing the current size as the index.
   */
  public ScenarioRuleSetCall addCall(String ruleSetName) {
    return addCall(basicGetScenarioElements().size(), ruleSetName);
  }

  public ScenarioRuleSetCall addCall(RuleSet calledRuleSet) {
    return addCall(basicGetScenarioElements().size(), calledRuleSet);
  }

  public ScenarioLoadModel addLoadModel(int index, ModelID modelID) {
    checkCanModify();
    if (index > basicGetScenarioElements().size() || index < 0)
      throw new IndexOutOfBoundsException("Invalid index " + index + " for adding " + ScenarioLoadModel.kind());
    ScenarioLoadModel loadModel = new ScenarioLoadModel(this, modelID);
    basicGetScenarioElements().add(index, loadModel);
    hasBeenModified();
    // When a launch context is attached, it is told the insertion index so its own view of the
    // elements stays in step.
    if (getEvaluationContext() != null) {
      ((EvaluationScenarioLaunchContext)getEvaluationContext()).elementAdded(index, loadModel);
    }
    getResolveManager().add(loadModel);
    return loadModel;
  }
  
  public ScenarioLoadModel addLoadModel(ModelID modelID) {
    return addLoadModel(basicGetScenarioElements().size(), modelID);
  }
  
  public ScenarioWriteModel addWriteModel(int index, ModelID modelID) {
    checkCanModify();
    if (index > basicGetScenarioElements().size() || index < 0)
      throw new IndexOutOfBoundsException("Invalid index " + index + " for adding " + ScenarioWriteModel.kind());
    ScenarioWriteModel writeModel = new ScenarioWriteModel(this, modelID);
    basicGetScenarioElements().add(index, writeModel);
    hasBeenModified();
    // Same launch-context notification as for a load element.
    if (getEvaluationContext() != null) {
      ((EvaluationScenarioLaunchContext)getEvaluationContext()).elementAdded(index, writeModel);
    }
    getResolveManager().add(writeModel);
    return writeModel;
  }

  public ScenarioWriteModel addWriteModel(ModelID modelID) {
    return addWriteModel(basicGetScenarioElements().size(), modelID);
  }

  /* ---------- get and basic get ------------ */
  private List<ScenarioElement> basicGetScenarioElements() {
    if (scenarioElements == null) {
      scenarioElements = new ArrayList<ScenarioElement>(0);
    }
    return scenarioElements;
  }
  
  
  /* ---------- Artefact's abstract methods ------------ */

  @Override
  public boolean canManageImports() {
    return false;
  }
  
  @Override
  public boolean canManageServices() {
    return false;
  }
    
  @Override
  protected EvaluationContext createEvaluationContext() {
    return null;
  }

  protected ImportSet createServiceImportSet() {
    throw new UnsupportedOperationException();
  }

  
  /* ---------- Scenario's specific methods ------------ */

  private void ensureCallIsValid(String calledRuleSetName) {
  }
  
  private void ensureCallIsValid(RuleSet ruleSet) {
  }
  
  /**
   * Counts this scenario's own elements on top of whatever the superclass counts.
   */
  @Override
  public int getAllSubElementsCount() {
    int count = 0;
    count += super.getAllSubElementsCount();
    count += basicGetScenarioElements().size();
    return count;
  }
  
  public List<RuleSet> getCallableRuleSets() {
    return getProject().getCallableRuleSets(getArtefact());
  }
  
  /**
   * Superclass elements come first, then the scenario elements in their list order.
   */
  @Override
  protected List basicGetContainedElements() {
    List elements = new java.util.ArrayList();
    elements.addAll(super.basicGetContainedElements());
    elements.addAll(basicGetScenarioElements());
    return elements;
  }
  
  public static final String getDefaultFileExtension() {
    return "scn";
  }

  /**
   * The filter maps every element that is not an IO element to null.
   */
  public Iterator<ScenarioIOElement> getIOScenarioElements() {
    return new FilteredIterator(basicGetScenarioElements().iterator(),
      new Filter() {
        public Object filter(Object o) {
          return (o instanceof ScenarioIOElement) ? (ScenarioIOElement)o : null;
        }
      });
    
  }
  
  @Override
  public String getKind() {
    return kind();
  }

  @Override
  public String getKinds() {
    return kinds();
  }
  
  @Override
  public LocalContext getLocalContext() {
    return EMPTY_LOCAL_CONTEXT;
  }

  /**
   * Collects each resolved called rule set once; calls whose rule set is still null are left out.
   */
  @Override
  public Set<RuleSet> getPotentialCalledObjects() {
    Set<RuleSet> calls = new HashSet<RuleSet>();
    Iterator<ScenarioElement> i = basicGetScenarioElements().iterator();
    while(i.hasNext()) {
      ScenarioElement element = i.next();
      if (element instanceof ScenarioRuleSetCall) {
        ScenarioRuleSetCall call = (ScenarioRuleSetCall) element;
        if (call.getCalledRuleSet() != null) {
          calls.add(call.getCalledRuleSet());
        }
      }
    }
    return calls;
  }

  /**
   * Read-only view, so callers change the list only through the add commands and removeElement.
   */
  public List<ScenarioElement> getScenarioElements() {
    return Collections.unmodifiableList(basicGetScenarioElements());
  }
  
  @Override
  public int getSubElementsCount() {
    int count = 0;
    count += super.getSubElementsCount();
    count += basicGetScenarioElements().size();
    return count;
  }
  
  public int indexOf(ScenarioElement element) {
    return basicGetScenarioElements().indexOf(element);
  }

  public static final String kind() {
    return "Scenario";
  }

  public static final String kinds() {
    return "Scenarios";
  }
  
  /**
   * Removes the first occurrence; an IO element is also reported to the launch context when one is
   * attached, the counterpart of elementAdded in the add commands.
   */
  void removeElement(ScenarioElement element) {
    basicGetScenarioElements().remove(element);
    if ((element instanceof ScenarioIOElement) && getEvaluationContext() != null) {
      ((EvaluationScenarioLaunchContext)getEvaluationContext()).elementRemoved((ScenarioIOElement)element);
    }
  }
  public boolean resolve() {
    return true;
  }

  
  // need to check if we can clear the memory after evaluating this element
  private void evaluationCompleted(ScenarioElement element,
    EvaluationScenarioLaunchContext context, MiaResourceSet resourceSet) {
    if ((element instanceof ScenarioRuleSetCall) && context != null) {
      ScenarioRuleSetCall ruleSetCall = (ScenarioRuleSetCall)element;
      Iterator itModelUsed = ruleSetCall.getModelMapping().getModelIDs();
      while(itModelUsed.hasNext()) {
        ModelID modelID = (ModelID) itModelUsed.next();
        if (canBeGarbaged(modelID, ruleSetCall, context)) {
          MiaResource model = context.getModel(modelID);
          resourceSet.removeModel(model);
        }
      }
    }
  }

  /**
   * A model is kept if any load element anywhere in the list loads it and is not a system model,
   * or if, after the given call's position, a write element writes it or another call maps it. For
   * [Call X maps M, Write M], Write M follows X, so M is kept; for [Call X maps M, Call Y maps N]
   * with no non-system load of M, M can be removed. If the call is not in the list its index is
   * -1, so every element counts as later.
   */
  private boolean canBeGarbaged(ModelID modelID, ScenarioRuleSetCall lastRuleSetCall, EvaluationScenarioLaunchContext context) {
    if (context == null) {
      return false;
    }
    for(int i = 0; i < basicGetScenarioElements().size(); i++) {
      ScenarioElement element = basicGetScenarioElements().get(i);
      if (element instanceof ScenarioLoadModel) {
        ScenarioLoadModel scenarioLoadModel = (ScenarioLoadModel) element;
        if (scenarioLoadModel.getModelID().equals(modelID) && context.isSystemModel(scenarioLoadModel) == false) {
        // means that the model was in the memory before, and that now it has to be regenerated
          return false;
        }
      }
      if (i > indexOf(lastRuleSetCall)) {
        if ((element instanceof ScenarioWriteModel) && 
         ((ScenarioWriteModel)element).getModelID().equals(modelID)) {
          return false;
        }
        if (element instanceof ScenarioRuleSetCall) {
          ScenarioRuleSetCall aRuleSetCall = (ScenarioRuleSetCall) element;
          for(Iterator itModelsMapped = aRuleSetCall.getModelMapping().getModelIDs(); itModelsMapped.hasNext(); ) {
            if (((ModelID) itModelsMapped.next()).equals(modelID)) {
              return false;
            }
          }
        }
      }
    }
    return true;
  }
  
  /**
   * An empty or null name yields null; otherwise the first element whose qualified name matches is
   * returned.
   */
  public ScenarioElement getElementByQualifiedName(String name) {
    ScenarioElement element = null;
    if (!Strings.isEmpty(name)) {
      for(Iterator i = basicGetScenarioElements().iterator(); i.hasNext(); ) {
        ScenarioElement elt = (ScenarioElement) i.next();
        if (name.equals(elt.getQualifiedName())) {
          element = elt;
          break;
        }
      }
    }
    return element;
  }

  /**
   * Rebuilds an element from its info by dispatching on the kind string and appending it at the
   * end; an unknown kind adds nothing.
   */
  public void addScenarioElement(ScenarioElementInfo info) {
    if (ScenarioWriteModel.kind().equals(info.getKind())){
      this.addWriteModel(info.getModelID());
    } else if (ScenarioLoadModel.kind().equals(info.getKind())) {
      this.addLoadModel(info.getModelID());
    } else if (ScenarioRuleSetCall.kind().equals(info.getKind())) {
        ScenarioRuleSetCall call = this.addCall(info.getCalledRuleSet());
        List<ModelID> mapping = info.getMapping();
        if (mapping != null) {
        // Copies mapping entries only for positions that exist in both lists: with 3 top model
        // declarations and a mapping of 2, positions 0 and 1 are set and position 2 keeps its
        // default.
        for (int i = 0; i < call.getCalledRuleSet().getTopModelDeclarations().size(); i++) {
          if (i < mapping.size()) {
            call.getModelMapping().setModelID(i, mapping.get(i));
          }
        }
      }
    }
  }
}
