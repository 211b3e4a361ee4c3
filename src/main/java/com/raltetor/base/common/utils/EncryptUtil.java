package com.raltetor.base.common.utils;

import java.security.MessageDigest;

/**
 * Message digests as lowercase hex text.
 */
public class EncryptUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Digest of the UTF-8 bytes of text with the named algorithm ("MD5", "SHA-1", "SHA-256"), as
     * lowercase hex: encrypt("abc", "MD5") gives "900150983cd24fb0d6963f7d28e17f72". Returns "" if
     * the text is null or the algorithm is unknown.
     */
    public static String encrypt(String text, String algorithm) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // UTF-8 is fixed so the digest does not depend on the platform charset.
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            // Two hex digits per byte: MD5's 16 bytes give 32 characters.
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // The mask is needed because bytes are signed. 0xF0 is -16, and -16 >> 4 is -1; &
                // 0x0f turns that into 15, 'f'.
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            JLog.e("EncryptUtil", e.toString());
            return "";
        }
    }
}
