package com.ixbevia.tools.io;

import java.io.Closeable;

/**
 * Quiet closing of streams, cursors and databases.
 */
public class StreamUtils {
    public static void closeStream(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            // nothing left to do with it
        }
    }
}
