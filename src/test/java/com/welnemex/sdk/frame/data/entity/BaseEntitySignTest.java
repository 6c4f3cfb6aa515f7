package com.welnemex.sdk.frame.data.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.welnemex.sdk.core.api.ConfigApi;
import com.welnemex.sdk.core.api.LoginInfos;
import com.welnemex.sdk.core.data.api.pay.OrderQueryRequest;
import com.welnemex.sdk.core.data.api.pay.OrderResponse;
import com.welnemex.sdk.core.data.api.pay.PayResult;
import com.welnemex.sdk.core.data.api.pay.PurchaseRequest;
import com.welnemex.sdk.core.data.api.pay.ThirdGoodsResponse;
import com.welnemex.sdk.core.data.model.IabPayData;
import com.welnemex.sdk.core.net.HttpRequestHelper;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.stub.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseEntitySignTest {
    private Context context;
    private SdkServer server;

    private void startServer(String secret) throws Exception {
        server = new SdkServer(secret);
        server.start(0);
        final String host = server.getApiHost();
        new IConfig() {{
            setApiHost(host);
        }};
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        GameConfig.initData(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedRequestIsAnsweredAndWrongSecretIsRefused() throws Exception {
        startServer(GameConfig.getGameClientSecret());
        ConfigApi.LoginTypeResponse types =
                new ConfigApi.LoginTypeResponse(HttpRequestHelper.execute(new ConfigApi.LoginTypeRequest(context)));
        assertTrue(types.isSuccess());
        assertTrue(types.isOpenGoogle());

        // the same guest logs into the same user, with a new session each time
        LoginInfos.LoginResult first = new LoginInfos.LoginResult(HttpRequestHelper.execute(new LoginInfos.LoginRequest(context)));
        LoginInfos.LoginResult second = new LoginInfos.LoginResult(HttpRequestHelper.execute(new LoginInfos.LoginRequest(context)));
        assertTrue(first.isSuccess());
        assertEquals(4, first.getUserType());
        assertEquals(first.getUserId(), second.getUserId());
        assertNotEquals(first.getToken(), second.getToken());

        server.stop();
        startServer("another-secret");
        BaseEntity.Response refused = new BaseEntity.Response(HttpRequestHelper.execute(new ConfigApi.LoginTypeRequest(context)));
        assertFalse(refused.isSuccess());
        assertEquals("sign error", refused.getErrorMsg());
    }

    @Test
    public void orderIsMadeNotifiedAndQueried() throws Exception {
        startServer(GameConfig.getGameClientSecret());
        LoginInfos.LoginResult login = new LoginInfos.LoginResult(
                HttpRequestHelper.execute(new LoginInfos.LoginRequest(context, "google", "token-of-ann")));
        IabPayData payData = new IabPayData();
        payData.userId = login.getUserId();
        payData.amount = "4.99";
        payData.currencyCode = "USD";
        payData.productId = "gem_100";
        payData.productType = "inapp";
        payData.cpTradeSn = "cp-1";

        OrderResponse order = new OrderResponse(HttpRequestHelper.execute(new PurchaseRequest(context, payData, "google")));
        assertTrue(order.isSuccess());
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        assertTrue(order.getOrder(), order.getOrder().startsWith(today));

        // not delivered before the store's purchase was notified
        OrderQueryRequest query = new OrderQueryRequest(context, order.getOrder());
        assertFalse(new ThirdGoodsResponse(HttpRequestHelper.execute(query)).isSuccess());

        String otherProduct = "{\"productId\":\"gem_500\",\"developerPayload\":\"" + order.getOrder() + "\"}";
        assertFalse(new BaseEntity.Response(HttpRequestHelper.execute(
                new PayResult(context, order.getOrder(), otherProduct, "sig"))).isSuccess());
        String purchase = "{\"productId\":\"gem_100\",\"developerPayload\":\"" + order.getOrder() + "\"}";
        assertTrue(new BaseEntity.Response(HttpRequestHelper.execute(
                new PayResult(context, order.getOrder(), purchase, "sig"))).isSuccess());

        ThirdGoodsResponse goods = new ThirdGoodsResponse(HttpRequestHelper.execute(query));
        assertTrue(goods.isSuccess());
        assertEquals("gem_100", goods.getProductId());
        assertEquals("4.99", goods.getAmount());
        assertEquals("USD", goods.getAmountType());
    }
}
