package scriptor.trans.io;

import com.mia.core.util.Encrypter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.GeneralSecurityException;

import scriptor.trans.io.model.BasicProjectUnit;

/**
 * <code>XMLBasicLockedProjectUnitWriter</code> is the writer to write the content
 * of a <code>BasicProjectUnit</code> to an <code>OutputStream</code> in XML format
 * and store it in an encrypted form.
 * <p>
 * The encryption is done with the <code>AdvancedEncrypter</code>.
 */
public class XMLBasicLockedProjectUnitWriter extends XMLBasicProjectUnitWriter {

    /** Sole constructor */
    public XMLBasicLockedProjectUnitWriter() {
        super();
    }

    // Override to create encrypted XML output stream.
    @Override
    public void write(BasicProjectUnit unit, OutputStream output) throws IOException {
        // encrypt the unit's XML and write it to the output
        byte[] encryptedXMLContent = getEncryptedContent(unit);
        // The whole unit is serialized and encrypted in memory first, so nothing reaches the
        // output unless encryption succeeds.
        output.write(encryptedXMLContent);
    }

    // Gets an encrypted content of given project unit.
    private byte[] getEncryptedContent(BasicProjectUnit unit) throws IOException {
        ByteArrayOutputStream unitOutput = new ByteArrayOutputStream();
        OutputStreamWriter unitWriter = new OutputStreamWriter(unitOutput, "UTF-8");

        // Calls the inherited Writer-based write, which produces the plain XML as UTF-8 bytes in
        // unitOutput.
        write(unit, unitWriter);
        // The flush is required before toByteArray, or characters still buffered in the writer
        // would be missing from the encrypted content.
        unitWriter.flush();

        ByteArrayInputStream is = new ByteArrayInputStream(unitOutput.toByteArray());
        byte[] encryptedXMLContent = getEncryptedContent(is);

        is.close();
        unitWriter.close();
        unitOutput.close();

        return encryptedXMLContent;
    }

    // Gets an encrypted content from XML input stream.
    private static byte[] getEncryptedContent(InputStream is) throws IOException {
        try {
            AdvancedEncrypter encrypter = (AdvancedEncrypter) AdvancedEncrypter.getInstance();
            // The key is taken from the reader class, so files written here use the key that
            // reader gets.
            encrypter.setSecretKey(XMLLockedProjectUnitReader.getSecretKey());

            return AdvancedEncrypter.getInstance().encrypt(Encrypter.readContent(is));
        } catch (GeneralSecurityException e) {
            // Security failures are rethrown as IOException to fit the write signature; only the
            // message is kept, not the cause.
            throw new IOException(e.getMessage());
        }
    }

    @Override
    protected void writeProjectUnitAttribute(BasicProjectUnit unit, Writer output) throws IOException {
        super.writeProjectUnitAttribute(unit, output);
        // The LOCK attribute is written after all attributes from the superclass.
        writeAttribute("LOCK", unit.getLockID(), output);
    }

}
