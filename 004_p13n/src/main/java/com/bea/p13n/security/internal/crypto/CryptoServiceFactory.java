/*
 * Builds, once per factory instance, a service that seals byte arrays with AES-GCM.
 * getDefaultCryptoService loads or creates the key through key(), and both encrypt and decrypt go
 * through cipher(). Each sealed value is the 12-byte IV followed by the GCM output, which is the
 * ciphertext plus a 16-byte tag, so a 5-byte secret seals to 12 + 5 + 16 = 33 bytes. decrypt takes
 * the IV back from the first 12 bytes.
 */
package com.bea.p13n.security.internal.crypto;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the crypto service: AES-GCM with a random IV per secret, under the application's key. The
 * key is made on first use and kept in the file named by the system property
 * {@code p13n.crypto.keyFile} (default target/data/p13n-crypto.key, beside the database); secrets
 * stored under one key cannot be read under another.
 */
public class CryptoServiceFactory {
    /**
     * IV length in bytes. It is used both to prefix the sealed value and to split it again.
     */
    private static final int IV = 12;
    private CryptoService service;

    public synchronized CryptoService getDefaultCryptoService() {
        if (service == null) {
            // The key file path is read only on the first call, so later changes to the system
            // property do not affect this factory.
            SecretKey key = key(new File(System.getProperty("p13n.crypto.keyFile", "target/data/p13n-crypto.key")));
            SecureRandom random = new SecureRandom();
            service = new CryptoService() {
                public byte[] encrypt(byte[] clear) {
                    if (clear == null) return null;
                    byte[] iv = new byte[IV];
                    // A fresh random IV on each call means the same secret seals differently each
                    // time; reusing an IV under one GCM key would expose the data.
                    random.nextBytes(iv);
                    byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv, clear, 0, clear.length);
                    return ByteBuffer.allocate(IV + sealed.length).put(iv).put(sealed).array();
                }

                public byte[] decrypt(byte[] encrypted) {
                    if (encrypted == null) return null;
                    // The first 12 bytes are the IV; the rest is ciphertext plus tag. Data altered
                    // after sealing, or sealed under another key, fails the tag check and surfaces
                    // as IllegalStateException.
                    return cipher(Cipher.DECRYPT_MODE, key, java.util.Arrays.copyOf(encrypted, IV),
                            encrypted, IV, encrypted.length - IV);
                }
            };
        }
        return service;
    }

    private static byte[] cipher(int mode, SecretKey key, byte[] iv, byte[] data, int off, int len) {
        try {
            // A new Cipher on each call, so concurrent calls on the shared service share no cipher
            // state.
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            // A 128-bit authentication tag, which adds 16 bytes to each sealed value.
            c.init(mode, key, new GCMParameterSpec(128, iv));
            return c.doFinal(data, off, len);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Crypto failed: " + e, e);
        }
    }

    private static SecretKey key(File file) {
        try {
            // A key is generated only when no file exists; otherwise the stored key is reused.
            if (!file.exists()) {
                KeyGenerator g = KeyGenerator.getInstance("AES");
                g.init(128);
                File dir = file.getAbsoluteFile().getParentFile();
                dir.mkdirs();
                // The key is written to a temporary file in the same directory and then renamed,
                // so the key file appears only once it is complete. If the rename fails, the
                // temporary file is deleted and whatever file is then at the path is read; if
                // there is none, reading throws.
                File tmp = File.createTempFile("key", null, dir);
                Files.write(tmp.toPath(), g.generateKey().getEncoded());
                if (!tmp.renameTo(file)) {
                    tmp.delete();
                }
            }
            // The file's bytes become the key unchanged; a length that is not a valid AES key size
            // fails when the cipher is initialised.
            return new SecretKeySpec(Files.readAllBytes(file.toPath()), "AES");
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("The crypto key " + file + " cannot be read: " + e, e);
        }
    }
}
