package scriptor.trans.io;

import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

import scriptor.trans.io.model.BasicProjectUnit;
import scriptor.trans.rules.ProjectUnit;

/**
 * Interface to implement by classes capable to write a project unit to a
 * given persistent format.
 */
public interface ProjectUnitWriter
{
    /**
     * Writes the given project unit to the given stream using this writer's
     * persistent format.
     * @param projectUnit the project unit to write.
     * @param outputStream the output stream where to write the project unit.
     * @throws IOException if an I/O problem occurs.
     */
    void write(ProjectUnit projectUnit, OutputStream outputStream) throws IOException;
    
    
    /**
     * Writes the given project unit to the given file using this writer's
     * persistent format.
     * @param projectUnit the project unit to write.
     * @param targetFile the target file to write to.  
     * @throws CoreException if an I/O or a workspace problem occurs.
     */
    void write(ProjectUnit projectUnit, IFile targetFile) throws CoreException;    

    /**
     * Writes the given project unit to the given stream using this writer's
     * persistent format.
     * @param projectUnit the project unit to write.
     * @param outputStream the output stream where to write the project unit.
     * @throws IOException if an I/O problem occurs.
     */
    void write(BasicProjectUnit projectUnit, OutputStream outputStream) throws IOException;
    
    
    /**
     * Writes the given project unit to the given file using this writer's
     * persistent format.
     * @param projectUnit the project unit to write.
     * @param targetFile the target file to write to.  
     * @throws CoreException if an I/O or a workspace problem occurs.
     */
    void write(BasicProjectUnit projectUnit, IFile targetFile) throws CoreException;
}
