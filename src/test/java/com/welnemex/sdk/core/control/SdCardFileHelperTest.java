package com.welnemex.sdk.core.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.welnemex.sdk.GameRun;
import com.welnemex.sdk.core.config.AppConfig;
import com.welnemex.sdk.core.userinfo.KeyValueStore;
import com.welnemex.sdk.frame.IConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameRun.App.class)
public class SdCardFileHelperTest {
    private Application app;

    /**
     * The helper writes to shared storage, so each test starts with write permission granted and
     * the medium mounted.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void keepsAndFindsAccountAndOrderFilesEncrypted() throws Exception {
        assertTrue(SdCardFileHelper.saveAccountContent(app, "ann@example.com", "tok-1", "1000"));
        // Read back as "time||account||token".
        assertEquals("1000||ann@example.com||tok-1", SdCardFileHelper.getAccountContent(app, "ann@example.com"));

        String orderId = "20261213120000123456";
        // Orders are kept per pay type. Google orders are not visible under onestore, which gives
        // null rather than an empty map.
        assertTrue(SdCardFileHelper.saveIabOrder(app, orderId, "G-OrderId = GPA.1 G-ProductId = gem_100", "google"));
        HashMap<String, String> orders = SdCardFileHelper.getIabOrders(app, "google");
        assertEquals("G-OrderId = GPA.1 G-ProductId = gem_100", orders.get(orderId));

        // nothing is kept in plain text, neither content nor order id
        File orderDir = new File(AppConfig.getAppStorageDir(app),
                com.ixbevia.tools.algorithm.Encryption.encodeMD5(IConfig.getSdkGoogleOrderFileName()));
        // This test saves one order, so the folder holds a single file.
        File orderFile = orderDir.listFiles()[0];
        assertFalse(orderFile.getName().contains(orderId));
        assertFalse(new String(Files.readAllBytes(orderFile.toPath()), "utf-8").contains("gem_100"));
        assertNull(SdCardFileHelper.getIabOrders(app, "onestore"));
    }

    @Test
    public void readingTheAccountFolderMovesEveryAccountIntoTheStore() {
        // Saved with the current time, so this account's token survives the read below.
        SdCardFileHelper.saveAccountContent(app, "ann@example.com", "tok-a", "" + System.currentTimeMillis());
        File folder = new File(AppConfig.getSdkStorageDir(),
                com.ixbevia.tools.algorithm.Encryption.encodeMD5(IConfig.getSdkAccountInfoFileName()));
        // files that are not the helper's own do not stop the others from moving
        for (int i = 0; i < 5; i++) {
            // Directories under the account folder that the helper cannot read as account files.
            new File(folder, i + "-unreadable").mkdirs();
        }
        SdCardFileHelper.saveAccountContent(app, "bob@example.com", "tok-b", "2000");

        // Reading with an empty account returns "" but still moves every readable account file
        // into the KeyValueStore.
        assertEquals("", SdCardFileHelper.getAccountContent(app, ""));
        KeyValueStore store = KeyValueStore.getInstance(app);
        assertTrue(store.contains("ann@example.com"));
        assertTrue(store.contains("bob@example.com"));
        assertEquals("2000", store.getTimeStamp("bob@example.com"));
        // bob's last login is older than 28 days: his file keeps the time but loses the token
        assertEquals("2000||bob@example.com||", SdCardFileHelper.getAccountContent(app, "bob@example.com"));
    }
}
