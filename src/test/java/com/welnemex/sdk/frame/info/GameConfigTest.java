package com.welnemex.sdk.frame.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.welnemex.sdk.frame.IConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The plain Application stands in for any app class the manifest names, so only initData reads the
 * config in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameConfigTest {
    private static final String CONFIG_NAME = "test_game_config.json";
    /**
     * Read when the test instance is built, so tearDown can put the app's own config name back and
     * the next test does not inherit CONFIG_NAME.
     */
    private final String appConfigName = IConfig.getSdkConfigFileName();

    private static void setConfigName(final String name) {
        new IConfig() {{
            setSdkConfigName(name);
        }};
    }

    @After
    public void tearDown() {
        setConfigName(appConfigName);
    }

    /** Adds an asset-only package holding assets/CONFIG_NAME to the app's assets. */
    private static void addConfigAsset(byte[] content) throws Exception {
        File apk = File.createTempFile("config", ".apk");
        apk.deleteOnExit();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // The entry must sit under assets/ for the asset manager to find it by CONFIG_NAME alone.
        zip.putNextEntry(new ZipEntry("assets/" + CONFIG_NAME));
        zip.write(content);
        zip.closeEntry();
        zip.close();
        RuntimeEnvironment.getApplication().getAssets().addAssetPath(apk.getPath());
    }

    @Test
    public void manifestWinsAndAssetJsonFillsTheRest() throws Exception {
        // a value long enough to cross the 1024-byte read chunks with multi-byte characters
        StringBuilder term = new StringBuilder("b");
        // The term is 1 + 800 characters × 3 bytes = 2401 UTF-8 bytes, so the file spans three
        // 1024-byte chunks and at least one character straddles a chunk edge.
        for (int i = 0; i < 400; i++) term.append("条款");
        String json = "{\"SDK_APP_ID\":\"json-app\",\"FIREBASE_STORAGEBUCKET\":\"" + term
                + "\",\"ADJUST_APPSECRET\":null}";
        // Encoded as UTF-8 explicitly, so the bytes do not depend on the platform charset.
        addConfigAsset(json.getBytes("UTF-8"));
        // Set after the asset exists and before initData, which looks the file up by this name.
        setConfigName(CONFIG_NAME);

        GameConfig.initData(RuntimeEnvironment.getApplication());

        assertEquals("6500", GameConfig.getAppId());               // manifest "_6500", "_" dropped, JSON ignored
        assertEquals("p04-idle-mmorpg-client-secret", GameConfig.getGameClientSecret());
        assertEquals(term.toString(), GameConfig.getFirebaseStorageBucket()); // not in the manifest: from the JSON
        assertNull(GameConfig.getAdjustAppSecret());               // JSON null stays unset
    }

    @Test
    public void manifestAloneWithoutConfigFile() {
        // No asset has this name, so initData must fall back on the manifest alone and not fail.
        setConfigName("no_such_config.json");

        GameConfig.initData(RuntimeEnvironment.getApplication());

        assertEquals("1001", GameConfig.getGameId());
        assertNull(GameConfig.getFirebaseStorageBucket());
    }
}
