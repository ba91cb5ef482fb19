package scriptor.trans.io;

import com.mia.core.util.Encrypter;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypter of locked units: AES in GCM mode keyed by the secret key given with
 * {@link #setSecretKey(byte[])}. The encrypted form is the random 12-byte IV followed by the
 * cipher text and its authentication tag, so content encrypted with another key fails to decrypt
 * instead of giving garbage.
 */
public class AdvancedEncrypter extends Encrypter {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * A 12-byte IV and a 128-bit tag make an encrypted unit 28 bytes longer than its content, e.g.
     * 100 bytes become 128.
     */
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH = 128;

    /** Shared instance; readers and writers set the key on it before use. */
    private static final AdvancedEncrypter INSTANCE = new AdvancedEncrypter();

    private final SecureRandom random = new SecureRandom();

    private SecretKeySpec secretKey;

    /**
     * @return the shared encrypter.
     */
    public static Encrypter getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the AES key (16, 24 or 32 bytes) used by the next encryptions and decryptions.
     * 
     * @param key the raw key bytes
     */
    public synchronized void setSecretKey(byte[] key) {
        // The key is copied, so later changes to the caller's array have no effect; a length other
        // than 16, 24 or 32 bytes fails only at cipher init.
        this.secretKey = new SecretKeySpec(key.clone(), "AES");
    }

    @Override
    public synchronized byte[] encrypt(byte[] data) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV for every encryption, since GCM must not reuse an IV under the same
        // key.
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(), new GCMParameterSpec(TAG_LENGTH, iv));
        byte[] encrypted = cipher.doFinal(data);
        return ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array();
    }

    @Override
    public synchronized byte[] decrypt(byte[] data) throws GeneralSecurityException {
        // Content shorter than the IV cannot be a unit; content shorter than IV plus tag fails in
        // doFinal instead.
        if (data.length < IV_LENGTH) {
            throw new GeneralSecurityException("The content is not an encrypted unit");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), new GCMParameterSpec(TAG_LENGTH, data, 0, IV_LENGTH));
        // A wrong key or altered bytes fail the tag check here with an AEADBadTagException instead
        // of giving garbage.
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }

    private SecretKeySpec getSecretKey() throws InvalidKeyException {
        if (this.secretKey == null) {
            throw new InvalidKeyException("No secret key set");
        }
        return this.secretKey;
    }
}
