/*
 * Named variable operand whose storage kind decides where its value lives. Global variables use
 * the context's global scope; others use a local scope that declares the name and otherwise the
 * rule. Build-time resolve checks that a non-global name is declared and records its type, while
 * evaluation reads, writes and clears through StorageKind.
 */
package scriptor.trans.rules.rltl;

import com.mia.common.ResolveException;

import java.util.Collections;
import java.util.List;

import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.Variable;
import scriptor.trans.rules.interpreted.BuilderContext;
import scriptor.trans.rules.interpreted.InterpretedContext;

public final class RLVariable
  extends Operand
{
  private String name;
  /**
   * Null stands for LOCAL: the constructor never stores LOCAL, and getStorage maps null back to
   * it.
   */
  private StorageKind storage;
  private TypeKind fType;
  
  /**
   * Closed set of two storage kinds compared by identity, each routing reads, writes and clears to
   * the matching scope.
   */
  public static final class StorageKind
  {
    public static final StorageKind GLOBAL = new StorageKind("global");
    public static final StorageKind LOCAL = new StorageKind("local");
    private String name;
    
    private StorageKind(String name_)
    {
      this.name = name_;
    }
    
    public String getName()
    {
      return this.name;
    }
    
    public String toString()
    {
      return this.name;
    }
    
    /**
     * A non-global name falls back to the rule whenever there is no local scope or the scope lacks
     * the name; for example, x with no local x reads the rule's x.
     */
    public Object getValue(InterpretedContext context, String varName)
    {
      if (this == GLOBAL) {
        return context.getGlobal().getValue(varName);
      }
      if ((context.hasLocal()) && (context.getLocal().hasVariable(varName))) {
        return context.getLocal().getValue(varName);
      }
      return context.getRule().getValue(varName);
    }
    
    /**
     * Global variables are never cleared here. A local one is cleared through the Variable the
     * local scope returns for the name, and otherwise its rule value is set to null.
     */
    public void clearLocal(InterpretedContext context, String varName)
    {
      if (this != GLOBAL)
      {
        Variable var = null;
        if (context.hasLocal()) {
          var = context.getLocal().getVariable(varName);
        }
        if (var != null) {
          var.clear();
        } else {
          context.getRule().setValue(varName, null);
        }
      }
    }
    
    public void setValue(InterpretedContext context, String varName, Object value)
    {
      if (this == GLOBAL) {
        context.getGlobal().setValue(varName, value);
      } else if ((context.hasLocal()) && (context.getLocal().hasVariable(varName))) {
        context.getLocal().setValue(varName, value);
      } else {
        context.getRule().setValue(varName, value);
      }
    }
  }
  
  public RLVariable(StorageKind storage_, String name_)
  {
    if (storage_ != StorageKind.LOCAL) {
      this.storage = storage_;
    }
    this.name = name_;
  }
  
  public void clearLocal(InterpretedContext context)
  {
    getStorage().clearLocal(context, getName());
  }
  
  /**
   * Turns a null name into an empty string once, so callers never see null.
   */
  public String getName()
  {
    if (this.name == null) {
      this.name = "";
    }
    return this.name;
  }
  
  public StorageKind getStorage()
  {
    return this.storage != null ? this.storage : StorageKind.LOCAL;
  }
  
  public Object getValue(InterpretedContext context)
  {
    return getStorage().getValue(context, getName());
  }
  
  /**
   * Globals need no declaration. For other variables, the type comes from the helper's local
   * variable or else the context's local scope. The name must be a helper local, a parameter of
   * the owning service or a local in the context, otherwise a build exception naming this operator
   * is thrown. A name found only as a parameter passes but leaves the type null.
   */
  protected void resolve(BuilderContext context, Operator operator)
    throws ResolveException
  {
    if (getStorage() == StorageKind.GLOBAL) {
      return;
    }
    Variable var = context.getHelper().findLocalVariable(getName());
    if ((var == null) && (getStorage() == StorageKind.LOCAL) && (context.hasLocal())) {
      var = context.getLocal().getVariable(getName());
    }
    if (var != null) {
      fType = var.getType();
    }
    if ((context.getHelper().findLocalVariable(getName()) == null) && 
      (context.getHelper().getOwner().getParameter(getName()) == null) && ((!context.hasLocal()) || 
      (!context.getLocal().hasVariable(getName())))) {
      throw context.createBuildException(operator, "Undefined " + Variable.kind() + " \"" + getName() + "\"");
    }
  }
  
  public void setValue(InterpretedContext context, Object value)
  {
    getStorage().setValue(context, getName(), value);
  }
  
  /**
   * Local variables print as the bare name, others as storage.name, for example global.count.
   */
  public String toString()
  {
    if (getStorage() == StorageKind.LOCAL) {
      return getName();
    }
    return getStorage().toString() + "." + getName();
  }
  
  public TypeKind getType()
  {
    return this.fType;
  }
  
  public List<Operand> getOperands()
  {
    return Collections.emptyList();
  }
}
