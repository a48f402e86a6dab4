/*
 * Encrypts text for a payload field. encryptData draws a fresh random 16-byte IV and encrypts the
 * UTF-8 text with AES/CBC under the fixed key. It returns Base64 of the IV followed by the cipher
 * text, so a reader takes the IV from the first 16 bytes. getInstance creates one shared instance
 * on first use.
 */
package com.renbera.helpers;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encoding of the encrypted_payload field that the app directory and push servers take:
 * AES/CBC/PKCS5Padding with the app's key, a random 16-byte IV before the cipher text, Base64.
 */
public class EncryptionUtility {

    private static final byte[] APP_KEY = "renbera-app-key1".getBytes(StandardCharsets.UTF_8);

    private static EncryptionUtility instance;

    private final SecureRandom random = new SecureRandom();

    /**
     * Synchronized, so threads that race on the first call still share one instance.
     */
    public static synchronized EncryptionUtility getInstance() {
        if (instance == null) {
            instance = new EncryptionUtility();
        }
        return instance;
    }

    public String encryptData(String data) {
        try {
            byte[] iv = new byte[16];
            // A new IV on each call makes the same text encrypt differently every time.
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(APP_KEY, "AES"), new IvParameterSpec(iv));
            // PKCS5 padding fills up to whole 16-byte blocks. A 5-byte text gives 16 bytes and a
            // 16-byte text gives 32, so the output is 16 plus a multiple of 16 bytes.
            byte[] sealed = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            // NO_WRAP keeps the Base64 on one line with no line breaks.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Any cipher setup failure, including one about the key or IV, is rethrown unchecked,
            // so callers never handle a checked exception.
            throw new IllegalStateException("AES is not available", e);
        }
    }
}
