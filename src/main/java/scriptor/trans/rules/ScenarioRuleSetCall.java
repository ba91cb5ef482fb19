/*
 * Implements a scenario step that calls a rule set by name. It stores the name or the rule set in
 * a lazily created RuleSetReference, and a ModelMapping lists the model IDs passed to the call.
 * resolve binds the reference and accepts only an error-free, top-level rule set before resolving
 * the mapping. evaluate binds again, fires about-to-call and called events around the rule set's
 * own evaluate, and turns failures into EvaluationExceptions stacked with this element. A scenario
 * call passes no context values, so the context and context mapping are shared empty objects that
 * report no variables and no errors.
 */
package scriptor.trans.rules;

import com.mia.common.ResolveException;
import com.mia.core.util.AbortedException;
import com.mia.core.util.Iterators;
import com.mia.openapi.trans.LocalContext;
import com.mia.resource.VisibilityKind;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import scriptor.trans.common.TransformationResolveManager;
import scriptor.trans.rules.internal.ProjectUnitReference;
import scriptor.trans.rules.internal.ResolvableContainer;

public class ScenarioRuleSetCall extends ResolvableContainer implements
    ScenarioElement, RuleSetCaller {

  /**
   * Reference to a rule set in the owning project, keyed by project manager, project name and the
   * rule-set kind. The supplier name is resolved into a RuleSet on demand.
   */
  static class RuleSetReference extends ProjectUnitReference {

    RuleSetReference(Project project, ScenarioRuleSetCall client,
        String supplierName) {
      super(project.getManager(), project.getName(), client,
          RuleSet.kind(), supplierName);
    }
  }

  /**
   * Shared mapping with zero entries: it resolves successfully, cannot accept variable names, has
   * no owning call, and ignores copies, listeners and removal.
   */
  private static final ContextMapping EMPTY_CONTEXT_MAPPING =
                                                              new ContextMapping() {

                                                                public int getMappingCount() {
                                                                  return 0;
                                                                }

                                                                public Iterator getVariableNames() {
                                                                  return Iterators.EMPTY_ITERATOR;
                                                                }

                                                                public boolean resolve() {
                                                                  return true;
                                                                }

                                                                public void copyFrom(
                                                                    ContextMapping contextMapping) {
                                                                }

                                                                public RuleSetCall getCall() {
                                                                  return null;
                                                                }

                                                                public String getVariableName(
                                                                    int index) {
                                                                  return null;
                                                                }

                                                                // Always false, because no index is valid in a
                                                                // mapping with zero entries.
                                                                public boolean setVariableName(
                                                                    int index,
                                                                    String variableName) {
                                                                  return false;
                                                                }

                                                                public ResolveException getLastError() {
                                                                  return null;
                                                                }

                                                                public TransformationResolveManager getResolveManager() {
                                                                  return null;
                                                                }

                                                                public boolean hasError() {
                                                                  return false;
                                                                }

                                                                public boolean hasWarning() {
                                                                  return false;
                                                                }

                                                                public boolean isLightweightResolvable() {
                                                                  return true;
                                                                }

                                                                public boolean isResolvable() {
                                                                  return false;
                                                                }

                                                                public void setResolvable(
                                                                    boolean resolvable) {
                                                                }

                                                                public void addPropertyChangeListener(
                                                                    PropertyChangeListener l) {
                                                                }

                                                                public void cut() {
                                                                }

                                                                public String getKind() {
                                                                  return "Context mapping";
                                                                }

                                                                public String getKinds() {
                                                                  return "Context mapping";
                                                                }

                                                                public String getName() {
                                                                  return getKind();
                                                                }

                                                                public String getQualifiedName() {
                                                                  return getName();
                                                                }

                                                                public boolean isModified() {
                                                                  return false;
                                                                }

                                                                public boolean isRemoved() {
                                                                  return false;
                                                                }

                                                                public void remove() {
                                                                }

                                                                public void removePropertyChangeListener(
                                                                    PropertyChangeListener l) {
                                                                }



                                                              };

  /**
   * Created by getReference on first use with an empty supplier name; a constructor then sets the
   * name or rule set.
   */
  private RuleSetReference reference;
  /**
   * Shared context with no variables. Queries return null, empty lists or -1. freeze and copy
   * return this same object. Operations that would add variables, copy or set values, or name a
   * rule throw UnsupportedOperationException.
   */
  private static final RuleContext EMPTY_CONTEXT = new RuleContext() {

    public void addValuesFrom(DeclarativeContext context) {
      throw new UnsupportedOperationException();
    }

    public void addValuesTo(LocalContext context) {
      throw new UnsupportedOperationException();
    }

    public Variable addVariable(int index, String name,
        VisibilityKind visibility, TypeKind type) {
      throw new UnsupportedOperationException();
    }

    // No variables means nothing can be unbound, so the check passes for any visibility.
    public void checkIsBound(VisibilityKind visibility)
        throws EvaluationException {
    }

    public Variable copy(Variable variable, int index) {
      throw new UnsupportedOperationException();
    }

    public Variable findVariable(String name) {
      return null;
    }

    // Returning the same instance is fine because the object holds no state.
    public Object freeze() {
      return this;
    }

    public Variable getVariable(String name) {
      return null;
    }

    public Collection getAllVariables() {
      return Collections.EMPTY_LIST;
    }

    public List getManagedVisibilities() {
      return Collections.EMPTY_LIST;
    }

    public Rule getRule() {
      throw new UnsupportedOperationException();
    }

    public int indexOf(Variable variable) {
      return -1;
    }

    public boolean isLocal(Variable variable) {
      return false;
    }

    public LocalContext copy() {
      return this;
    }

    public Object getValue(String variableName) {
      return null;
    }

    public void setValue(String variableName, Object value) {
      throw new UnsupportedOperationException();
    }

    public Variable addVariable(String name, VisibilityKind visibility,
        TypeKind type) {
      throw new UnsupportedOperationException();
    }

    public void clearValues() {

    }

    public void copyFrom(DeclarativeContext context) {

    }

    public void cutAll(Iterator variables) {

    }

    public Collection getVariables() {
      return Collections.EMPTY_LIST;
    }

    public void removeAll(Iterator variables) {

    }

    public void removeVariable(String variableName) {

    }

    public void removeVariable(Variable variable) {

    }

    public ResolveException getLastError() {
      return null;
    }

    public TransformationResolveManager getResolveManager() {
      return null;
    }

    public boolean hasError() {
      return false;
    }

    public boolean hasWarning() {
      return false;
    }

    public boolean isLightweightResolvable() {
      return true;
    }

    public boolean isResolvable() {
      return false;
    }

    public boolean resolve() {
      return true;
    }

    public void setResolvable(boolean isResolvable) {
    }

    public List getVariableNames() {
      return Collections.EMPTY_LIST;
    }

    public boolean hasVariable(String variableName) {
      return false;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
    }

    public void cut() {
    }

    public String getKind() {
      return "Context";
    }

    public String getKinds() {
      return "Contexts";
    }

    public String getName() {
      return getKind();
    }

    public String getQualifiedName() {
      return getName();
    }

    public boolean isModified() {
      return false;
    }

    public boolean isRemoved() {
      return false;
    }

    public void remove() {
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
    }

    public boolean hasFilterTracePoint() {
      return false;
    }

    public boolean hasEnabledFilterTracePoint() {
      return false;
    }

  };

  /**
   * Built lazily by getModelMapping. Each constructor forces creation so the mapping can be
   * registered with the scenario's resolve manager.
   */
  private ModelMapping modelMapping;

  public static final String kinds() {
    return RuleSet.kind() + " Calls";
  }

  public static final String kind() {
    return RuleSet.kind() + " Call";
  }

  @Override
  public String getKinds() {
    return kinds();
  }

  @Override
  public String getKind() {
    return kind();
  }

  /**
   * Name-only form: the rule set is looked up later by bind through the reference.
   */
  ScenarioRuleSetCall(Scenario scenario, String ruleSetName) {
    super(scenario.getResolveManager(), scenario);
    setName(ruleSetName);
    getResolveManager().add(getModelMapping());
  }

  /**
   * Direct form: the reference gets the supplier itself, so bind needs no name lookup.
   */
  ScenarioRuleSetCall(Scenario scenario, RuleSet calledRuleSet) {
    super(scenario.getResolveManager(), scenario);
    setCalledRuleSet(calledRuleSet);
    getResolveManager().add(getModelMapping());

  }

  /**
   * Detaches in three steps: from the scenario's element list, from the reference, and from every
   * reference the resolve manager records for this call.
   */
  @Override
  protected void basicRemove() {
    getScenario().removeElement(this);
    getReference().remove();
    getResolveManager().removeReferences(this);
  }

  /**
   * A call with a bound rule set is copied with that rule set; otherwise only the name is copied,
   * for the target scenario to resolve. Model mapping entries are copied in both cases.
   */
  public ScenarioElement copy(Scenario scenario, int index) {
    ScenarioRuleSetCall call = null;
    if (getCalledRuleSet() != null) {
      call = scenario.addCall(index, getCalledRuleSet());
    } else {
      call = scenario.addCall(index, getName());
    }
    call.getModelMapping().copyFrom(getModelMapping());
    return call;
  }

  /**
   * bind runs on every evaluation so a rule set that has become resolvable is picked up. If the
   * error set by bind or an earlier resolve remains, the error is turned into a stack trace and
   * thrown before any event fires.
   */
  public void evaluate(EvaluationManager manager) throws EvaluationException {
    bind();
    if (hasError()) {
      throw new EvaluationException(getScenario().getProject()
          .getManager().getActionCompiler()
          .createStackTrace(getLastError()));
    }
    manager.fireRuleSetAboutToCall(this);
    // AbortedException is rethrown unchanged so an abort is not wrapped. An EvaluationException
    // gets this call added to its stack. Any other exception is wrapped with its text.
    // fireRuleSetCalled runs only when evaluate returns normally.
    try {
      getCalledRuleSet().evaluate(manager);
    } catch (AbortedException ai) {
      throw ai;
    } catch (EvaluationException ee) {
      ee.fillStack(this);
      throw ee;
    } catch (Exception cause) {
      EvaluationException ee = new EvaluationException(cause.toString());
      ee.fillStack(this);
      throw ee;
    }
    manager.fireRuleSetCalled(this);
  }

  /**
   * Both sub-element counts are zero even though basicGetContainedElements returns the model
   * mapping.
   */
  @Override
  public int getAllSubElementsCount() {
    return 0;
  }

  /**
   * Returns null until the reference has a supplier, either set directly or found by bind.
   */
  public RuleSet getCalledRuleSet() {
    return (RuleSet) getReference().getSupplier();
  }

  @Override
  protected List basicGetContainedElements() {
    return Collections.singletonList(getModelMapping());
  }

  /**
   * Model IDs named in the mapping are declared by the enclosing scenario, which acts as the
   * declaration unit.
   */
  public ModelDeclarationUnit getModelDeclarationUnit() {
    return getScenario();
  }

  public ModelMapping getModelMapping() {
    if (modelMapping == null) {
      modelMapping = new ModelMapping(this);
    }
    return modelMapping;
  }

  /**
   * Scenario calls have no context values, consistent with resolve accepting only top-level rule
   * sets.
   */
  public RuleContext getContext() {
    return EMPTY_CONTEXT;
  }

  public ContextMapping getContextMapping() {
    return EMPTY_CONTEXT_MAPPING;
  }

  /**
   * The name always comes from the reference, so setName and setCalledRuleSet both change what is
   * reported here.
   */
  @Override
  public String getName() {
    return getReference().getSupplierName();
  }

  /**
   * Appends the toString form after a backslash, e.g. a scenario "S" calling rule set "R" with
   * mapping entries a and b gives "S\call R(a, b)".
   */
  public String getQualifiedName() {
    return getScenario().getQualifiedName() + "\\" + toString();
  }

  /**
   * The reference uses the container's project, so the container must already be a Scenario with a
   * project when this first runs.
   */
  private RuleSetReference getReference() {
    if (reference == null) {
      reference =
          new RuleSetReference(getScenario().getProject(), this, "");
    }
    return reference;
  }

  public Scenario getScenario() {
    return (Scenario) getContainer();
  }

  @Override
  public int getSubElementsCount() {
    return 0;
  }

  public boolean isIOElement() {
    return false;
  }

  /**
   * Final, so subclasses cannot make a call step heavyweight to resolve.
   */
  @Override
  public final boolean isLightweightResolvable() {
    return true;
  }

  /**
   * Steps run in order: bind the reference, demand a top-level rule set, and demand one with no
   * errors. Only then is the error cleared and the mapping resolved. The mapping's own result does
   * not change the returned value.
   */
  public boolean resolve() {
    if (getReference() == null) {
      return true;
    }
    if (!bind()) {
      return false;
    }
    RuleSet calledRuleSet = getCalledRuleSet();
    // A rule set that is not top level expects context values, which this call cannot supply
    // through its empty context.
    if (!calledRuleSet.isTopLevel()) {
      setLastError(TypedResolveException.newProjectError(this, "Called "
          + RuleSet.kind() + " \"" + getName()
          + "\" expects context values and can't be directly called from a "
          + Scenario.kind()));
      return false;
    }
    if (calledRuleSet.hasError()) {
      String errorMsg =
          "Called " + RuleSet.kind() + " \"" + calledRuleSet
              + "\" has errors";
      // The detail is appended only when the rule set has both an error and a message, giving e.g.
      // "Called X \"R\" has errors : bad rule".
      if (calledRuleSet.getLastError() != null)
        if (calledRuleSet.getLastError().getMessage() != null)
          errorMsg = errorMsg +  " : " + calledRuleSet.getLastError().getMessage();
      setLastError(TypedResolveException.newProjectError(this,
          errorMsg, 1));
      return false;
    }
    setLastError(null);
    // The mapping is resolved only while it has not been removed, and only after the call itself
    // resolved without error.
    if (!getModelMapping().isRemoved()) {
      getModelMapping().resolve();
    }
    return true;
  }

  /**
   * An existing supplier counts as bound without a lookup; otherwise resolveReference searches by
   * name. On failure the error names the rule set the call expected.
   */
  private boolean bind() {
    boolean bound = true;
    if (getReference() != null
        && (getReference().getSupplier() != null || getReference()
            .resolveReference())) {
      setLastError(null);
    } else {
      setLastError(TypedResolveException.newProjectError(this, "Unable to find "
          + RuleSet.kind() + " \"" + getName() + "\""));
      bound = false;
    }
    return bound;
  }

  /**
   * The boolean result comes straight from the reference's setSupplier.
   */
  public boolean setCalledRuleSet(RuleSet ruleSet) {
    return getReference().setSupplier(ruleSet);
  }

  @Override
  public boolean setName(String ruleSetName) {
    return getReference().setSupplierName(ruleSetName);
  }

  /**
   * Lists mapping entries by index with a separator between entries but none after the last. For a
   * count of 2, i=0 appends the first ID and ", ", then i=1 appends the second ID alone, giving
   * "call R(a, b)".
   */
  @Override
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("call " + getName() + "(");
    int count = getModelMapping().getMappingCount();
    for (int i = 0; i < count; i++) {
      buffer.append(getModelMapping().getModelID(i));
      if (i < count - 1) {
        buffer.append(", ");
      }
    }
    buffer.append(")");
    return buffer.toString();
  }
}
