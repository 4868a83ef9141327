package com.bea.p13n.util.commandline;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import weblogic.security.UsernameAndPassword;

/** Helpers of command-line programs. */
public final class CommandLineArgumentHelper {
    private static final int IV = 12;

    private CommandLineArgumentHelper() {}

    /**
     * The user name and password kept in a user config file under the key of a user key file: the
     * key file holds the raw bytes of an AES key; the config file is a properties file whose
     * {@code username} and {@code password} are each Base64 of a 12-byte IV followed by the
     * AES-GCM ciphertext of the text (UTF-8). Null when either file is not named.
     *
     * @throws IllegalArgumentException when the files cannot be read or do not match
     */
    public static UsernameAndPassword getUandPFromConfigFile(String configFile, String keyFile) {
        if (configFile == null || keyFile == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(configFile)) {
            SecretKeySpec key = new SecretKeySpec(Files.readAllBytes(Paths.get(keyFile)), "AES");
            Properties p = new Properties();
            p.load(in);
            return new UsernameAndPassword(new String(decrypt(key, p.getProperty("username")), StandardCharsets.UTF_8),
                    new String(decrypt(key, p.getProperty("password")), StandardCharsets.UTF_8).toCharArray());
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            throw new IllegalArgumentException("Cannot read the user config file " + configFile
                    + " with the key file " + keyFile + ": " + e, e);
        }
    }

    private static byte[] decrypt(SecretKeySpec key, String value) throws GeneralSecurityException {
        byte[] sealed = Base64.getDecoder().decode(value.trim());
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, Arrays.copyOf(sealed, IV)));
        return c.doFinal(sealed, IV, sealed.length - IV);
    }
}
