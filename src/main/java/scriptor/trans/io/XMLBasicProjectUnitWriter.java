/*
 * Serializes a BasicProjectUnit (a scenario, rule set or service set) as a UTF-8 XML document,
 * either to a caller's stream or to an Eclipse workspace file. Every entry point ends in the
 * Writer-based write, which checks the unit kind, writes the prolog and the root element with its
 * attributes, and then calls writeContent. writeContent emits the wrapper sections in a fixed
 * order and hands each list to a private helper. The helpers recurse through model declarations
 * and rules, adding one SPACE of indent per level. ProjectUnit inputs are first turned into their
 * basic image by BasicUnitConverter, and the class keeps no fields of its own.
 */
package scriptor.trans.io;

import com.mia.core.util.XMLEncoder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

import scriptor.trans.io.model.BasicImport;
import scriptor.trans.io.model.BasicMetamodelImportClause;
import scriptor.trans.io.model.BasicMetamodelsImportCache;
import scriptor.trans.io.model.BasicModelDeclaration;
import scriptor.trans.io.model.BasicModelDeclarationUnit;
import scriptor.trans.io.model.BasicParameter;
import scriptor.trans.io.model.BasicProjectUnit;
import scriptor.trans.io.model.BasicQARule;
import scriptor.trans.io.model.BasicQARulePart;
import scriptor.trans.io.model.BasicRule;
import scriptor.trans.io.model.BasicRuleContext;
import scriptor.trans.io.model.BasicRuleSet;
import scriptor.trans.io.model.BasicRuleSetCall;
import scriptor.trans.io.model.BasicScenario;
import scriptor.trans.io.model.BasicScenarioElement;
import scriptor.trans.io.model.BasicScenarioIOElement;
import scriptor.trans.io.model.BasicScenarioRuleSetCall;
import scriptor.trans.io.model.BasicService;
import scriptor.trans.io.model.BasicServiceProvider;
import scriptor.trans.io.model.BasicServiceSet;
import scriptor.trans.io.model.BasicVariable;
import scriptor.trans.rules.ProjectUnit;

/**
 * <code>XMLBasicProjectUnitWriter</code> writes a <code>BasicProjectUnit</code> in the current XML
 * unit format, the one read by {@link XMLProjectUnitReader} and {@link XMLBasicContentHandler}.
 * <p>
 * Element names start with a lower case letter (the readers upper-case the first letter to find
 * the element type), so that the root of a rule set is not taken for the old "RuleSet" format.
 * Lists are grouped in wrapper elements (imports, services, models, rules, ...) that the readers
 * skip; the mapping wrappers also tell the project reader where a mapping ends.
 */
public class XMLBasicProjectUnitWriter extends XMLWriter implements ProjectUnitWriter, UnitIOConstants {

    /** Sole constructor */
    public XMLBasicProjectUnitWriter() {
        super();
    }

    /**
     * Wraps the caller's stream in a buffered UTF-8 writer and delegates to the Writer-based
     * write, which does all the formatting.
     */
    public void write(BasicProjectUnit unit, OutputStream output) throws IOException {
        // The caller's stream is flushed but left open.
        Writer writer = new OutputStreamWriter(new BufferedOutputStream(output), "UTF-8");
        write(unit, writer);
        // Nothing closes this writer, so without this flush the last characters could stay in the
        // encoder or in the BufferedOutputStream and never reach the caller's stream.
        writer.flush();
    }

    /**
     * The whole document is built in memory before the file is touched, so a failure while writing
     * leaves the target file as it was.
     */
    public void write(BasicProjectUnit unit, IFile targetFile) throws CoreException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try {
            // Goes through the stream-based write, so a locked writer stores the encrypted form.
            write(unit, content);
        } catch (IOException e) {
            // The IOException is kept as the cause, so its message and stack trace survive inside
            // the Eclipse status.
            throw new CoreException(new Status(IStatus.ERROR, "com.mia.studio.transformation", e.getMessage(), e));
        }
        // Replaces the file's bytes when it exists and creates it otherwise (see setContents).
        setContents(targetFile, content.toByteArray());
    }

    public void write(ProjectUnit unit, OutputStream output) throws IOException {
        // convert throws IOException when the converter has no basic image for the unit, so
        // nothing is written in that case.
        write(convert(unit), output);
    }

    public void write(ProjectUnit unit, IFile targetFile) throws CoreException {
        BasicProjectUnit basicUnit;
        try {
            // Conversion happens before anything is written, and a failure is wrapped the same way
            // as a write failure, so the file is left unchanged.
            basicUnit = convert(unit);
        } catch (IOException e) {
            throw new CoreException(new Status(IStatus.ERROR, "com.mia.studio.transformation", e.getMessage(), e));
        }
        write(basicUnit, targetFile);
    }

    /**
     * Writes the whole XML document of the unit to the writer.
     * 
     * @param unit the unit to write
     * @param output the writer, flushed by the caller
     * @throws IOException if writing fails or the unit is of an unknown kind
     */
    protected void write(BasicProjectUnit unit, Writer output) throws IOException {
        // The tag is resolved before the first write, so a unit of an unknown kind raises
        // IOException before even the XML prolog reaches the writer.
        String tag = getUnitTag(unit);
        output.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + LF);
        output.write("<" + tag);
        writeProjectUnitAttribute(unit, output);
        output.write(">" + LF);
        // Content starts one SPACE deeper than the root element, and each nested level below adds
        // another SPACE.
        writeContent(unit, output, SPACE);
        output.write("</" + tag + ">" + LF);
    }

    /**
     * Writes the attributes of the unit element: name, documentation, format version and count.
     */
    protected void writeProjectUnitAttribute(BasicProjectUnit unit, Writer output) throws IOException {
        writeAttribute(ATTR_NAME, unit.getName(), output);
        writeAttribute(ATTR_DOCUMENTATION, unit.getDocumentation(), output);
        // The version comes from ReaderFactory and not from the unit, so rewriting an older file
        // stamps it with the newest reader version.
        writeAttribute(ATTR_VERSION, String.valueOf(ReaderFactory.getLastFactoryVersion()), output);
        writeAttribute(ATTR_COUNT, String.valueOf(unit.getCount()), output);
    }

    /**
     * @return the name of the root element of the given unit.
     */
    static String getUnitTag(BasicProjectUnit unit) throws IOException {
        // The checks run in this order and the first match wins: a unit that were both a
        // BasicScenario and a BasicRuleSet would get the "scenario" tag.
        if (unit instanceof BasicScenario) {
            return "scenario";
        } else if (unit instanceof BasicRuleSet) {
            return "ruleSet";
        } else if (unit instanceof BasicServiceSet) {
            return "serviceSet";
        }
        throw new IOException(MessageFormat.format("{0} is not a scenario, a rule set or a service set", unit));
    }

    /**
     * Writes the elements inside the unit element. Services of the unit come before the rules, so
     * that they are read while the unit is the current service provider.
     */
    void writeContent(BasicProjectUnit unit, Writer output, String indent) throws IOException {
        // Sections come out in this order: imports, metaModels (service sets only), the imports
        // cache, models (declaration units), options (rule sets), services, rootRule (rule sets)
        // and scenarioElements (scenarios).
        writeImports(unit, output, indent);
        if (unit instanceof BasicServiceSet) {
            BasicServiceSet serviceSet = (BasicServiceSet) unit;
            // As with most list sections, an empty list writes no wrapper at all, instead of an
            // empty one.
            if (!serviceSet.getMetaModels().isEmpty()) {
                output.write(indent + "<metaModels>" + LF);
                for (String metaModel : serviceSet.getMetaModels()) {
                    output.write(indent + SPACE + "<metaModel");
                    writeAttribute(ATTR_NAME, metaModel, output);
                    output.write("/>" + LF);
                }
                output.write(indent + "</metaModels>" + LF);
            }
        }
        // The cache is skipped only when it is null; a cache with no clauses still writes an empty
        // wrapper element.
        writeImportsCache(unit.getCacheImportsToMetaObjectNamesMap(), output, indent);
        if (unit instanceof BasicModelDeclarationUnit) {
            BasicModelDeclarationUnit declarationUnit = (BasicModelDeclarationUnit) unit;
            if (!declarationUnit.getModelDeclarations().isEmpty()) {
                output.write(indent + "<models>" + LF);
                for (BasicModelDeclaration declaration : declarationUnit.getModelDeclarations()) {
                    writeModelDeclaration("model", declaration, output, indent + SPACE);
                }
                output.write(indent + "</models>" + LF);
            }
        }
        // A rule set always gets an options section holding exactly one option, multiplePasses,
        // whose value is "true" or "false" from isMultiPasses.
        if (unit instanceof BasicRuleSet) {
            output.write(indent + "<options>" + LF);
            output.write(indent + SPACE + "<option");
            writeAttribute(ATTR_NAME, "multiplePasses", output);
            writeAttribute(ATTR_VALUE, String.valueOf(((BasicRuleSet) unit).isMultiPasses()), output);
            output.write("/>" + LF);
            output.write(indent + "</options>" + LF);
        }
        writeServices(unit, output, indent);
        if (unit instanceof BasicRuleSet) {
            BasicRule rootRule = ((BasicRuleSet) unit).getRootRule();
            // A rule set with no root rule writes no rootRule element. For the root rule, only its
            // context and sub-rules are stored; its name, documentation and enabled flag are not.
            if (rootRule != null) {
                output.write(indent + "<rootRule>" + LF);
                writeContext(rootRule.getContext(), output, indent + SPACE);
                writeSubRules(rootRule, output, indent + SPACE);
                output.write(indent + "</rootRule>" + LF);
            }
        }
        if (unit instanceof BasicScenario) {
            BasicScenario scenario = (BasicScenario) unit;
            if (!scenario.getElements().isEmpty()) {
                output.write(indent + "<scenarioElements>" + LF);
                for (BasicScenarioElement element : scenario.getElements()) {
                    writeScenarioElement(element, output, indent + SPACE);
                }
                output.write(indent + "</scenarioElements>" + LF);
            }
        }
    }

    /**
     * Takes a BasicServiceProvider so that the same code serves both units and QA rule parts; each
     * import becomes a self-closing element with name and documentation.
     */
    private void writeImports(BasicServiceProvider provider, Writer output, String indent) throws IOException {
        if (provider.getImports().isEmpty()) {
            return;
        }
        output.write(indent + "<imports>" + LF);
        for (BasicImport basicImport : provider.getImports()) {
            output.write(indent + SPACE + "<import");
            writeAttribute(ATTR_NAME, basicImport.getName(), output);
            writeAttribute(ATTR_DOCUMENTATION, basicImport.getDocumentation(), output);
            output.write("/>" + LF);
        }
        output.write(indent + "</imports>" + LF);
    }

    private void writeImportsCache(BasicMetamodelsImportCache cache, Writer output, String indent)
            throws IOException {
        if (cache == null) {
            return;
        }
        output.write(indent + "<" + ELT_MM_IMPORTS_CACHE + ">" + LF);
        for (BasicMetamodelImportClause clause : cache.getImportClauses()) {
            output.write(indent + SPACE + "<" + ELT_MM_IMPORT_CLAUSE);
            writeAttribute(ATTR_CLAUSE, clause.getImportClause(), output);
            // read back by splitting on commas
            writeAttribute(ATTR_RELATED_META, String.join(",", clause.getRelatedMetaobjects()), output);
            output.write("/>" + LF);
        }
        output.write(indent + "</" + ELT_MM_IMPORTS_CACHE + ">" + LF);
    }

    /**
     * Recursive. The top level uses the tag passed in ("model") and every nested declaration uses
     * "internalModel" one SPACE deeper. For example, a model with two internal models gives an
     * open tag, two internalModel lines and a closing tag. A declaration without internal models
     * is written as a single self-closing element.
     */
    private void writeModelDeclaration(String tag, BasicModelDeclaration declaration, Writer output, String indent)
            throws IOException {
        output.write(indent + "<" + tag);
        writeAttribute(ATTR_MODELID, declaration.getModelID(), output);
        writeAttribute(ATTR_METAMODEL, declaration.getMetaModel(), output);
        // The direction attribute is left out entirely when the declaration has no direction.
        if (declaration.getDirection() != null) {
            writeAttribute(ATTR_DIRECTION, declaration.getDirection().getName(), output);
        }
        if (declaration.getInternalModelDeclarations().isEmpty()) {
            output.write("/>" + LF);
            return;
        }
        output.write(">" + LF);
        for (BasicModelDeclaration internal : declaration.getInternalModelDeclarations()) {
            writeModelDeclaration("internalModel", internal, output, indent + SPACE);
        }
        output.write(indent + "</" + tag + ">" + LF);
    }

    private void writeServices(BasicServiceProvider provider, Writer output, String indent) throws IOException {
        if (provider.getServices().isEmpty()) {
            return;
        }
        output.write(indent + "<services>" + LF);
        for (BasicService service : provider.getServices()) {
            writeService(service, output, indent + SPACE);
        }
        output.write(indent + "</services>" + LF);
    }

    /**
     * A service is always written as an open and close pair, even with no parameters and no body.
     * Parameters come first, then the body, so a reader sees the signature before the code.
     */
    private void writeService(BasicService service, Writer output, String indent) throws IOException {
        output.write(indent + "<service");
        writeAttribute(ATTR_NAME, service.getName(), output);
        writeAttribute(ATTR_KIND, service.getKind(), output);
        if (service.getVisibility() != null) {
            writeAttribute(ATTR_VISIBILITY, service.getVisibility().toString(), output);
        }
        writeAttribute(ATTR_RETURN_TYPE_KIND, service.getReturnTypeKind(), output);
        writeAttribute(ATTR_RETURN_TYPE_NAME, service.getReturnTypeName(), output);
        writeAttribute(ATTR_ENABLED, String.valueOf(service.isEnabled()), output);
        writeAttribute(ATTR_DOCUMENTATION, service.getDocumentation(), output);
        output.write(">" + LF);
        for (BasicParameter parameter : service.getParameters()) {
            output.write(indent + SPACE + "<parameter");
            writeAttribute(ATTR_NAME, parameter.getName(), output);
            writeAttribute(ATTR_TYPEKIND, parameter.getTypeKind(), output);
            writeAttribute(ATTR_TYPENAME, parameter.getTypeName(), output);
            output.write("/>" + LF);
        }
        // A null body writes no body element at all. A non-null body is passed through
        // XMLEncoder.encodeCData before it is placed inside the CDATA section.
        if (service.getBody() != null) {
            // The reader trims the text of the body element.
            output.write(indent + SPACE + "<" + ELT_BODY + "><![CDATA[");
            output.write(XMLEncoder.encodeCData(service.getBody()));
            output.write("]]></" + ELT_BODY + ">" + LF);
        }
        output.write(indent + "</service>" + LF);
    }

    private void writeContext(BasicRuleContext context, Writer output, String indent) throws IOException {
        // A missing context and an empty one give the same output: no context element.
        if (context == null || context.getVariables().isEmpty()) {
            return;
        }
        output.write(indent + "<context>" + LF);
        for (BasicVariable variable : context.getVariables()) {
            output.write(indent + SPACE + "<variable");
            writeAttribute(ATTR_NAME, variable.getName(), output);
            if (variable.getVisibility() != null) {
                writeAttribute(ATTR_VISIBILITY, variable.getVisibility().toString(), output);
            }
            writeAttribute(ATTR_KIND, variable.getKind(), output);
            writeAttribute(ATTR_TYPENAME, variable.getTypeName(), output);
            output.write("/>" + LF);
        }
        output.write(indent + "</context>" + LF);
    }

    /**
     * writeSubRules and writeRule call each other to walk the rule tree. With the root at SPACE, a
     * rootRule's rules wrapper sits at two SPACEs, its rules at three, and their own rules wrapper
     * at four.
     */
    private void writeSubRules(BasicRule rule, Writer output, String indent) throws IOException {
        if (rule.getSubRules().isEmpty()) {
            return;
        }
        output.write(indent + "<rules>" + LF);
        for (BasicRule subRule : rule.getSubRules()) {
            writeRule(subRule, output, indent + SPACE);
        }
        output.write(indent + "</rules>" + LF);
    }

    private void writeRule(BasicRule rule, Writer output, String indent) throws IOException {
        // Children follow a fixed order: context, then either the two mappings (calls) or query
        // and action (QA rules), then sub-rules. A rule of neither kind gets only its context and
        // sub-rules.
        String tag = rule instanceof BasicRuleSetCall ? "call" : "rule";
        output.write(indent + "<" + tag);
        writeAttribute(ATTR_NAME, rule.getName(), output);
        writeAttribute(ATTR_DOCUMENTATION, rule.getDocumentation(), output);
        writeAttribute(ATTR_ENABLED, String.valueOf(rule.isEnabled()), output);
        output.write(">" + LF);
        writeContext(rule.getContext(), output, indent + SPACE);
        if (rule instanceof BasicRuleSetCall) {
            BasicRuleSetCall call = (BasicRuleSetCall) rule;
            writeModelMapping(call.getModelMapping(), output, indent + SPACE);
            writeContextMapping(call.getContextMapping(), output, indent + SPACE);
        } else if (rule instanceof BasicQARule) {
            BasicQARule qaRule = (BasicQARule) rule;
            writeRulePart("query", qaRule.getQuery(), output, indent + SPACE);
            writeRulePart("action", qaRule.getAction(), output, indent + SPACE);
        }
        writeSubRules(rule, output, indent + SPACE);
        output.write(indent + "</" + tag + ">" + LF);
    }

    /**
     * A null part is left out. A part carries its own imports and services, written through the
     * same helpers as a unit's.
     */
    private void writeRulePart(String tag, BasicQARulePart part, Writer output, String indent) throws IOException {
        if (part == null) {
            return;
        }
        output.write(indent + "<" + tag);
        writeAttribute(ATTR_KIND, part.getKind(), output);
        output.write(">" + LF);
        writeImports(part, output, indent + SPACE);
        writeServices(part, output, indent + SPACE);
        output.write(indent + "</" + tag + ">" + LF);
    }

    private void writeModelMapping(Iterable<String> modelIDs, Writer output, String indent) throws IOException {
        // Unlike the other list sections, this wrapper is written even when there are no entries,
        // so an empty mapping still appears as an empty element.
        output.write(indent + "<modelMapping>" + LF);
        for (String modelID : modelIDs) {
            // an unmapped position keeps its element, so later positions stay in place
            output.write(indent + SPACE + "<modelMap");
            writeAttribute(ATTR_MODELID, modelID, output);
            output.write("/>" + LF);
        }
        output.write(indent + "</modelMapping>" + LF);
    }

    private void writeContextMapping(Iterable<String> names, Writer output, String indent) throws IOException {
        // Always written, even when empty, for the same reason as the model mapping.
        output.write(indent + "<contextMapping>" + LF);
        for (String name : names) {
            output.write(indent + SPACE + "<contextMap");
            writeAttribute(ATTR_NAME, name, output);
            output.write("/>" + LF);
        }
        output.write(indent + "</contextMapping>" + LF);
    }

    private void writeScenarioElement(BasicScenarioElement element, Writer output, String indent) throws IOException {
        // Elements that are neither I/O elements nor rule set calls write nothing. isLoad chooses
        // between loadModel and writeModel.
        if (element instanceof BasicScenarioIOElement) {
            BasicScenarioIOElement ioElement = (BasicScenarioIOElement) element;
            output.write(indent + (ioElement.isLoad() ? "<loadModel" : "<writeModel"));
            writeAttribute(ATTR_MODELID, ioElement.getModelID(), output);
            output.write("/>" + LF);
        } else if (element instanceof BasicScenarioRuleSetCall) {
            BasicScenarioRuleSetCall call = (BasicScenarioRuleSetCall) element;
            output.write(indent + "<scenarioRuleSetCall");
            writeAttribute(ATTR_NAME, call.getName(), output);
            writeAttribute(ATTR_DOCUMENTATION, call.getDocumentation(), output);
            output.write(">" + LF);
            // Only the model mapping is stored: the readers map context entries of rule calls only.
            writeModelMapping(call.getModelMapping(), output, indent + SPACE);
            output.write(indent + "</scenarioRuleSetCall>" + LF);
        }
    }

    /**
     * Writes the unit bytes to the workspace file, creating it when needed.
     */
    static void setContents(IFile targetFile, byte[] content) throws CoreException {
        // Both calls pass force = true so that the file is written even when the workspace is out
        // of sync with the disk. setContents also keeps local history. The null argument means no
        // progress monitor.
        InputStream source = new ByteArrayInputStream(content);
        if (targetFile.exists()) {
            targetFile.setContents(source, true, true, null);
        } else {
            targetFile.create(source, true, null);
        }
    }

    /**
     * Shared by the ProjectUnit entry points; it turns a null result from the converter into the
     * same IOException message that getUnitTag uses.
     */
    private static BasicProjectUnit convert(ProjectUnit unit) throws IOException {
        BasicProjectUnit basicUnit = BasicUnitConverter.convert(unit);
        if (basicUnit == null) {
            throw new IOException(MessageFormat.format("{0} is not a scenario, a rule set or a service set", unit));
        }
        return basicUnit;
    }
}
