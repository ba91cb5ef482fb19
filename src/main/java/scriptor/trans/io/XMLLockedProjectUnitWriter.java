package scriptor.trans.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.GeneralSecurityException;

import scriptor.trans.rules.ProjectUnit;
import scriptor.trans.rules.RuleSet;
import scriptor.trans.rules.ServiceSet;

/**
 * Utility class used to write locked <code>ProjectUnit</code> as XML docs.
 */
public class XMLLockedProjectUnitWriter extends XMLProjectUnitWriter {


    /**
     * Serializes a specific <code>ProjectUnit</code> instance to the specified
     * target as an encrypted XML document.
     * 
     * @param unit
     *            the unit to write.
     * @param output
     *            <code>OutputStream</code> to be used to write the XML
     *            document.
     * @throws IOException
     *             if an error occurs during writing operations.
     */
    public void write(ProjectUnit unit, OutputStream output) 
        throws IOException 
    {
        // The whole unit is serialized and encrypted in memory before anything reaches output.
        // Output is neither flushed nor closed here; that stays with the caller.
        byte[] encryptedXMLContent = getEncryptedContent(unit);
        output.write(encryptedXMLContent);
    }

    /**
     * Gets the encrypted XML content of the specified <code>ProjectUnit</code>.
     * 
     * @param unit
     * @return a <code>byte</code> array of encrypted XML content of the
     *         specified <code>ProjectUnit</code>.
     * @throws IOException
     */
    private byte[] getEncryptedContent(ProjectUnit unit) throws IOException 
    {
        ByteArrayOutputStream unitOutput = new ByteArrayOutputStream();
        OutputStreamWriter unitWriter = 
            new OutputStreamWriter(unitOutput, "UTF-8");
        // Produces plain UTF-8 XML into the buffer through the write overload that takes a writer.
        write(unit, unitWriter);
        // Without this flush, characters still buffered in the writer would be missing from
        // toByteArray and so from the encrypted content.
        unitWriter.flush();
        ByteArrayInputStream is = 
            new ByteArrayInputStream(unitOutput.toByteArray());
        byte[] encryptedXMLContent = getEncryptedContent(is);
        is.close();
        unitWriter.close();
        unitOutput.close();
        return encryptedXMLContent;
    }

    /**
     * Gets the encrypted XML content of data enclosed by the specified
     * <code>InputStream</code> provider.
     * 
     * @param is
     * @return a <code>byte</code> array of encrypted XML content of data
     *         enclosed by the specified <code>InputStream</code> provider.
     * @throws IOException
     */
    private byte[] getEncryptedContent(InputStream is)  throws IOException {
        try {
            ((AdvancedEncrypter) AdvancedEncrypter.getInstance()).setSecretKey(
                XMLLockedProjectUnitReader.getSecretKey()
            );
            return AdvancedEncrypter.getInstance().encrypt(
                       AdvancedEncrypter.readContent(is)
                   );
        } catch (GeneralSecurityException e) {
            // As in the reader, only the message of the security failure is kept.
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Writes the attributes of the specified <code>ruleSet</code>, including
     * its lock, to the specified <code>OutputStreamWriter</code>.
     * 
     * @param ruleSet
     * @param output
     * @throws IOException
     */
    protected void writeRuleSetAttribute(
        RuleSet ruleSet, OutputStreamWriter output
    )
        throws IOException
    {
        super.writeRuleSetAttribute(ruleSet, output);
        // LOCK is always written after the inherited attributes, so reading back always finds it.
        // getLock() must not return null here.
        writeAttribute("LOCK", ruleSet.getLock().getID(), output);
    }

    /**
     * Writes the attributes of the specified <code>serviceSet</code>,
     * including its lock, to the specified <code>OutputStreamWriter</code>.
     * 
     * @param serviceSet
     * @param output
     * @throws IOException
     */
    protected void writeServiceSetAttribute(
        ServiceSet serviceSet, OutputStreamWriter output
    )
        throws IOException
    {
        super.writeServiceSetAttribute(serviceSet, output);
        // Same as for rule sets: LOCK always follows the inherited attributes.
        writeAttribute("LOCK", serviceSet.getLock().getID(), output);
    }

}
