package com.ixbevia.tools.algorithm;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests used for request signatures and file names.
 */
public class Encryption {
    /** MD5 of the UTF-8 bytes as 32 lowercase hex digits; null is taken as "". */
    public static String encodeMD5(String text) {
        try {
            // Every Java platform must provide MD5, so this lookup is not expected to fail.
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // The mask makes each byte 0..255, so byte -1 prints as "ff"; 16 bytes give 32
                // digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
