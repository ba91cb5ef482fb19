package scriptor.trans.trace;

import com.mia.common.Manageable;
import com.mia.studio.common.core.internal.utils.IFileUtils;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;
import com.mia.studio.transformation.MiaTransformationPlugin;
import com.mia.studio.transformation.internal.traces.ITraceManager;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.core.runtime.CoreException;

import scriptor.trans.common.StorableElement;
import scriptor.trans.io.XMLTraceWriter;
import scriptor.trans.rules.IEvaluationContextData;

/**
 * Objects of this class hold trace related data.
 */
public class Trace
   implements Manageable, StorableElement {

   /**
    * A null value here is what marks the trace as removed.
    */
   private IEvaluationContextData contextData;
   
   /**
    * @uml.property  name="rootStep"
    * @uml.associationEnd  
    */
   private TraceStep rootStep;
   
   private final PropertyChangeSupport fChangeSupport;

   private final String fId;
   
   /**
    * Root of the step tree. It reports itself removed whenever its owning trace is removed.
    */
   public static class RootStep extends TraceStep {
      
      private final Trace fTrace;

      RootStep(Trace trace) {
         super(null);
         fTrace = trace;
      }
      
      public boolean isRemoved() {
         return fTrace.isRemoved();
      }
      
      /* (non-Javadoc)
       * @see scriptor.trans.trace.TraceStep#getName()
       */
      public String getName() {
         return "[root]";
      }
      
      public Trace getTrace() {
         return fTrace;
      }
   }

   /**
    * @return the kind name of traces
    */
   public static final String kind() {
      return "Trace";
   }

   /**
    * @return the plural kind name of traces
    */
   public static final String kinds() {
      return "Traces";
   }
   
   /**
    * Constructor for Trace.
    */
   Trace(String traceId, IEvaluationContextData manager) {
      contextData = manager;
      fChangeSupport = new PropertyChangeSupport(this);
      fId = traceId;
   }

   /* (non-Javadoc)
    * @see scriptor.trans.common.StorableElement#canBeSaved()
    */
   public boolean canBeSaved() {
      return !isRemoved();
   }

   /* (non-Javadoc)
    * @see scriptor.trans.common.StorableElement#getFile()
    */
   public File getFile() {
      // There is no backing file, so a file must be supplied to save.
      return null;
   }

   /** the root step of the trace, created on first access.
	* @uml.property  name="rootStep"
	*/
   public TraceStep getRootStep() {
      // Created lazily. After remove it is null, so the next access creates a new empty root.
      if (rootStep == null)
         rootStep = new RootStep(this);
      return rootStep;
   }
   
   /* (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   public String toString() {
      return getName();
   }

   /* (non-Javadoc)
    * @see scriptor.trans.common.StorableElement#addPropertyChangeListener(java.beans.PropertyChangeListener)
    */
   public void addPropertyChangeListener(PropertyChangeListener l) {
      fChangeSupport.addPropertyChangeListener(l);
   }

   /* (non-Javadoc)
    * @see com.mia.common.Manageable#getKind()
    */
   public String getKind() {
      return Trace.kind();
   }

   /* (non-Javadoc)
    * @see com.mia.common.Manageable#getKinds()
    */
   public String getKinds() {
      return Trace.kinds();
   }

   /* (non-Javadoc)
    * @see com.mia.common.Manageable#getName()
    */
   public String getName() {
      return "Trace";
   }

   /* (non-Javadoc)
    * @see com.mia.common.Manageable#getQualifiedName()
    */
   public String getQualifiedName() {
      return getName();
   }

   /* (non-Javadoc)
    * @see com.mia.common.Manageable#isRemoved()
    */
   public boolean isRemoved() {
      if (contextData == null)
         return true;
      return false;
   }

   /* (non-Javadoc)
    * @see com.mia.common.Manageable#remove()
    */
   public void remove() {
      // Guarding here makes remove idempotent, so the event fires at most once.
      if (isRemoved())
         return;
      contextData = null;
      rootStep = null;
      // The trace deregisters from the manager before listeners are notified.
      ITraceManager.DEFAULT.removeTrace(fId);
      fChangeSupport.firePropertyChange("removed", false, true);
   }

   /* (non-Javadoc)
    * @see scriptor.trans.common.StorableElement#removePropertyChangeListener(java.beans.PropertyChangeListener)
    */
   public void removePropertyChangeListener(PropertyChangeListener l) {
      fChangeSupport.removePropertyChangeListener(l);
   }

   /* (non-Javadoc)
    * @see com.mia.common.Manageable#cut()
    */
   public void cut() {
      throw new UnsupportedOperationException();
   }

   /* (non-Javadoc)
    * @see com.mia.common.Manageable#isModified()
    */
   public boolean isModified() {
      return false;
   }

   /**
    * Writes the trace steps to the given file as XML, then refreshes the file
    * if it lies in the workspace.
    */
   public void save(File file) throws IOException {
      // The refresh in finally also runs when writing fails, and a refresh error is logged rather
      // than thrown.
      try {
         OutputStream os = new FileOutputStream(file);
         XMLTraceWriter writer = new XMLTraceWriter();
         // Only the root's substeps are written; the root step itself is not.
         writer.fileOut(getRootStep().getSubsteps(), os);
         // If the writer throws, the stream is not closed here.
         os.close();
      } finally {
         try {
            IFileUtils.refreshIfInWorkspace(file);
         } catch (CoreException cex) {
            MiaStudioLogger.logError(cex, MiaTransformationPlugin.getDefault());
         }
      }
   }

   
}
