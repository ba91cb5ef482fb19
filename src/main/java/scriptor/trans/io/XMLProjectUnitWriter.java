package scriptor.trans.io;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

import scriptor.trans.io.model.BasicProjectUnit;
import scriptor.trans.rules.ProjectUnit;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.Scenario;
import scriptor.trans.rules.ServiceSet;

/**
 * Utility class used to write <code>ProjectUnit</code> as XML docs, in the current unit format.
 * <p>
 * The attributes of the unit element are taken from the unit itself; its content is written from
 * the basic image of the unit (see {@link BasicUnitConverter}), the same way as
 * {@link XMLBasicProjectUnitWriter} does.
 */
public class XMLProjectUnitWriter extends XMLWriter implements ProjectUnitWriter, UnitIOConstants {

    /**
     * Serializes a specific <code>ProjectUnit</code> instance to the specified target as an XML
     * document. The stream is flushed but left open.
     * 
     * @param unit the unit to write.
     * @param output <code>OutputStream</code> to be used to write the XML document.
     * @throws IOException if an error occurs during writing operations.
     */
    public void write(ProjectUnit unit, OutputStream output) throws IOException {
        // UTF-8 matches the encoding named in the declaration written below. The writer is only
        // flushed, not closed, so the caller's stream stays open.
        OutputStreamWriter writer = new OutputStreamWriter(new BufferedOutputStream(output), "UTF-8");
        write(unit, writer);
        writer.flush();
    }

    /**
     * The document is built in memory first, so a write that fails leaves the target file
     * unchanged.
     */
    public void write(ProjectUnit unit, IFile targetFile) throws CoreException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try {
            // Goes through the stream-based write, so a locked writer stores the encrypted form.
            write(unit, content);
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.mia.studio.transformation", e.getMessage(), e));
        }
        XMLBasicProjectUnitWriter.setContents(targetFile, content.toByteArray());
    }

    /**
     * Basic units are written by the basic writer of the same lock kind.
     */
    public void write(BasicProjectUnit unit, OutputStream output) throws IOException {
        WriterFactory.createBasicWriter(this instanceof XMLLockedProjectUnitWriter).write(unit, output);
    }

    public void write(BasicProjectUnit unit, IFile targetFile) throws CoreException {
        WriterFactory.createBasicWriter(this instanceof XMLLockedProjectUnitWriter).write(unit, targetFile);
    }

    /**
     * Writes the whole XML document of the unit.
     * 
     * @param unit the unit to write.
     * @param output the writer, flushed by the caller.
     * @throws IOException if writing fails or the unit is of an unknown kind.
     */
    protected void write(ProjectUnit unit, OutputStreamWriter output) throws IOException {
        // The conversion runs before anything is written, so an unknown kind throws while the
        // stream is still empty.
        BasicProjectUnit basicUnit = BasicUnitConverter.convert(unit);
        if (basicUnit == null) {
            throw new IOException(MessageFormat.format("{0} is not a scenario, a rule set or a service set", unit));
        }
        String tag = XMLBasicProjectUnitWriter.getUnitTag(basicUnit);
        output.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + LF);
        output.write("<" + tag);
        if (unit instanceof Scenario) {
            writeScenarioAttribute((Scenario) unit, output);
        } else if (unit instanceof ServiceSet) {
            writeServiceSetAttribute((ServiceSet) unit, output);
        } else {
            // Any unit that is neither a scenario nor a service set is handled as a rule set.
            writeRuleSetAttribute((RuleSet) unit, output);
        }
        output.write(">" + LF);
        // The content comes from the basic writer, so both writers produce the same elements and
        // differ only in where the root attributes come from.
        new XMLBasicProjectUnitWriter().writeContent(basicUnit, output, SPACE);
        output.write("</" + tag + ">" + LF);
    }

    /**
     * Writes the attributes of the specified <code>scenario</code>.
     */
    protected void writeScenarioAttribute(Scenario scenario, OutputStreamWriter output) throws IOException {
        writeProjectUnitAttribute(scenario, output);
    }

    /**
     * Writes the attributes of the specified <code>ruleSet</code>.
     */
    protected void writeRuleSetAttribute(RuleSet ruleSet, OutputStreamWriter output) throws IOException {
        writeProjectUnitAttribute(ruleSet, output);
    }

    /**
     * Writes the attributes of the specified <code>serviceSet</code>.
     */
    protected void writeServiceSetAttribute(ServiceSet serviceSet, OutputStreamWriter output) throws IOException {
        writeProjectUnitAttribute(serviceSet, output);
    }

    // Name, documentation, format version and number of sub-elements of a unit.
    private void writeProjectUnitAttribute(ProjectUnit unit, OutputStreamWriter output) throws IOException {
        writeAttribute(ATTR_NAME, unit.getName(), output);
        writeAttribute(ATTR_DOCUMENTATION, unit.getDocumentation(), output);
        writeAttribute(ATTR_VERSION, String.valueOf(ReaderFactory.getLastFactoryVersion()), output);
        // The count here is the sub-element count of the rules unit, not the basic unit's count
        // that the basic writer stores.
        writeAttribute(ATTR_COUNT, String.valueOf(unit.getAllSubElementsCount()), output);
    }
}
