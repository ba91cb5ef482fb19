/*
 * Context of a root rule that offers the root variable visibilities and, once the base resolution
 * succeeds, requires every variable to be public.
 */
package scriptor.trans.rules.internal;

import com.mia.resource.VisibilityKind;

import java.util.Iterator;
import java.util.List;

import scriptor.trans.rules.RootRule;
import scriptor.trans.rules.TypedResolveException;
import scriptor.trans.rules.Variable;

public class BasicRootRuleContext extends BasicRuleContext {
   public BasicRootRuleContext(RootRule rule) {
      super(rule);
   }

   public List getManagedVisibilities() {
      return VisibilityKind.getRootVariableValues();
   }

   /**
    * The first non-public variable sets a project error and ends resolution with false; success
    * clears any earlier error.
    */
   public boolean resolve() {
      if (!super.resolve()) {
		  return false;
	  }

      for (Iterator i = getVariables().iterator(); i.hasNext(); ) {
         Variable variable = (Variable)i.next();
         if (!variable.getVisibility().equals(VisibilityKind.PUBLIC)) {
            setLastError(TypedResolveException.newProjectError(this, "Only public " + Variable.kinds() + " can be defined in a " + getKind()));
            return false;
         }
      }

      setLastError(null);
      return true;
   }

}
