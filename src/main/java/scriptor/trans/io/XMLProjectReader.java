/*
 * Reads a project file with a SAX parser and fills a ProjectImage from it. fileIn stores the
 * Scriptor, image and file in fields before parsing, because the handler's callbacks read them.
 * The handler sends each "project" start tag to handle_project, which checks the version and
 * copies the attributes, and each "element" start tag to handle_element, which adds a file
 * resolved against the project file's folder. getItemsCount stops after the first element to read
 * only its "count".
 */
package scriptor.trans.io;

import com.mia.common.io.Files;
import com.mia.common.io.XMLDefaultHandler;
import com.mia.common.io.XMLParserFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import scriptor.trans.Scriptor;
import scriptor.trans.rules.ProjectImage;

/**
 * Utility class used in reading Scriptor project files.
 */
public class XMLProjectReader extends XMLReader 
{
	
	/**
	 * Read by handle_project for the supported version and the error console, so fileIn must set
	 * it first.
	 */
	private Scriptor scriptor;
	
    private ProjectImage projectImage;

	// Project file being handled ; 
    // Used to resolve absolute paths
	private File projectFile;
	
    /**
     * A field rather than a local, because the anonymous handler in getItemsCount assigns it.
     */
    private int itemCount;
    
	/**
	 * Each call returns a new handler, and start tags other than "project" and "element" are
	 * ignored.
	 */
	protected XMLDefaultHandler getContentHandler() {
        return new XMLDefaultHandler() {

            public void startElement(
                String uri, String localName, String qName, Attributes atts
            )
                throws SAXException 
            {
                if (qName.equals("project")) {
                    handle_project(atts);
                } else if (qName.equals("element")) {
                    handle_element(atts);
                }
            }
            
        };
	}
	
	public ProjectImage fileIn(
        ProjectImage projectImage, File file, Scriptor scriptor
    ) 
	throws IOException
	{
        try {
            // These fields must be set before parse, since the handler callbacks use them during
            // parsing.
            this.scriptor = scriptor;
            this.projectImage = projectImage;
            this.projectFile = file;
            SAXParser parser = XMLParserFactory.newSAXParser();
            InputStream is 
                    = new BufferedInputStream(
                            new FileInputStream(file));
            parser.parse(is, getContentHandler());
            is.close();
            return getProjectImage();
        } catch (SAXParseException e) {
            // Reports the position as (line, column), e.g. "Parsing error at (12, 5) :" followed
            // by the parser's message.
            throw new IOException(
                new StringBuilder()
                        .append("Parsing error at (")
                        .append(e.getLineNumber())
                        .append(", ")
                        .append(e.getColumnNumber())
                        .append(") : \n")
                        .append(e.getMessage())
                        .toString()
            );
        } catch (UnsupportedVersionException e) {
        	// Caught before the general clause so callers still get the version error itself, not
        	// a wrapped IOException.
        	throw e;
        } catch (Exception e) {
            // Any other failure, such as I/O or a NumberFormatException from handle_project,
            // becomes an IOException carrying its toString text.
            throw new IOException(e.toString());
        }
	}
	
    public int getItemsCount(File file) {
        // Stays -1 when the first element has no "count" or when opening or parsing fails.
        itemCount = -1;
        try {
            SAXParser parser = XMLParserFactory.newSAXParser();
            InputStream is 
                    = new BufferedInputStream(
                            new FileInputStream(file));
            try {
            parser.parse(is, new XMLDefaultHandler() {
                public void startElement(String uri, String localName, String qName, Attributes atts)
                    throws SAXException 
                {
                    if (qName.equals("project")) {
                        String number = atts.getValue("count");
                        if (number != null) {
                            // A non-numeric count throws here, the catch below absorbs it, and -1
                            // is returned.
                            itemCount = new Integer(number).intValue();
                        }
                    }
                    // Only the first element is needed; stop parsing here
                    throw new SAXException(
                            new HeaderParsedException()
                    );
                }
            });
            } finally {
                // The stream is closed in finally because the deliberate SAXException always ends
                // parse abruptly.
                is.close();
            }
        } catch (Exception e) {
            // Parsing is stopped on purpose after the header; errors leave -1
        }
        return itemCount;
    }	
    
	
	private File getProjectFile()
	{
	    return projectFile;
	}
	
	protected ProjectImage getProjectImage() {
		return projectImage;
	}
	
    protected void handle_element(Attributes atts) {
		String kind = atts.getValue("kind");
		String filename = atts.getValue("filename");
		// Elements with no filename are skipped; a missing kind is passed on as null.
		if (filename != null) {
            getProjectImage().addElement(
                    kind,
                    Files.getCanonicalFile(
                            getProjectFile().getParentFile(),
	                        new File(filename)
                    )
            );
		}
    }
    
	protected void handle_project(Attributes atts) {
        String versionValue = atts.getValue("version");
        // A missing or non-numeric version throws NumberFormatException, which fileIn turns into
        // an IOException.
        int version = Integer.parseInt(versionValue);
        int maxVersion = scriptor.getProperties().getSupportedProjectVersion();
        // A version equal to the maximum is accepted: with a maximum of 3, version 3 loads and
        // version 4 is rejected.
        if (version > maxVersion) {
            scriptor.getLogManager().getErrConsole().submitRequest(
                    "Project version greater than the maximum supported " +
                        "version by this release of Mia-Transformation."
            );
            throw new UnsupportedVersionException(
                    "Project version greater than the maximum supported " +
                        "version by this release of Mia-Transformation."
            );
        }
		// All attributes, including version, are decoded and stored on the image.
		for (int i = 0; i < atts.getLength(); i++) {
            getProjectImage().setAttribute(
                    atts.getQName(i),
                    decode(atts.getValue(i))	
			);
		}
    }
	

}
