package com.ixbevia.tools.res;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens files shipped in assets/.
 */
public class AssetUtils {
    /** The asset's stream, null for no name; throws when the file is not there. */
    public static InputStream getAssetFileStream(Context context, String fileName) throws IOException {
        // A null context, or a null or empty name, gives null and no exception; the caller closes
        // a returned stream.
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        return context.getAssets().open(fileName);
    }
}
