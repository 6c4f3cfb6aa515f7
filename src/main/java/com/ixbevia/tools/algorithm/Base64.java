package com.ixbevia.tools.algorithm;

/**
 * Base64 text of bytes in one line (no line breaks), as tokens and headers sent to the
 * server need it.
 */
public class Base64 {
    /**
     * Null gives "" rather than an exception, so a missing value still yields a header or token.
     */
    public static String encode(byte[] data) {
        if (data == null) return "";
        // NO_WRAP keeps the whole text on one line; a line break inside a header value would split
        // it.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
