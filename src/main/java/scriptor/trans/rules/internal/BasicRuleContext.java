/*
 * Keeps a rule's ordered list of local variables and looks up names through the parent rule's
 * context, where a parent variable is only visible when its visibility satisfies
 * isUpper(VisibilityKind.PRIVATE). Edits go through addVariable and removeVariable, which validate
 * the change, update the list (created on the first add) and then fire a modification event.
 * resolve() checks local names against visible parent names and earlier local names, and checks
 * that each variable's type loads a Java class through the rule set. Values are copied in from a
 * DeclarativeContext and out to a LocalContext, and a private resolver answers type lookups
 * through the owning rule's rule set.
 */
package scriptor.trans.rules.internal;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.openapi.trans.LocalContext;
import com.mia.resource.NoSuchMetaObjectException;
import com.mia.resource.VisibilityKind;
import com.mia.studio.kernel.compiler.internal.classloading.IClassReference;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.ecore.EClass;

import scriptor.trans.rules.DeclarativeContext;
import scriptor.trans.rules.EvaluationException;
import scriptor.trans.rules.ModelDeclaration;
import scriptor.trans.rules.ModelID;
import scriptor.trans.rules.Rule;
import scriptor.trans.rules.RuleContext;
import scriptor.trans.rules.TypeKind;
import scriptor.trans.rules.TypedResolveException;
import scriptor.trans.rules.Variable;

/**
 * Standard implementation of a RuleContext.
 *
 */
public class BasicRuleContext extends AbstractResolvableContext implements RuleContext
{
   /**
    * Stays null until the first add and is reset to null by clearKeys; getVariables, indexOf and
    * addValuesTo all treat null as an empty list.
    */
   private List<Variable> variables;
   /**
    * Created by the first getTypeResolver call and reused after that.
    */
   private TypeKind.TypeResolver typeResolver;

   public BasicRuleContext(Rule rule)
   {
      // A top-level rule gets no parent context, so lookups stop at this context.
      super(rule, rule.hasParent() ? rule.getParentRule().getContext() : null);
   }

   /**
    * Only values are copied, matched by name through setValue; the source's Variable objects are
    * not added to this context.
    */
   public void addValuesFrom(DeclarativeContext context)
   {
      Iterator i = context.getVariables().iterator();
      while (i.hasNext())
      {
         Variable variable = (Variable) i.next();
         setValue(variable.getName(), variable.getValue());
      }
   }

   /**
    * Pushes only the local variables, not the visible parent ones; if no variable was ever added,
    * nothing is written.
    */
   public void addValuesTo(LocalContext context)
   {
      if (variables != null)
      {
         Iterator<Variable> i = variables.iterator();
         while (i.hasNext())
         {
            Variable variable = i.next();
            context.setValue(variable.getName(), variable.getValue());
         }
      }
   }

   public Variable addVariable(
      int position, String name, VisibilityKind visibility, TypeKind type)
   {
      // Arguments are validated before edit permission is checked, and the event fires only after
      // the insert succeeds, so a rejected add fires nothing.
      checkVariable(position, name, visibility, type);
      checkCanEdit();
      Variable variable = basicAddVariable(position, name, visibility, type);
      fireVariableHasBeenModified();
      return variable;
   }

   public Variable addVariable(String name, VisibilityKind visibility, TypeKind type)
   {
      // Appends at the end: the position is the current size, or 0 while the list is still null.
      return addVariable(
         this.variables != null ? this.variables.size() : 0, name, visibility, type);
   }

   protected Variable basicAddVariable(
      int position, String name, VisibilityKind visibility, TypeKind type)
   {
      Variable variable = super.basicAddVariable(position, name, visibility, type);
      if (variables == null)
         variables = new ArrayList<Variable>(1);
      // The position was range-checked by checkVariable only if the list already existed. On a new
      // empty list, ArrayList.add itself rejects any position other than 0.
      variables.add(position, variable);
      return variable;
   }

   /**
    * Throws for the first local variable that has exactly this visibility and is not bound. For
    * example, an unbound variable "a" gives the message The <visibility> <kind> "a" is Null. A
    * null visibility or an empty context checks nothing.
    */
   public void checkIsBound(VisibilityKind visibility) throws EvaluationException
   {
      if (variables != null && visibility != null)
      {
         Iterator<Variable> i = variables.iterator();
         while (i.hasNext())
         {
            Variable variable = i.next();
            if (visibility.equals(variable.getVisibility()) && !variable.isBound())
            {
                  throw new EvaluationException(MessageFormat
                     .format("The {0} {1} \"{2}\" is Null", visibility, Variable.kind(), variable.getName()));
            }
         }
      }
   }

   protected void checkVariable(
      int position, String name, VisibilityKind visibility, TypeKind type)
   {
      super.checkVariable(position, name, visibility, type);
      if (variables != null)
      {
         // With three variables, positions 0 to 3 are accepted (3 appends), while 4 or -1 throw.
         if (position > variables.size() || position < 0)
                throw new IndexOutOfBoundsException("Invalid index " + position + " for adding " + Variable.kind());
      }
   }

   protected void clearKeys()
   {
      // The next add creates a new list.
      super.clearKeys();
      variables = null;
   }

   /**
    * Picks a free name by appending _1, _2 and so on: copying "x" when "x" and "x_1" exist gives
    * "x_2". Only the name, visibility and type are carried over, not the value.
    */
   public Variable copy(Variable variable, int position)
   {
      String name = variable.getName();
      boolean nameIsValid = !hasVariable(name);
      for (int i = 1; !nameIsValid; i++)
      {
         String s = name + '_' + i;
         if (!hasVariable(s))
         {
            nameIsValid = true;
            name = s;
         }
      }
      return addVariable(position, name, variable.getVisibility(), variable.getType());
   }

   protected Variable createVariable(String name, VisibilityKind visibility, TypeKind type)
   {
      return new BasicRuleContextVariable(this, name, visibility, type);
   }

   /**
    * Local variables shadow parent ones. The parent lookup recurses up the chain of rules, and a
    * parent result is returned only if it passes the isUpper(PRIVATE) test.
    */
   public Variable findVariable(String name)
   {
      Variable variable = getVariable(name);
      if (variable != null)
      {
                return variable;
      }
      if (hasParentContext())
      {
         variable = getRule().getParentRule().getContext().findVariable(name);
         if (variable != null && variable.getVisibility().isUpper(VisibilityKind.PRIVATE))
         {
                        return variable;
         }
      }
      return null;
   }

   public TypeKind.TypeResolver getTypeResolver()
   {
      if (typeResolver == null)
         typeResolver = new RuleContextTypeResolver();
      return typeResolver;
   }

    /**
     * Returns a new list on each call: first the visible variables from the whole parent chain
     * (gathered recursively), then the local ones. Variables with the same name in different
     * levels all stay in the list.
     */
    public Collection getAllVariables()
    {
        List variables = new ArrayList();

        if (getRule() != null && getRule().hasParent())
        {
            Rule parentRule = getRule().getParentRule();
            Iterator i = parentRule.getContext().getAllVariables().iterator();
            while (i.hasNext())
            {
                Variable variable = (Variable) i.next();
                if (variable.getVisibility().isUpper(VisibilityKind.PRIVATE))
                {
                    variables.add(variable);
                }
            }
        }
        variables.addAll(getVariables());

        return variables;
    }
    
   public List getManagedVisibilities()
   {
      return VisibilityKind.getVariableValues();
   }

   public Rule getRule()
   {
      // The container is cast to Rule, so this context must be held by a Rule.
      return (Rule)getContainer();
   }

   public Collection<Variable> getVariables()
   {
      // When the list exists, the internal list itself is returned, not a copy.
      return variables != null ? variables : Collections.<Variable>emptyList();
   }

   public int indexOf(Variable variable)
   {
      return variables != null ? variables.indexOf(variable) : -1;
   }

   public final boolean isLightweightResolvable()
   {
      return true;
   }

   /**
    * Compares by identity, so a parent's variable, or another object with the same name, is not
    * local.
    */
   public boolean isLocal(Variable variable)
   {
      if (getVariable(variable.getName()) == variable)
                return true;
      return false;
   }

   public void removeVariable(Variable variable)
   {
      // A variable that is not local is ignored without checking edit permission or firing an
      // event.
      if (isLocal(variable))
      {
         checkCanEdit();
         super.removeVariable(variable);
         variables.remove(variable);
         fireVariableHasBeenModified();
      }
   }

   public boolean resolve()
   {
      // Removing the locals leaves only the inherited variables that getAllVariables let through.
      List parentVariables = new ArrayList(getAllVariables());
      if (variables != null)
      {
         parentVariables.removeAll(variables);
      }

      List parentNames = new ArrayList();
      Iterator parentIterator = parentVariables.iterator();
      while (parentIterator.hasNext())
      {
         Variable variable = (Variable) parentIterator.next();
         if (variable.getVisibility().isUpper(VisibilityKind.PRIVATE))
            parentNames.add(variable.getName());
      }
      
      List localNames = new ArrayList();
      getRule().getRuleSet();
      Iterator localIterator = getVariables().iterator();

      while (localIterator.hasNext())
      {
            Variable variable = (Variable) localIterator.next();
         String name = variable.getName();

         // The first conflict found records the error and stops. For example, a visible parent "a"
         // and a local "a" gives the message "... \"a\" is defined in parent ...".
         if (parentNames.contains(name))
         {
            setLastError(TypedResolveException.newProjectError(
               this, MessageFormat.format(
                  "{0} \"{1}\" is defined in parent {2}", Variable.kind(), name, getKind())));
            return false;
         }
         else if (localNames.contains(name))
         {
            setLastError(TypedResolveException.newProjectError(
               this, MessageFormat.format("{0} \"{1}\" is defined twice", Variable.kind(), name)));
            return false;
         }

         // The type must map to a Java class through the rule set; otherwise the class loader's
         // message is reported and resolution fails.
         try
         {
               variable.getType().findJavaClass(getRule().getRuleSet());
         }
         catch (ClassNotFoundException e)
         {
            setLastError(TypedResolveException.newProjectError(
               this, MessageFormat.format("Unresolve type : {0}", e.getMessage())));
            return false;
         }

         // The name is recorded only after the variable passes every check, so a later variable
         // with the same name is reported as defined twice.
         localNames.add(name);
      }

      // A successful pass clears any earlier error.
      setLastError(null);
      return true;
   }

    public boolean hasFilterTracePoint()
    {
        // Only local variables are checked, not inherited ones.
        for (Variable v : getVariables())
        {
            if (v.hasFilterTracePoint()) return true;
        }
        return false;
    }

    public boolean hasEnabledFilterTracePoint()
    {
        for (Variable v : getVariables())
        {
            if (v.hasEnabledFilterTracePoint()) return true;
        }
        return false;
    }
    
   /**
    * Each lookup reads getRule().getRuleSet() at call time, so it always uses the rule's current
    * rule set.
    */
   private class RuleContextTypeResolver implements TypeKind.TypeResolver
   {
      public MetamodelDefinition findEnvironment(String id)
      {
         return getRule().getRuleSet().findEnvironment(id);
      }

      public IClassReference findClass(String name) throws ClassNotFoundException
      {
         try
         {
            return getRule().getRuleSet().findClass(name);
         }
         catch (ClassNotFoundException e)
         {
            // Rewraps the failure with the unknown type name and keeps the original exception as
            // the cause.
            throw new ClassNotFoundException(MessageFormat
               .format("Unknown type \"{0}\" from rule context", name), e);
         }
      }

      private ModelDeclaration findModelDeclaration(final ModelID modelID)
      {
         return getRule().getRuleSet().getModelDeclaration(modelID);
      }

      public ModelID findModelID(String modelID)
      {
         ModelID id = ModelID.parse(modelID);
         // Returns the parsed ID only when the rule set declares that model, and null otherwise.
         return findModelDeclaration(id) != null ? id : null;
      }

      public EClass findMetaObject(String modelID, String name)
      {
         EClass result = null;
         // Resolve the modelID
         ModelDeclaration declaration = findModelDeclaration(ModelID.parse(modelID));
         // Gives null when the model is not declared, has no metamodel, or the name matches
         // nothing, because NoSuchMetaObjectException is swallowed.
         if (declaration != null && declaration.getMetaModel() != null)
         {
             try {
                result = declaration.getMetaModel().getMetaObject(name);
             } catch (NoSuchMetaObjectException e) {
             }
         }
         return result;
      }
   }
}
