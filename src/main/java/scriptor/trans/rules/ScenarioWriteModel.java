/*
 * Runs a scenario step that writes an output or inout model during a transformation, and checks
 * beforehand that the step is allowed. evaluate fetches this element's entry from the current
 * context, binds it, notifies listeners, calls the entry's write, then notifies listeners again.
 * The entry either saves the context's model to a file or URI through a factory picked by format,
 * or hands the context's contents over to a user-supplied model, registers that model in the
 * context and can save it. resolve accepts the step only when a top-level declaration has the same
 * model ID and its direction is not input.
 */
package scriptor.trans.rules;

import com.mia.core.migrated.DefaultResourceForMigration;
import com.mia.itmf.modelmanager.core.IModelManagerFactory;
import com.mia.itmf.modelmanager.core.exception.ModelManagerException;
import com.mia.metamodel.AmbiguousFactoryException;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MiaResourceFactory;
import com.mia.metamodel.NoSuchFactoryException;
import com.mia.resource.ConnectorException;
import com.mia.resource.MiaResource;
import com.mia.resource.internal.MiaResourceImpl;
import com.mia.studio.common.core.internal.utils.IFileUtils;
import com.mia.studio.common.core.internal.utils.MiaStudioLogger;
import com.mia.studio.transformation.MiaTransformationPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.resource.Resource;

/**
 *	<p>
 * 			This class is used to represent {@link ModelID} write actions.<br>
 * 			Those actions are about to write an output or inout metamodel managed by the transformation.<br>
 * 	</p>
 */

public class ScenarioWriteModel extends ScenarioIOElement
  {
  /**
   * Per-context state for one write step; the inherited getters supply the format, file, URI, user
   * model and flags that write uses.
   */
  static class WriteModelContextEntry extends EvaluationContextEntry
    {
    WriteModelContextEntry(EvaluationContext c, ScenarioWriteModel e)
      {
      super(c,e);
      // Reload is forced on, and canChangeReloadProperty returning false keeps callers from
      // switching it off.
      setReloadModel(true);
      }

    
    @Override
	    public boolean canChangeReloadProperty() {
	    	return false;
	    }
	
    public void write() throws ConnectorException
      {
      if (getUseModel())
        writeExternalModel();
      else
        writeInternalModel();
      }
      
    private void writeInternalModel() throws ConnectorException
      {
    	MiaResource systemModel = getContext().getModel(getElement().getModelID());
    	MetamodelDefinition metamodel = systemModel.getMetamodelDefinition();
      MiaResourceFactory factory = null;
      try
        {
        // The format is tried first as a factory key, then as a factory name; if both lookups
        // fail, the ConnectorException names the format and the metamodel.
        factory = metamodel.getFactory(getFormat());
        }
      catch(com.mia.metamodel.NoSuchFactoryException ex)
        {
    	  try
    	  {
          factory = metamodel.getFactoryByName(getFormat());
          }
    	catch (com.mia.metamodel.NoSuchFactoryException e) {
          throw new ConnectorException("Unknown Model writer \""+getFormat()+"\" for "+metamodel+" metamodel");
    	}
        }
      
      IFile ifile = null;
      
      // A file takes priority over the URI, so the URI is used only when no file is set; the URI
      // save passes an empty options map.
      if(getFile()!=null){
    	  systemModel.getMiaResourceSet().saveModel(factory,getFile(),systemModel);
    	  ifile = IFileUtils.getWorkspaceFileFromPath(Path.fromOSString(getFile().toString()));
      }
      else{
    	  systemModel.getMiaResourceSet().saveModel(factory,getURI(),systemModel,new HashMap<Object, Object>());
    	  ifile = IFileUtils.getWorkspaceFileFromURI(getURI().toString());
      }
      // Refreshing the workspace copy lets the workspace see the new contents; a refresh failure
      // is only logged, so the write still counts as done.
      if ((ifile!=null) && ifile.exists()) 
			{
    	  try
				{
				ifile.refreshLocal(IResource.DEPTH_ZERO, null);
				}
				catch (CoreException ce)
				{
				MiaStudioLogger.logWarning(ce, MiaTransformationPlugin.getDefault());
				}
			}
      }

    private void writeExternalModel() throws ConnectorException
      {
      // Failing here with a readable message avoids a ClassCastException or NullPointerException
      // from the casts below.
      if (getModel()==null)
        throw new ConnectorException
          ("Some error occurred while retrieveing Resource for transformation output model '"+
           getElement().getModelID()+"'"+
           "\nPlease check other messages in error log view.")
        ;
      
    	 MiaResource systemModel = getContext().getModel(getElement().getModelID());
         
         // Both casts assume MiaResourceImpl, so any other MiaResource implementation fails here.
         Resource rawSystemModel = ((MiaResourceImpl)systemModel).getDecoratedResource();
         Resource rawUserModel = ((MiaResourceImpl)getModel()).getDecoratedResource();
   	   
      // When both wrappers share one underlying EMF resource there is nothing to transfer, and the
      // code goes straight to registering and saving.
      if (rawUserModel != rawSystemModel)
        if ( writeByMovingElements() )
          {
          // The user resource is unloaded before the transfer so its old contents are not mixed
          // with the new ones; EMF's addAll takes each root object out of its previous resource,
          // which leaves the system resource empty.
          rawUserModel.unload();
          
          // move all model elements from old resource to new one
          rawUserModel.getContents().addAll(rawSystemModel.getContents());
        	  
          // remove old resource
      	  if (rawSystemModel instanceof DefaultResourceForMigration )
      		 systemModel.remove();
      	  else{
      		  try{
    	    		  // The model manager is asked to remove the system resource only if it has
    	    		  // that URI loaded, so an unregistered resource is left alone.
    	    		  if ( IModelManagerFactory.DEFAULT.getOrCreateModelManager().getLoadedResource(rawSystemModel.getURI())!=null)
    	    			  IModelManagerFactory.DEFAULT.getOrCreateModelManager().removeExistingModel(rawSystemModel);
    	      		  }
				      catch (ModelManagerException ex)
				        {
				        throw new ConnectorException(ex);
				        }
      		  }
         }
        else
          getModel().getMiaResourceSet().reloadModelFromResource(getModel(),rawSystemModel);

      // Registering the user model under the model ID makes later steps that look up this ID get
      // the user's model.
      setModel(getElement().getModelID(),getModel());
      
      if (isSaveModel()){
    	  try{
    		  // The save goes to the user's raw resource, which in both branches now holds the
    		  // written contents.
    		  IModelManagerFactory.DEFAULT.getOrCreateModelManager().saveModel(rawUserModel);
    	      }
	      catch (ModelManagerException ex)
	        {
	        throw new ConnectorException(ex);
	        }
      }
      }
    
    private void setModel(ModelID modelID, MiaResource model)
    {
      // Only ModelAware contexts can take a replacement model; any other context gives
      // IllegalStateException.
      if ( getContext() instanceof ModelAware )
        ((ModelAware)getContext()).setModel(modelID,model);
      else
        throw new IllegalStateException("The context is not a scenario context");
    }

    
    public void updateURI() {
    	if (!getUseModel()){
    		
    	}
    }
    }
  
  ScenarioWriteModel(Scenario s, ModelID mid)
    {
    super(s,mid);
    }
  
  @Override
  public ScenarioElement copy(Scenario s, int to)
    {
    return s.addWriteModel(to,getModelID());
    }
  
  @Override
  public EvaluationContextEntry createContextEntry(EvaluationContext c)
    { return new WriteModelContextEntry(c,this); }
	
  /**
   * Gets this element's entry from the current context and delegates to it only when no user model
   * is set.
   */
  public void updateURI(IEvaluationManager evaluationManager){
	  WriteModelContextEntry entry = (WriteModelContextEntry)
	      ((ContextEntryAware)evaluationManager.getCurrentEvaluationContext())
	      .getEntry(this);
	  if (entry.getUseModel()==false)
		  entry.updateURI();
  }
  
  @Override
  public void evaluate(EvaluationManager scriptor) throws EvaluationException
    {
    WriteModelContextEntry entry = (WriteModelContextEntry)
        ((ContextEntryAware)scriptor.getCurrentEvaluationContext())
        .getEntry(this);
    
    // bind runs before the listeners are notified, so they get the entry's resolved model, format,
    // file and URI.
    entry.bind();
    
    // When a user model is used, format and file are passed to listeners as null; otherwise the
    // URI is passed when the entry has one, else the file, as the load step does.
    if (entry.getUseModel())
      scriptor.fireModelAboutToWrite(this,entry.getModel(),null,null);
    else if (entry.getURI() != null)
      scriptor.fireModelAboutToWriteFromURI(this,entry.getModel(),entry.getFormat(),entry.getURI());
    else
      scriptor.fireModelAboutToWrite(this,entry.getModel(),entry.getFormat(),entry.getFile());
    
    try
      {
      entry.write();
      }
    catch(Exception cause)
      {
      // Only the cause's toString is kept, and fillStack ties the error to this scenario element.
      EvaluationException ex = new EvaluationException(cause.toString());
      ex.fillStack(this);
      throw ex;
      }
    
    if (entry.getUseModel())
      scriptor.fireModelWritten(this,entry.getModel(),null,null);
    else if (entry.getURI() != null)
      scriptor.fireModelWrittenFromURI(this,entry.getModel(),entry.getFormat(),entry.getURI());
    else
      scriptor.fireModelWritten(this,entry.getModel(),entry.getFormat(),entry.getFile());
    }
  
  /**
   * Returns an empty list when no metamodel is resolved; otherwise returns a new list filled from
   * the metamodel's factories.
   */
  public List     getAvailableFormats()     
    { 
    if ( getMetamodel() == null )
      return Collections.EMPTY_LIST;
    else
      return new ArrayList(getMetamodel().getFactories()); 
    }
  
  /**
   * Returns null when there is no metamodel; AmbiguousFactoryException passes to the caller when
   * the metamodel cannot settle on one default factory.
   */
  public MiaResourceFactory getDefaultFormat() throws AmbiguousFactoryException
    { 
    if ( getMetamodel() == null )
      return null;
    else
      return getMetamodel().getFactoryDefault(); 
    }

	@Override
	public String getKind() {
		return kind();
	}
	
	@Override
	public String getKinds() {
		return kinds();
	}
	
	public static final String kind() {
		return "Write Model";
	}
	
	public static final String kinds() {
		return "Write Models";
	}

	public boolean resolve()
		{
		ModelDeclaration md = null;
		// Every top-level declaration is scanned, so if two share the ID the last one wins.
		for (ModelDeclaration m : getScenario().getTopModelDeclarations())
			if ( m.getModelID().equals(getModelID()) )
				md = m;
		
		if ( md == null )
			{
			setLastError(TypedResolveException.newProjectError(this,"Unknown "+ModelID.kind()+" \""+getModelID()+"\""));
			return false;
			}
			
		// A declaration whose direction is input cannot be written; output and inout pass.
		if ( md.getDirection().isIn() )
			{
			setLastError
				(TypedResolveException.newProjectError
					(this,"Can't write "+ModelID.kind()+" \""+getModelID()+"\", its direction is declared \""+md.getDirection()+"\""));
			return false;
			}
			
		// Clearing the error means a step that failed before resolves cleanly once fixed.
		setLastError(null);
		return true;
		}
  
  @Override
  public String toString()
    {
    return "write "+ getModelID();
    }
  }
