package scriptor.trans.io;

import com.mia.core.console.Monitorable;
import com.mia.studio.transformation.artefact.metamodel.MSTransformationArtefact;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;

import scriptor.trans.Scriptor;
import scriptor.trans.io.model.BasicProjectUnit;

/**
 * Interface to implement by all classes capable to read project units from
 * the their persistent format.
 */
public interface ProjectUnitReader extends Monitorable
{

    /**
     * Item count returned when the count is not available.
     */
    public static final int NO_ITEM_COUNT = -1;


    /**
     * Counts the number of scenario elements, services, etc. in the file.
     *
     * @param inputStream the stream to load.
     * @return the "size" of the project unit.
     */
    public int getItemsCount(InputStream inputStream);


    /**
     * Retrieves the required artefact from the project unit file and return its inline representation.
     *
     * @param projectUnitPath the path to the project unit to search in
     * @param artifactReference the artefact reference to search for
     * @param inputStream the stream containing the inline representation of the entire project unit
     * @param scriptor the scriptor where to get the project
     * @return the requested artifact
     * @throws CoreException if a problem occurs while looking for the project unit
     */
    public <T extends MSTransformationArtefact> T readArtefact(String projectUnitPath,
            String artifactReference, InputStream inputStream, Scriptor scriptor) throws CoreException;



    /**
     * Reads the entire project unit.
     *
     * @param inputStream the stream containing the inline representation of the entire project unit
     * @param scriptor the scriptor where to get the project
     * @param elements the elements to load. (Leave empty to load everything.)
     *
     * @return the entire read project unit
     * @throws IOException if an I/O error occurs while reading
     */
    public BasicProjectUnit read(
            InputStream inputStream, Scriptor scriptor, UnitElementType... elements)
    		throws IOException;
}
