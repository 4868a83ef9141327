package com.bea.p13n.security.internal.crypto;

/** Encrypts and decrypts secrets. */
public interface CryptoService {
    byte[] encrypt(byte[] clear);

    byte[] decrypt(byte[] encrypted);
}
