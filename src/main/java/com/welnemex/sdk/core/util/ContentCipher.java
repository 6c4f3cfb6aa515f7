package com.welnemex.sdk.core.util;

import android.util.Base64;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.frame.IConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts what the SDK keeps on external storage with IConfig's local data protection key
 * (AES, key = MD5 of the setting). The same text always gives the same result, because an
 * encrypted order id is also the name of its file; the result is Base64 on one line.
 */
public class ContentCipher {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * The key is derived again on every call from the current setting. If the setting changes,
     * data encrypted before it no longer decrypts, and decrypt returns null. A null setting is
     * hashed the same as an empty one.
     */
    private SecretKeySpec key() throws Exception {
        String protectionKey = IConfig.getLocaldataProtectionKey();
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest((protectionKey == null ? "" : protectionKey).getBytes(StandardCharsets.UTF_8));
        // An MD5 digest is 16 bytes, so this is a 128-bit AES key.
        return new SecretKeySpec(digest, "AES");
    }

    /** null when the text cannot be encrypted. */
    public String encrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            // PKCS5 padding rounds up to whole 16-byte blocks. For example, 20 UTF-8 bytes become
            // 32 bytes, which is 44 Base64 characters; exactly 16 bytes become 32.
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP leaves out line breaks, so the result fits in a single line and a file name.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            BlackLog.showLogE("ContentCipher encrypt -> " + e.toString());
            return null;
        }
    }

    /** null when the text was not made by encrypt with this key. */
    public String decrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key());
            // Text that is not valid Base64, or that has the wrong padding for this key, throws
            // here; the catch turns it into null.
            byte[] decrypted = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            BlackLog.showLogE("ContentCipher decrypt -> " + e.toString());
            return null;
        }
    }
}
