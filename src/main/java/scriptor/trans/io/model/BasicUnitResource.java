/*
 * EMF resource that loads and saves one project unit through the reader and writer factories.
 * Loading picks a reader from the resource URI and adds any unit it returns to the contents.
 * Saving writes the first content object, which must be a project unit. For platform URIs, save
 * pipes the output: a background job writes the unit while the calling thread feeds the pipe into
 * the workspace file, then waits for the job and rethrows its failure.
 */
package scriptor.trans.io.model;

import com.mia.studio.common.core.internal.utils.IFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;

import scriptor.trans.io.ProjectUnitReader;
import scriptor.trans.io.ReaderFactory;
import scriptor.trans.io.WriterFactory;

public class BasicUnitResource extends ResourceImpl {
  /**
   * Allow saving of the resource.
   */
  @Override
  public void save( Map<?, ?> options ) throws IOException {
    URI theUri = getURI();
    if ( theUri.isPlatformResource() ) {
      // The target must resolve to a file and map to an accessible workspace file before any
      // writing starts.
      File file = IFileUtils.resolveFile( theUri.toString() );
      if ( file == null ) {
        throw new IOException( "No file matching :" + theUri );
      }
      IFile iFile = IFileUtils.getWorkspaceFileFromPath( new Path( file.getAbsolutePath() ) );
      if ( ( iFile == null ) || ( !iFile.isAccessible() ) ) {
        throw new IOException( "The resource matching \"" + theUri + "\" is not accessible" );
      }
      // The pipe links the writer job to setContents; each end runs on its own thread, because one
      // thread doing both would block once the pipe buffer filled.
      final PipedOutputStream output = new PipedOutputStream();
      PipedInputStream input = new PipedInputStream( output );
      Job job = new Job( "" ) {
        /**
         * Resource saving job.
         */
        @Override
        protected IStatus run( IProgressMonitor monitor ) {
          IStatus status = Status.OK_STATUS;
          try {
            try {
              // Goes through ResourceImpl.save to doSave; closing the output in finally ends the
              // stream, so setContents returns even when writing fails.
              BasicUnitResource.this.save( output, options );
            } finally {
              output.close();
            }
          } catch ( IOException ex ) {
            // Write failures are recorded in the job status, which save checks once the job ends.
            status = new Status( IStatus.ERROR, "com.mia.studio.transformation", ex.getMessage(), ex );
          }
          return status;
        }
      };
      job.setSystem( true );
      // run job
      job.schedule();
      try {
        // setContents reads until the job closes the pipe, so join then only waits for the job to
        // finish and set its result.
        iFile.setContents( input, true, true, null );
        job.join();
      } catch ( CoreException ex ) {
        throw new IOException( ex.getMessage() );
      } catch ( InterruptedException ex ) {
        Thread.currentThread().interrupt();
        throw new IOException( ex.getMessage() );
      }
      // The job's error is rethrown with its original exception as cause; a null result counts as
      // success.
      IStatus result = job.getResult();
      if ( ( result != null ) && !result.isOK() ) {
        throw new IOException( result.getMessage(), result.getException() );
      }
    } else {
      // Non-platform URIs use the standard ResourceImpl save, which opens a stream and calls
      // doSave.
      super.save( options );
    }
  }

  /**
   * Write a project unit.
   */
  @Override
  protected void doSave( OutputStream outputStream, Map<?, ?> options ) throws IOException {
    // get model root element
    List<EObject> list = getContents();
    if ( list.isEmpty() ) {
      throw new IOException( "Nothing to save" );
    }
    // Only the first root object is written; any further roots are ignored.
    EObject unit = list.get( 0 );
    if ( !( unit instanceof BasicProjectUnit ) ) {
      throw new IOException( MessageFormat.format( "{0} is not a project unit", unit ) );
    }
    // save unit
    WriterFactory.createBasicWriter().write( (BasicProjectUnit) unit, outputStream );
  }

  /**
   * Load a project unit.
   */
  @Override
  protected void doLoad( InputStream inputStream, Map<?, ?> options ) throws IOException {
    // The reader is chosen from the URI, which must form a valid URL or the constructor throws
    // MalformedURLException.
    URL location = new URL( getURI().toString() );
    ProjectUnitReader reader = ReaderFactory.createReader( location );
    if ( reader == null ) {
      throw new IOException( MessageFormat.format( "No reader could be found for {0}", getURI() ) );
    }
    // A null unit from the reader leaves the contents empty without an error.
    BasicProjectUnit unit = reader.read( inputStream, null );
    if ( unit != null ) {
      getContents().add( unit );
    }
  }
}
