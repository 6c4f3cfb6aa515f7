package com.welnemex.sdk.core.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoStoresTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keyValueStoreKeepsAccountsAndTheirLoginTime() {
        KeyValueStore store = KeyValueStore.getInstance(app);
        assertFalse(store.contains("ann"));
        // An unknown account reads as "0", not null.
        assertEquals("0", store.getTimeStamp("ann"));
        assertTrue(store.insert("ann", "dG9r", "1000"));
        // A second insert for an existing account returns false. Changes go through update.
        assertFalse(store.insert("ann", "dG9r", "1500"));
        assertTrue(store.update("ann", "dG9r", "2000"));
        assertTrue(store.contains("ann"));
        assertEquals("2000", store.getTimeStamp("ann"));
    }

    @Test
    public void loginsAreCountedPerPeriodAndOnlineGapsOverFiveMinutesDoNotCount() {
        UserInfoDbHelper db = new UserInfoDbHelper(app);
        long dayStart = 1_700_000_000_000L;
        // One day with inclusive bounds: start + 86_400_000 − 1 ms.
        long dayEnd = dayStart + 24 * 3600 * 1000L - 1;
        // 1000 ms before the day starts, so it is not counted.
        db.saveLoginRecord("u1", dayStart - 1000);
        for (int i = 0; i < 5; i++) {
            db.saveLoginRecord("u1", dayStart + i * 3600 * 1000L);
        }
        db.saveLoginRecord("u2", dayStart);
        assertEquals(5, db.countLoginsInPeriod("u1", dayStart, dayEnd));
        assertEquals(1, db.countLoginsInPeriod("u2", dayStart, dayEnd));
        assertEquals(0, db.countLoginsInPeriod("u3", dayStart, dayEnd));

        // Gaps of 60 s and 60 s add 120_000 ms. The 18 min gap from minute 2 to minute 20 is over
        // five minutes and adds nothing.
        db.refreshOnlineTime("u1", dayStart);
        db.refreshOnlineTime("u1", dayStart + 60_000L);
        db.refreshOnlineTime("u1", dayStart + 120_000L);
        db.refreshOnlineTime("u1", dayStart + 20 * 60_000L);
        assertEquals(120_000L, db.sumOnlineTimeInPeriod("u1", dayStart, dayEnd));
    }
}
