package scriptor.trans.rules;

import com.mia.common.Resolvable;
import com.mia.openapi.trans.LocalContext;
import com.mia.resource.VisibilityKind;

import java.util.Collection;
import java.util.List;

/**
 * Context of a rule. The context is part of {@link Rule}.
 */
public interface RuleContext extends LocalContext,DeclarativeContext,Resolvable {
  //- CONSTANTS
  public static final String PROPERTY_VARIABLE = "variable";
  
  //- METHODS
  /**
   * Gets ALL the variables is in the context and in hierarchy.
   */
  public Collection getAllVariables();
  /**
   * Adds values from another.
   */
  public void addValuesFrom(DeclarativeContext context);
  /**
   * Adds values to another context.
   */
  public void addValuesTo(LocalContext context);
  /**
   * Adds a new variable to the rule context.
   * @param index The index at which to add the variable.
   * @param name The name of the variable.
   * @param visibility The visibility of the variable.
   * @param kind The kind of the variable.
   * @return The variable created.
   * @exception IllegalArgumentException If a variable with the same name in the
   * same context is already defined.
   */
  public Variable addVariable(int index,String name,VisibilityKind visibility,TypeKind kind);
  /**
   * Checks if the context has bound all variables of the given visibility. When ending the
   * initialization block an exception will be thrown if some INITIALIZED have
   * not been bound. For HOLES, an exception is throw if at least one not been bound.
   * @exception EvaluationException When a variable with the given visibility 
   * is not bound.
   */
  public void checkIsBound(VisibilityKind visibility) throws EvaluationException;
  /**
   * Copies a variable in the context.
   */
  public Variable copy(Variable variable,int index);
  /**
   * Finds a variable with a given name. Scans recursively in all parent contexts.
   * @return The found variable, <code>null</code> if not found.
   */
  public Variable findVariable(String name);
  /**
   * Gets the different extended visibilities of <code>Variables</code> managed by the context. 
   */
  public List getManagedVisibilities();
  /**
   * Gets the rule that owns the context.
   */
  public Rule getRule();
  /**
   * Gets the index of a given variable.
   */
  public int indexOf(Variable variable);
  /**
   * Tells if a given variable is local. This is the case if the variable belongs to the context.
   */
  public boolean isLocal(Variable variable);
  /**
   * Tells if the rule of the context contains a Filter Trace Point (disabled and enabled).
   */
  public boolean hasFilterTracePoint();
  /**
   * Tells if the rule of the context contains an enabled Filter Trace Point.
   */
  public boolean hasEnabledFilterTracePoint();
}
