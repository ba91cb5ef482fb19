package scriptor.trans.io;

import com.mia.common.io.Files;
import com.mia.common.io.XMLParserFactory;
import com.mia.core.console.Console;
import com.mia.studio.transformation.artefact.metamodel.MSTransformationArtefact;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.xml.parsers.SAXParser;

import org.eclipse.core.runtime.CoreException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import scriptor.trans.Scriptor;
import scriptor.trans.io.model.BasicProjectUnit;
import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectUnit;

/**
 * Base of the SAX readers of project units. A unit is read either into a project, through the
 * content handler of the concrete reader, or into the basic unit model, through an
 * {@link XMLBasicContentHandler}. Content that is not XML is taken to be a locked unit and is
 * decrypted first.
 */
abstract class AbstractXMLProjectUnitReader extends XMLReader implements ProjectUnitReader
{
    /** Console associated with the current operation. */
    private Console console;

    /**
     * @return the handler that reads a unit into the project given to {@link #read(Project, InputStream)}.
     */
    @Override
    protected abstract XMLProjectContentHandler getContentHandler();

    /**
     * @return the scriptor used while reading.
     */
    protected abstract Scriptor getScriptor();

    /**
     * @param scriptor the scriptor to use while reading.
     */
    protected abstract void setScriptor(Scriptor scriptor);

    public Console getConsole()
    {
        // Never returns null: without a console, or after setConsole(null), the null console is
        // used.
        if (this.console == null)
        {
            this.console = Console.NULL_CONSOLE;
        }
        return this.console;
    }

    public void setConsole(Console console)
    {
        this.console = console;
    }

    /**
     * Reads a unit into the given project. A unit partly read when an error occurs is removed from
     * the project again.
     * 
     * @param project the project the unit is added to
     * @param inputStream the stream holding the unit
     * @return the read unit
     * @throws IOException if the stream cannot be read or parsed
     */
    public ProjectUnit read(Project project, InputStream inputStream) throws IOException
    {
        XMLProjectContentHandler handler = getContentHandler();
        // The handler is given the project and console anew for each read.
        handler.setProject(project);
        handler.setConsole(getConsole());
        try
        {
            parse(inputStream, handler);
        }
        catch (IOException e)
        {
            // Whatever parse throws, IOException or runtime exception, the partly read unit leaves
            // the project so it is as before the read.
            handler.removeProjectUnit();
            throw e;
        }
        catch (RuntimeException e)
        {
            handler.removeProjectUnit();
            throw e;
        }
        return handler.getProjectUnit();
    }

    /**
     * Reads a unit into the basic unit model.
     * 
     * @see scriptor.trans.io.ProjectUnitReader#read(java.io.InputStream, Scriptor, UnitElementType...)
     */
    public BasicProjectUnit read(InputStream inputStream, Scriptor scriptor, UnitElementType... elements)
            throws IOException
    {
        // The scriptor is stored on the reader first, since the handler takes it back through
        // getScriptor.
        setScriptor(scriptor);
        XMLBasicContentHandler handler = new XMLBasicContentHandler(getScriptor(), elements);
        parse(inputStream, handler);
        return handler.getCurrentUnit();
    }

    /**
     * Not supported by the XML readers: units are read whole.
     * 
     * @see scriptor.trans.io.ProjectUnitReader#readArtefact(java.lang.String, java.lang.String,
     * java.io.InputStream, Scriptor)
     */
    public <T extends MSTransformationArtefact> T readArtefact(String projectUnitPath, String artifactReference,
            InputStream inputStream, Scriptor scriptor) throws CoreException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Gives the XML content of a unit stream. A stream that does not hold XML is the encrypted form
     * written by the locked writers: it is decrypted with the key they use.
     * 
     * @param inputStream the unit stream
     * @return a stream on the XML content
     * @throws IOException if the stream cannot be read or decrypted
     */
    protected InputStream getInputStreamContent(InputStream inputStream) throws IOException
    {
        // Buffered so that isXMLFile can look at the start and the same stream can still be parsed
        // or decrypted.
        InputStream buffer = new BufferedInputStream(inputStream);
        if (Files.isXMLFile(buffer))
        {
            return buffer;
        }
        try
        {
            // The shared encrypter keeps only the last key set, so the locked writers' key is set
            // again before each decryption.
            AdvancedEncrypter encrypter = (AdvancedEncrypter) AdvancedEncrypter.getInstance();
            encrypter.setSecretKey(XMLLockedProjectUnitReader.getSecretKey());
            // The whole encrypted content is read into memory and decrypted in one piece.
            return new ByteArrayInputStream(encrypter.decrypt(AdvancedEncrypter.readContent(buffer)));
        }
        catch (GeneralSecurityException e)
        {
            // A wrong key or altered content ends here as an IOException.
            throw new IOException("The unit cannot be decrypted: " + e.getMessage(), e);
        }
    }

    /**
     * Parses the content of a unit stream with the given handler. Parse errors are reported with
     * their position; unsupported versions and aborts are passed on as they are.
     */
    private void parse(InputStream inputStream, DefaultHandler handler) throws IOException
    {
        try
        {
            SAXParser parser = XMLParserFactory.newSAXParser();
            parser.parse(getInputStreamContent(inputStream), handler);
        }
        catch (SAXParseException e)
        {
            throw new IOException(
                new StringBuilder()
                        .append("Parsing error at (")
                        .append(e.getLineNumber())
                        .append(", ")
                        .append(e.getColumnNumber())
                        .append(") : \n")
                        .append(e.getMessage())
                        .toString(), e
            );
        }
        catch (IOException e)
        {
            // IOException and runtime exceptions pass unchanged, so an abort raised by a handler
            // keeps its type.
            throw e;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            // SAX and parser configuration errors; a runtime exception raised by a handler and
            // wrapped by the parser is passed on unwrapped
            Throwable cause = e.getCause();
            // Only the direct cause is looked at; any other cause is wrapped in an IOException
            // carrying the exception's text.
            if (cause instanceof RuntimeException)
            {
                throw (RuntimeException) cause;
            }
            throw new IOException(e.toString(), e);
        }
    }
}
