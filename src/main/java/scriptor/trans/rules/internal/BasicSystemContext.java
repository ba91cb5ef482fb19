/*
 * Serves system information as a global context with no parent: the install directory, release and
 * edition come from the Scriptor instance, while the frame and project name are stored as values
 * under fixed keys. Silent mode simply means that no frame has been set. clear leaves the stored
 * values in place, and createEditor returns MapEditor.NULL_EDITOR.
 */
package scriptor.trans.rules.internal;

import com.mia.core.context.MapEditor;

import javax.swing.JFrame;

import scriptor.trans.Scriptor;
import scriptor.trans.rules.SystemContext;

/**
 * Standard implementation of a SystemContext.
 *
 */
final class BasicSystemContext extends AbstractGlobalContext implements SystemContext
{
   private static final String KEY_MIA_FRAME = "mia.frame";
   private static final String KEY_MIA_PROJECT_NAME = "mia.project.name";
   
   private Scriptor scriptor;

   BasicSystemContext(Scriptor scriptor)
   {
      super(null);
      this.scriptor = scriptor;
   }

    @Override
    public void clear()
    {
    }
    
   private Scriptor getScriptor()
   {
      return scriptor;
   }

   public String getMIADirectory()
   {
      return getScriptor().getDirectories().getScriptorDirectory().getPath();
   }

   public String getMIAVersion()
   {
      return getScriptor().getProperties().getScriptorRelease();
   }

   public boolean isArchitectEdition()
   {
      // Reports the architect edition whenever the current edition allows traces.
      return getScriptor().getEdition().canUseTraces();
   }

   public boolean isSilentMode()
   {
      // Silent until setFrame stores a non-null frame.
      if (getFrame() == null)
                return true;
      return false;
   }

   public String getProjectName()
   {
      // The value stored under this key must be a String, or the cast throws ClassCastException.
      return (String) getValue(KEY_MIA_PROJECT_NAME);
   }

   public JFrame getFrame()
   {
      return (JFrame) getValue(KEY_MIA_FRAME);
   }

   public void setFrame(JFrame frame)
   {
      setValue(KEY_MIA_FRAME, frame);
   }

   public void setProject(String name)
   {
      setValue(KEY_MIA_PROJECT_NAME, name);
   }

    @Override
    public MapEditor createEditor()
    {
        return MapEditor.NULL_EDITOR;
    }
}
