package com.ixbevia.tools.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading streams whole, and quiet closing of streams, cursors and databases.
 */
public class StreamUtils {
    /**
     * Any failure while closing is swallowed, so this can be called from finally blocks.
     */
    public static void closeStream(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            // nothing left to do with it
        }
    }

    /** The rest of the stream as UTF-8 text; the stream is left open. */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        // A read can return 0 bytes without the stream ending; only -1 stops the loop.
        while ((length = in.read(buffer)) > -1) {
            body.write(buffer, 0, length);
        }
        // The bytes are decoded in one go at the end, so a multi-byte character split across two
        // reads is still decoded correctly.
        return body.toString("utf-8");
    }
}
