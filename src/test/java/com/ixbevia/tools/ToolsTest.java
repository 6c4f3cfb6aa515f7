package com.ixbevia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.data.ManifestUtils;
import com.ixbevia.tools.res.ResIdUtils;
import com.welnemex.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolsTest {

    @Test
    public void manifestValuesAndAbsentOnes() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals("_6500", ManifestUtils.getMetaDataValueByName(ctx, "SDK_APP_ID", null));
        assertEquals("def", ManifestUtils.getMetaDataValueByName(ctx, "NO_SUCH_KEY", "def"));
        assertNull(ManifestUtils.convertObjectValueToString(null));
        assertNull(ManifestUtils.convertObjectValueToString(JSONObject.NULL));
        assertEquals("5", ManifestUtils.convertObjectValueToString(5));
    }

    @Test
    public void signDigestAndTokenEncoding() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Encryption.encodeMD5("abc"));
        assertEquals(Encryption.encodeMD5(""), Encryption.encodeMD5(null));
        String token = Base64.encode(new byte[200]);
        assertFalse(token.contains("\n"));
        assertEquals(200, android.util.Base64.decode(token, android.util.Base64.DEFAULT).length);
    }

    @Test
    public void resourceIdsByName() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(R.string.app_name, ResIdUtils.getInstance(ctx).getStringResIDByResName("app_name"));
        assertEquals(R.string.app_name, new ResIdUtils("com.welnemex.sdk").getStringResIDByResName("app_name"));
        assertEquals(0, ResIdUtils.getInstance(ctx).getDrawableResIDByResName("no_such_drawable"));
        assertEquals(0, new ResIdUtils("com.welnemex.sdk").getIdResIDByResName("no_such_id"));
    }
}
