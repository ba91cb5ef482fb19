package scriptor.trans.io;

import com.mia.common.io.Files;
import com.mia.common.io.XMLDefaultHandler;
import com.mia.common.io.XMLParserFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import scriptor.trans.Scriptor;

/**
 * Factory that is able to construct various readers according to the
 * version of scriptor with which they were saved.
 */
public abstract class ReaderFactory
{
    /** 
     * Factory that is able to create reader for plain text files.
     * Version 1.
     */
    protected static final ReaderFactory PLAIN_TEXT_FACTORY = new ReaderFactory(1)
    {
        // Plain text is the default in ReaderInfo, used when the XML header cannot be parsed.
        @Override
        protected ProjectUnitReader createProjectUnitReader()
        {
            return new PlainTextRuleSetReader();
        }
    };
    
    
    /** 
     * Factory that is able to create reader for old XML formats.
     * Version 2.
     */
    protected static final ReaderFactory OLD_XML_FACTORY = new ReaderFactory(2)
    {
        @Override
        protected ProjectUnitReader createProjectUnitReader()
        {
            return new XMLRuleSetV1Reader();
        }
    };
    
    
    /** 
     * Factory that is able to create readers for the current version of the persistent file
     * format: the one that deals with any type of project unit.
     * Version 4.
     */
    protected static final ReaderFactory CURRENT_XML_FACTORY = new ReaderFactory(4)
    {
        @Override
        protected ProjectUnitReader createProjectUnitReader()
        {
            return new XMLProjectUnitReader();
        }
    };
    
    
    /** 
     * Factory that is able to create currents formats encryption capable.
     */
    protected static final ReaderFactory ENCRYPTED_CURRENT_XML_FACTORY = new ReaderFactory(4)
    {
        @Override
        protected ProjectUnitReader createProjectUnitReader()
        {
            return new XMLLockedProjectUnitReader();
        }
    };
    
    
    //-- PROTECTED ----------------------------------------------------------
    
    
    /** Helper class that is able to read various informations from a saved file. */
    protected static class ReaderInfo
    {
        /** Factory to use according the information found. */
        ReaderFactory factory = ReaderFactory.PLAIN_TEXT_FACTORY;
        
        
        /**
         * @param file the file whose saved information we parse.
         * @return the information retrieved from the file.
         */
        public static final ReaderInfo getInfo(File file) throws IOException
        {
            ReaderInfo info = new ReaderInfo();
            info.readFile(file);
            return info;
        }

        
        /**
         * @param file the file whose saved information we parse.
         * @return the information retrieved from the file.
         * @throws CoreException if a workspace problem occurs.
         * @throws IOException if any I/O problem occurs.
         */
        public static final ReaderInfo getInfo(IFile file) throws IOException, CoreException
        {
            ReaderInfo info = new ReaderInfo();

            InputStream is = file.getContents();
            try
            {
                info.readStream(is);
            }
            finally
            {
                is.close();
            }
            return info;
        }

        
        /**
         * @param url the file located at this URL whose saved information we parse.
         * @return the information retrieved from the file.
         * @throws IOException if any I/O problem occurs.
         */
        public static final ReaderInfo getInfo(URL url) throws IOException
        {
            ReaderInfo info = new ReaderInfo();

            InputStream is = url.openStream();
            try
            {
                info.readStream(is);
            }
            finally
            {
                is.close();
            }
            return info;
        }

        
        /**
         * The stream taken as parameter is not to be closed after the call. It should be closed by
         * what issued it.
         * @param is the stream whose saved information we parse.
         * @return the information retrieved from the stream.
         */
        public static final ReaderInfo getInfo(InputStream is)
        {
            ReaderInfo info = new ReaderInfo();
            info.readStream(is);
            return info;
        }

        
        /**
         * @return the factory corresponding to this reader information.
         */
        public ReaderFactory getFactory()
        {
            return this.factory;
        }
        
        
        /**
         * The stream taken as parameter is not to be closed after the method. It should be closed
         * by what issued it.
         * @param stream the stream whose saved information we parse.
         */
        private void readStream(final InputStream stream)
        {
            try
            {
                SAXParser parser = XMLParserFactory.newSAXParser();
                parser.parse(stream, new XMLDefaultHandler()
                {
                    @Override
                    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
                    {
                        // The first start element seen is the root; any root other than "RuleSet"
                        // is taken to be the current format.
                        ReaderInfo.this.factory = ReaderFactory.CURRENT_XML_FACTORY;
                        
                        // Old file format: no unit, or root tag specific.
                        if (qName.equals("RuleSet"))
                        {
                            ReaderInfo.this.factory = ReaderFactory.OLD_XML_FACTORY;
                        }
                        
                        // Throwing stops parsing after the root tag so the rest of the file is
                        // never read; the catch below swallows this exception on purpose.
                        throw new SAXException(new HeaderParsedException());
                    }
                });
            }
            catch (Exception exception)
            {
                // Void, nothing to do.
            }
        }
        
        
        /**
         * @param file the file to read.
         */
        private void readFile(final File file) throws IOException
        {
            try
            {
                SAXParser parser = XMLParserFactory.newSAXParser();
                final InputStream is = new FileInputStream (file);
                
                try
                {
                    parser.parse(is, new XMLDefaultHandler()
                    {
                        @Override
                        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
                        {
                            ReaderInfo.this.factory = ReaderFactory.CURRENT_XML_FACTORY;

                            // Old file format: no unit, or root tag specific.
                            if (qName.equals("RuleSet"))
                            {
                                ReaderInfo.this.factory = ReaderFactory.OLD_XML_FACTORY;
                            }
                            
                            throw new SAXException(new HeaderParsedException());
                        }
                    });
                }
                finally
                {
                    // The stream is always closed here because this method opened it, unlike
                    // readStream, where the caller owns the stream.
                    is.close();
                }
            }
            catch (Exception exception)
            {
                // Void, nothing to do.
            }
        }
    }
    
    
    /** Version of the factory. */
    private int version;
    
    
    /**
     * Creates a new factory providing readers for the given format
     * version.
     * @param version the version supported.
     */
    ReaderFactory(int version)
    {
        this.version = version;
    }
    
    
    /**
     * Creates a new reader of this factory's type.
     * @return a new reader.
     */
    protected abstract ProjectUnitReader createProjectUnitReader();
    
    
    //-- PUBLIC FACTORIES --------------------------------------------------------
    
    
    /**
     * Creates and returns the most appropriate project unit reader
     * for the given unit file.
     * <br/><br/>
     * If the file is XML, the reader is chosen according to its root tag; otherwise
     * the encryption capable reader is returned.
     * @param unitFile the file whose reader is to be found.
     * @return a reader for the file.
     * @throws IOException if an I/O error occurs.
     */
    public static final ProjectUnitReader createReader(File unitFile)
        throws IOException
    {
        if (Files.isXMLFile(unitFile))
        {
        // Look in the file to guess reader to use
        ReaderInfo info = ReaderInfo.getInfo(unitFile);
        return info.getFactory().createProjectUnitReader();
        }
        else
        {
            // Files that are not XML are assumed to use the encryption-capable format, not plain
            // text.
            return ENCRYPTED_CURRENT_XML_FACTORY.createProjectUnitReader();
        }
    }

    
    /**
     * Creates and returns the most appropriate project unit reader
     * for the given unit file.
     * <br/><br/>
     * If the file is XML, the reader is chosen according to its root tag; otherwise
     * the encryption capable reader is returned.
     * @param unitFile the file whose reader is to be found.
     * @return a reader for the file.
     * @throws IOException if an I/O error occurs.
     * @throws CoreException if a workspace problem occurs.
     */
    public static final ProjectUnitReader createReader(IFile unitFile)
        throws IOException, CoreException
    {
        if (Files.isXMLFile(unitFile))
        {
            // Look in the file to guess reader to use
            ReaderInfo info = ReaderInfo.getInfo(unitFile);
            return info.getFactory().createProjectUnitReader();
        }
        else
        {
            return ENCRYPTED_CURRENT_XML_FACTORY.createProjectUnitReader();
        }
    }

    
    /**
     * Creates and returns the most appropriate project unit reader
     * for the given file.
     * <br/><br/>
     * If the file is XML, the reader is chosen according to its root tag; otherwise
     * the encryption capable reader is returned.
     * @param fileLocation the location of the file whose reader is to be found.
     * @return a reader for the file.
     * @throws IOException if an I/O error occurs.
     */
    public static final ProjectUnitReader createReader(URL fileLocation)
        throws IOException
    {
        InputStream is = fileLocation.openStream();
        try
        {
            // This probe stream is only used to test for XML; getInfo opens a second stream on the
            // URL, and both are closed.
            if (Files.isXMLFile(is))
            {
                // Look in the file to guess reader to use
                ReaderInfo info = ReaderInfo.getInfo(fileLocation);
                return info.getFactory().createProjectUnitReader();
            }
        }
        finally
        {
            is.close();
        }
        return ENCRYPTED_CURRENT_XML_FACTORY.createProjectUnitReader();
    }
    

   
    /**
     * Gives an approximation of the number of elements to read in the file.
     * @param unitFile the file to parse.
     * @param scriptor the scriptor.
     * @return the number of elements. -1 is returned when this
     * information is not available.
     * @throws IOException if any IO error occurs.
     */
    public static final int getItemsCount(File unitFile, Scriptor scriptor)
        throws IOException
    {
        // The format is sniffed without checking for XML first, so non-XML files go to the plain
        // text reader, which always returns NO_ITEM_COUNT.
        ReaderInfo info = ReaderInfo.getInfo(unitFile);
		InputStream inputStream = new FileInputStream(unitFile);
		try
		{
			return info.getFactory().createProjectUnitReader().getItemsCount(inputStream);
		}
		finally
		{
			inputStream.close();
		}    
    }


    /**
     * @return the last version of a format supported by a reader from this factory.
     */
    public static final int getLastFactoryVersion()
    {
        return CURRENT_XML_FACTORY.getVersion();
    }
    
    
    //-- PROTECTED -----------------------------------------------------------
    
    
    /**
     * @return the version of the factory.
     */
    protected int getVersion()
    {
        return this.version;
    }
}
