package com.welnemex.sdk.core.thirdparty.google.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welnemex.sdk.core.data.api.pay.PayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayResultDbTest {

    @Test
    public void keepsPurchasesUntilDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        PayResultDb db = new PayResultDb(app);
        assertFalse(db.hasOrder("20261213120000111"));
        assertTrue(db.saveResult(new PayResult(app, "20261213120000111", "{\"productId\":\"gem\"}", "sig-1")));
        assertTrue(db.saveResult(new PayResult(app, "20261213120000222", "{\"productId\":\"gold\"}", "sig-2")));
        assertTrue(db.hasOrder("20261213120000111"));

        ArrayList<PayResult> results = new PayResultDb(app).loadPayResults();
        assertEquals(2, results.size());
        PayResult first = results.get(0);
        assertEquals("20261213120000111", first.getOrderId());
        assertEquals("{\"productId\":\"gem\"}", first.getOriginalJson());
        assertEquals("sig-1", first.getPurchaseSignature());
        assertEquals("google", first.getPayType());

        assertTrue(db.deleteResult(first));
        assertFalse(db.hasOrder("20261213120000111"));
        assertEquals(1, db.loadPayResults().size());
    }
}
