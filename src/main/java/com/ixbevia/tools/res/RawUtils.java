package com.ixbevia.tools.res;

import android.content.Context;

import com.ixbevia.tools.io.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes raw resources loadable by URL.
 */
public class RawUtils {
    /** Copies the raw resource to cacheDir/fileName and returns its file:// URI. */
    public static String getRawCacheUri(Context context, int rawRes, String fileName) {
        // Any file of that name already in cacheDir is overwritten.
        File file = new File(context.getCacheDir(), fileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().openRawResource(rawRes);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            // Copying ends on -1 (end of the resource); a read of 0 bytes also ends it.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            // An error is written only to the debug log; the URI is still returned below.
            com.ixbevia.tools.log.BlackLog.showLogE("RawUtils -> " + e);
        } finally {
            // Both streams are closed in every case; closeStream ignores null, so a stream that
            // was never opened is fine.
            StreamUtils.closeStream(in);
            StreamUtils.closeStream(out);
        }
        return "file://" + file.getAbsolutePath();
    }
}
