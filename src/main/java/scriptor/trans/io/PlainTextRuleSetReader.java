package scriptor.trans.io;

import com.mia.core.console.Console;
import com.mia.studio.transformation.artefact.metamodel.MSTransformationArtefact;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;

import scriptor.trans.Scriptor;
import scriptor.trans.io.model.BasicProjectUnit;
import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectUnit;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.rltl.io.ParseException;
import scriptor.trans.rules.rltl.io.RLParser;

/**
 * Rule Set reader that is able to retrieve RuleSets persisted in plain text format (RLTL v1).
 */
class PlainTextRuleSetReader implements ProjectUnitReader
{
    /** Console associated with the current operation. */
    private Console console;
    
    
    /**
     * @return the current console for the current reading operation.
     */
    public Console getConsole()
    {
        // Falls back lazily to the null console, so the parser always gets a non-null console even
        // when setConsole was never called or was given null.
        if (this.console == null)
        {
            this.console = Console.NULL_CONSOLE;
        }
        return this.console;
    }
    
    
    /**
     * This method is not supported.
     * @return -1.
     * @see scriptor.trans.io.ProjectUnitReader#getItemsCount(java.io.InputStream)
     */
    public int getItemsCount(InputStream inputStream)
    {
        // Not supported.
        return ProjectUnitReader.NO_ITEM_COUNT;
    }

        
    /**
     * Reads the contents of the given stream and returns the resulting project unit.
     * 
     * @param project the project the rule set belongs to.
     * @param inputStream the input stream from where to read the rule set.
     * @return the resulting rule set.
     */
    public ProjectUnit read(Project project, InputStream inputStream) throws IOException
    {
        try
        {
            // Parse errors are rethrown unchecked with only their message, so callers expecting
            // IOException will not catch them and the original cause and stack trace are lost.
            return RLParser.parseRuleSetV1(project, getConsole(), inputStream);
        }
        catch (ParseException e)
        {
            // TODO-a Handle parse exceptions correctly.
            throw new RuntimeException(e.getMessage());
        }
    }

    
    /**
     * Not supported in this implementation.
     * @see scriptor.trans.io.ProjectUnitReader#readArtefact(java.lang.String, java.lang.String,
     * java.io.InputStream, Scriptor)
     */
    public <T extends MSTransformationArtefact> T readArtefact(String projectUnitPath, String artifactReference,
    		InputStream inputStream, Scriptor scriptor) throws CoreException
    {
        // This reader only supports the project-based read; callers must not use this path for
        // plain text files.
        throw new UnsupportedOperationException();
    }
 
    /**
     * The rule set is read into a project of its own, whose rule set gives the basic unit.
     * @see scriptor.trans.io.ProjectUnitReader#read(java.io.InputStream, Scriptor, UnitElementType...)
     */
    public BasicProjectUnit read(InputStream inputStream, Scriptor scriptor, UnitElementType... elements)
    		throws IOException
    {
        ProjectUnit unit = read(new Project(scriptor.getProjectManager(), RuleSet.kind()), inputStream);
        try
        {
            return BasicUnitConverter.convert(unit);
        }
        finally
        {
            unit.remove();
        }
    }

    
    /**
     * @param console the console to set
     * @see scriptor.trans.io.ProjectUnitReader#setConsole(com.mia.core.console.Console)
     */
    public void setConsole(Console console)
    {
        this.console = console;
    }
}
