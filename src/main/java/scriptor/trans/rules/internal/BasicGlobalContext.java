/*
 * Global context layered on a system context: environment queries such as directory, version,
 * edition, project name, frame and silent mode go straight to the parent, while variables are held
 * in this context. Editor gives a map view over both layers.
 */
package scriptor.trans.rules.internal;

import com.mia.core.context.MapEditor;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

import scriptor.trans.rules.SystemContext;

class BasicGlobalContext extends AbstractGlobalContext {
   /**
    * Keys defined here are common keys, keys defined in the parent are system keys, and a key in
    * both is an override. With own keys {a, b} and system keys {b, c}, keySet is {a, b, c}, size
    * is 3 and only b is an override.
    */
   public class Editor implements MapEditor {
      public void clear() {
         BasicGlobalContext.this.clear();
      }

      public Object getValue(String key) {
         return BasicGlobalContext.this.getValue(key);
      }

      public boolean isCommonKey(String key) {
         return BasicGlobalContext.this.hasVariable(key);
      }

      public boolean isOverrideSystemKey(String key) {
		  if (isSystemKey(key) && isCommonKey(key)) {
			  return true;
		  }
		  return false;
      }

      public boolean isSystemKey(String key) {
         return BasicGlobalContext.this.getParentContext().hasVariable(key);
      }

      public Set<String> keySet() {
         Set<String> keys = new HashSet<String>(BasicGlobalContext.this.getVariableNames());
         keys.addAll(BasicGlobalContext.this.getParentContext().getVariableNames());
         return keys;
      }

      /**
       * Removal and clearing go through this context's remove and clear, while reads and writes go
       * through its getValue and setValue.
       */
      public void removeKey(String key) {
         BasicGlobalContext.this.remove(key);
      }

      public void setValue(String key, Object value) {
         BasicGlobalContext.this.setValue(key, value);
      }

      public int size() {
         return keySet().size();
      }

   }

   BasicGlobalContext(SystemContext context) {
      super(context);
   }

   public Editor createEditor() {
		return new Editor();
   }

   protected final SystemContext getParentContext() {
      return (SystemContext)getParent();
   }

   public String getMIADirectory() {
      return getParentContext().getMIADirectory();
   }

   public String getMIAVersion() {
      return getParentContext().getMIAVersion();
   }

   public boolean isArchitectEdition() {
      return getParentContext().isArchitectEdition();
   }

   public String getProjectName() {
      return getParentContext().getProjectName();
   }

   public JFrame getFrame() {
      return getParentContext().getFrame();
   }

   public boolean isSilentMode() {
      return getParentContext().isSilentMode();
   }
}
