/*
 * Value snapshot of a scenario element: its kind, model ID or called rule set, the element it was
 * taken from, and the model mapping of a call. valueOf picks the IO-element or rule-set-call
 * constructor, and addScenarioElement in Scenario turns such a snapshot back into a real element.
 * Equality and hashing use only kind, called rule set and model ID, so snapshots of different
 * elements with the same values compare equal.
 */
package scriptor.trans.rules;

import com.mia.common.util.IteratorUtils;

import java.util.Collections;
import java.util.List;

public class ScenarioElementInfo {
  
  private final String fKind;
  private ModelID fModelID;
  private RuleSet fCall;
  private final ScenarioElement fOriginaElement;
  private List<ModelID> fMapping;
  
  public ScenarioElementInfo(String kind, ModelID modelID, RuleSet call, ScenarioElement originalElement, List<ModelID> mapping) {
    super();
    fKind = kind;
    fModelID = modelID;
    fCall = call;
    fOriginaElement = originalElement;
    fMapping = mapping;
  }
  
  public ScenarioElementInfo(ScenarioIOElement element) {
    // IO elements have no called rule set and get an empty, immutable mapping list.
    this(element.getKind(), element.getModelID(), null, element, Collections.EMPTY_LIST);
  }
  
  public ScenarioElementInfo(ScenarioRuleSetCall call) {
    // Copies the call's current mapping into a list, so later changes to the call's mapping do not
    // reach this snapshot.
    this(call.getKind(), null, call.getCalledRuleSet(), call, IteratorUtils.toList(call.getModelMapping().getModelIDs()));
  }

  public String getKind() {
    return fKind;
  }
  
  public ModelID getModelID() {
    return fModelID;
  }

  public void setModelID(ModelID modelID) {
    this.fModelID = modelID;
  }

  public void setCalledRuleSet(RuleSet aRuleSet) {
    this.fCall = aRuleSet;
  }
  
  public RuleSet getCalledRuleSet() {
    return fCall;
  }
  
  public ScenarioElement getOriginalElement() {
    return fOriginaElement;
  }
  
  /**
   * Any element that is not an IO element is cast to ScenarioRuleSetCall.
   */
  public static ScenarioElementInfo valueOf(ScenarioElement element) {
    ScenarioElementInfo info;
    if (element instanceof ScenarioIOElement) {
      info = new ScenarioElementInfo((ScenarioIOElement)element);
    }
    else {
      info = new ScenarioElementInfo((ScenarioRuleSetCall)element);
    }
    return info;
  }

  /**
   * Decided by the kind string alone, not by the type of the original element.
   */
  public boolean isIOElement() {
    if (ScenarioLoadModel.kind().equals(fKind) || ScenarioWriteModel.kind().equals(fKind)) {
      return true;
    }
    return false;
  }

  /**
   * Built from the same three fields as equals, keeping the two consistent; the original element
   * and the mapping are left out.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((fCall == null) ? 0 : fCall.hashCode());
    result = prime * result + ((fKind == null) ? 0 : fKind.hashCode());
    result = prime * result + ((fModelID == null) ? 0 : fModelID.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    ScenarioElementInfo other = (ScenarioElementInfo) obj;
    if (fCall == null) {
      if (other.fCall != null)
        return false;
    } else if (!fCall.equals(other.fCall))
      return false;
    if (fKind == null) {
      if (other.fKind != null)
        return false;
    } else if (!fKind.equals(other.fKind))
      return false;
    if (fModelID == null) {
      if (other.fModelID != null)
        return false;
    } else if (!fModelID.equals(other.fModelID))
      return false;
    return true;
  }

  public List<ModelID> getMapping() {
    return fMapping;
  }

  public void setMapping(List<ModelID> mapping) {
    this.fMapping = mapping;
  }
}
