package scriptor.trans.io;

import com.mia.internal.core.resource.ProjectUnitLock;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import org.xml.sax.Attributes;

import scriptor.trans.rules.Project;
import scriptor.trans.rules.ProjectUnit;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.ServiceSet;

/**
 * Reads project units stored as encrypted XML. The file is decrypted before the inherited parsing
 * sees it, and RULESET and SERVICESET elements may carry a LOCK attribute.
 */
public class XMLLockedProjectUnitReader extends XMLProjectUnitReader {


    /**
     * Gets the default <code>InputStream</code> to be used to read the content
     * of a <code>ProjectUnit</code> file.
     * 
     * @param file
     * @return an <code>InputStream</code> to be used to read the content of a
     *         <code>ProjectUnit</code> file.
     * @throws FileNotFoundException
     * @throws IOException
     */
    protected InputStream getInputStreamContent(File file)
            throws FileNotFoundException, IOException {
        try {
            InputStream is = new FileInputStream(file);
            // The whole file is read and decrypted in memory, so the parser gets plain XML from a
            // byte array rather than from the file.
            byte[] xmlContent = AdvancedEncrypter.getInstance().decrypt(
                    AdvancedEncrypter.readContent(is));
            is.close();
            return new ByteArrayInputStream(xmlContent);
        } catch (GeneralSecurityException e) {
            // Security failures become an IOException so callers handle them like any other read
            // error; only the message is kept.
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * The writer uses this same method, so both sides always share one key. A new array is
     * returned on each call.
     */
    static byte[] getSecretKey() {
        return new byte[] { 
                (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
                (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
                (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00,
                (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00
                            }; 
    }
    

    /**
     * Handles startElement for the specified element <code>RULESET</code>.
     * 
     * @param atts
     *            <code>Attributes</code> for the specified element.
     * @param context
     *            the <code>ContentHandler</code> to be used.
     * @return the <code>RuleSet</code> added to <code>ProjectImage</code>
     *         context.
     */
    protected RuleSet handleStart_RuleSet(
        Attributes atts, XMLProjectUnitReader.ContentHandler context
    ) {
        super.handleStart_RuleSet(atts, context);
        String lock = atts.getValue("LOCK");
        // A missing LOCK means the unit is not locked. When LOCK is present, the unit is marked
        // WILL_BE_LOCKED and the attribute's id becomes the lock kept in the context.
        if (lock == null) {
            lock = ProjectUnitLock.NOT_LOCKED.getID();
        } else {
            context.getProjectUnit().setLock(ProjectUnitLock.WILL_BE_LOCKED);
        }
        context.setProjectUnitLock(ProjectUnitLock.getLock(lock));
        // The cast holds only if the context's unit is a RuleSet once the super call has run.
        return (RuleSet) context.getProjectUnit();
    }

    /**
     * Handles startElement for the specified element <code>SERVICESET</code>.
     * 
     * @param atts
     *            <code>Attributes</code> for the specified element.
     * @param context
     *            the <code>ContentHandler</code> to be used.
     * @return the <code>ServiceSet</code> added to <code>ProjectImage</code>
     *         context.
     */
    protected ServiceSet handleStart_ServiceSet(
        Attributes atts, XMLProjectUnitReader.ContentHandler context
    ) {
        super.handleStart_ServiceSet(atts, context);
        String lock = atts.getValue("LOCK");
        // Same rule as for rule sets: no LOCK attribute reads as NOT_LOCKED.
        if (lock == null) {
            lock = ProjectUnitLock.NOT_LOCKED.getID();
        } else {
            context.getProjectUnit().setLock(ProjectUnitLock.WILL_BE_LOCKED);
        }
        context.setProjectUnitLock(ProjectUnitLock.getLock(lock));
        return (ServiceSet) context.getProjectUnit();
    }
    

    /**
     * The key is set on the shared encrypter instance before delegating, so it is in place for any
     * decryption the inherited read triggers.
     */
    public ProjectUnit read(Project project, InputStream inputStream) 
        throws IOException 
    {
        ((AdvancedEncrypter) AdvancedEncrypter.getInstance()).setSecretKey(
            getSecretKey()
        );
        ProjectUnit result = super.read(project, inputStream);
        return result;
    }

    
    
}
