package com.Ixmebex.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB helper with a built-in key. Results are kept in static fields, so read them right after
 * the call that produced them.
 */
public class AES {

    private static final String KEY = "IXMEBEX Assist";

    private static SecretKeySpec secretKey;
    private static String decryptedString;
    private static String encryptedString;

    /**
     * The key is the first 16 bytes of the SHA-1 digest of KEY (AES-128).
     */
    private static void setKey() {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            // SHA-1 gives 20 bytes. copyOf keeps the first 16, the AES-128 key length.
            byte[] key = Arrays.copyOf(sha.digest(KEY.getBytes(StandardCharsets.UTF_8)), 16);
            secretKey = new SecretKeySpec(key, "AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypts UTF-8 text to Base64; on failure getEncryptedString returns null.
     */
    public static void encrypt(String strToEncrypt) {
        // Cleared first, so a failed call never leaves the previous result readable.
        encryptedString = null;
        try {
            // The key is rebuilt on every call. If SHA-1 were unavailable, secretKey stays null,
            // and init throws into the catch below.
            setKey();
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            encryptedString = Base64.getEncoder().encodeToString(cipher.doFinal(strToEncrypt.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts Base64 made by encrypt; on failure getDecryptedString returns null.
     */
    public static void decrypt(String strToDecrypt) {
        // Cleared first, so a failed call never leaves the previous result readable.
        decryptedString = null;
        try {
            setKey();
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // Bad Base64, a wrong key or bad padding throws here, and decryptedString stays null.
            decryptedString = new String(cipher.doFinal(Base64.getDecoder().decode(strToDecrypt)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDecryptedString() {
        return decryptedString;
    }

    public static String getEncryptedString() {
        return encryptedString;
    }
}
