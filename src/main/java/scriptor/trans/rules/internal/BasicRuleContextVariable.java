/*
 * A Variable attached to a BasicRuleContext that sends its edits through that context. setName,
 * setType and setVisibility return false when nothing changes; otherwise they check edit
 * permission with the context, apply the change through the superclass, and fire the context's
 * modification event only while the context is resolvable. Renames must be Java identifiers, are
 * checked against the context, and are reported to it with the old name. When the context is null,
 * all checks and events are skipped.
 */
package scriptor.trans.rules.internal;

import com.mia.resource.VisibilityKind;

import scriptor.trans.rules.ModelID;
import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.Variable;

@SuppressWarnings("serial")
public final class BasicRuleContextVariable extends Variable
{
   /**
    * May be null, and every use checks for that.
    */
   private BasicRuleContext context;

   protected BasicRuleContextVariable(BasicRuleContext context, String name, VisibilityKind visibility, TypeKind type)
   {
      super(name, visibility, type);
      this.context = context;
   }

   protected void checkCanModify()
   {
      if (getContext() != null)
                getContext().checkCanModify();
   }

   /**
    * Events are held back while the context is not resolvable; setProperties relies on this to
    * send a single event.
    */
   protected void fireVariableHasBeenModified()
   {
      if (isResolvable())
         getContext().fireVariableHasBeenModified();
   }

   public BasicRuleContext getContext()
   {
      return context;
   }

   protected boolean isResolvable()
   {
      if (getContext() != null)
                return getContext().isResolvable();
      return false;
   }

   public boolean setName(String name)
   {
      // Order: an unchanged name returns false before any check, and an invalid identifier throws
      // IllegalArgumentException before permission or context checks.
      if (getName().equals(name))
         return false;

      else if (!ModelID.isJavaIdentifier(name))
      {
         throw new IllegalArgumentException('\"' + name + "\" is not a valid " + Variable.kind() + " name");
      }

      checkCanModify();
      if (getContext() != null)
         getContext().checkVariableName(name);

      // The old name is kept before super.setName so that the context can be told both names.
      String oldName = getName();
      super.setName(name);

      if (getContext() != null)
         getContext().variableRenamed(this, oldName, name);

      fireVariableHasBeenModified();
      return true;
   }

   /**
    * Turns the whole context's resolvable flag off while the superclass applies the properties, so
    * events fired in between are dropped. The finally block restores the earlier flag even if the
    * superclass throws, then fires one event only if something changed.
    */
   public boolean setProperties(String name, VisibilityKind visibility, TypeKind type)
   {
      boolean isResolvable = isResolvable();
      boolean modified = false;
      try
      {
         setResolvable(false);
         modified = super.setProperties(name, visibility, type);
      }
      finally
      {
         setResolvable(isResolvable);
         if (modified)
            fireVariableHasBeenModified();
      }
      return modified;
   }

   /**
    * This changes the flag on the whole context, not just on this variable.
    */
   protected void setResolvable(boolean resolvable)
   {
      if (getContext() != null)
         getContext().setResolvable(resolvable);
   }

   public boolean setType(TypeKind type)
   {
      // A null current type never counts as unchanged, so the change always goes ahead.
      if (getType() != null && getType().equals(type))
         return false;

      checkCanModify();
      super.setType(type);
      fireVariableHasBeenModified();
      return true;
   }

   public boolean setVisibility(VisibilityKind visibility)
   {
      if (getVisibility() != null && getVisibility().equals(visibility))
         return false;

      checkCanModify();
      super.setVisibility(visibility);
      fireVariableHasBeenModified();
      return true;
   }
}
