package scriptor.trans.io;

import com.mia.core.util.Iterators;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectUnit;

/**
 * XML writer for old-style project.
 */
@Deprecated
public class XMLProjectWriter extends XMLWriter {

    /**
     * Current version of the XML file written by this class.
     */
    protected static final int VERSION = 3;

    /**
     * Write a project into an output stream.
     * @param p              the Project to save.
     * @param o              the output stream.
     * @throws IOException   if saving fails.
     */
    public void fileOut(Project p, OutputStream o) throws IOException {
        // The stream is wrapped in a buffer and UTF-8 writer; both are closed at the end, which
        // also closes the caller's stream.
        OutputStreamWriter os = new OutputStreamWriter(new BufferedOutputStream(o), "UTF-8");

        os.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + LF);
        os.write("<!DOCTYPE project SYSTEM \"project_v3.dtd\">" + LF);

        // Only units that are not read-only are counted, and only they get an element below.
        int count = 0;
        Iterator it = p.getProjectUnits();
        while (it.hasNext()) {
            ProjectUnit pu = (ProjectUnit)it.next();
            if (!pu.isReadOnly()) ++count;
        }

        // The result of this call is discarded; filenames below are written as the artefact path
        // unchanged.
        p.getManager().getScriptor().getProperties().getUseRelativeFiles();
        os.write("<project");
        writeAttribute("name", p.getName(), os);
        writeAttribute("documentation", p.getDocumentation(), os);
        writeAttribute("count", Integer.toString(count), os);
        writeAttribute("version", XMLProjectWriter.VERSION + "", os);
        os.write(">" + LF);

        // Units are written grouped by kind: service sets first, then rule sets, then scenarios,
        // each in its project order.
        List<ProjectUnit> sortedUnit = new ArrayList<ProjectUnit>();
        Iterators.addAll(sortedUnit, p.getServiceSets());
        Iterators.addAll(sortedUnit, p.getRuleSets());
        Iterators.addAll(sortedUnit, p.getScenarios());
        it = sortedUnit.iterator();
        while (it.hasNext()) {
            ProjectUnit pu = (ProjectUnit)it.next();
            // Only units that are not read-only are written as elements, each with its kind and file path.
            if (!pu.isReadOnly()) {
            	os.write("  <element");
            	writeAttribute("kind", pu.getKind(), os);
            	String filename = pu.getArtefact().getPath();
                writeAttribute("filename", filename , os);
                os.write("/>" + LF);
            }
        }
        os.write("</project>");
        os.close();
        o.close();
    }
}
