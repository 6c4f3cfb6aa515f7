package com.ixbevia.tools.runtime;

import java.util.Locale;

/**
 * The device language as the server takes it.
 */
public class LanguageUtils {
    /** The default locale in lower case, e.g. "en_us", "zh_cn". */
    public static String getLocaleDefaultToLowerCase() {
        // Locale.US keeps the lowering independent of the device language, e.g. "en_US" becomes
        // "en_us"; a locale with a script gives more, e.g. "zh_cn_#hans".
        return Locale.getDefault().toString().toLowerCase(Locale.US);
    }
}
