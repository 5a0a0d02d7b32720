package com.dt.client.android.analytics.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes as lowercase hex of the UTF-8 bytes: MD5 for the session id, SHA-256 for a push's sign.
 */
public class DTMD5Utils {

    public static String MD5(String text) {
        return digest("MD5", text);
    }

    public static String sha256(String text) {
        return digest("SHA-256", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // %02x keeps leading zeros, so each byte is two characters: MD5 gives 32 hex
                // characters and SHA-256 gives 64.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java requires both algorithms on every platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
