/*
 * Sends stored OneStore purchase records to the server on a background thread until the pay result
 * database is empty. reissueOrders gets the single handler and starts a thread that runs
 * processPendingOrders. That method repeatedly loads every record from PayResultDatabase and lets
 * PaymentFlow.filterCallback decide whether each record is dropped, skipped or sent. A record is
 * deleted once PaymentFlow.notifyServer returns 1, and a 107 reply also starts an asynchronous
 * consume through RefillOrderHelper's purchase client. The running, delayNext and initialPass
 * flags are written by the worker thread and read by callers on other threads, hence volatile.
 */
package com.welnemex.sdk.core.thirdparty.onestore.iap;

import android.content.Context;
import android.os.Looper;

import com.ixbevia.tools.log.BlackLog;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.welnemex.sdk.core.control.PaymentFlow;
import com.welnemex.sdk.core.userinfo.OrderCache;
import com.welnemex.sdk.core.data.api.pay.PayResult;
import com.welnemex.sdk.core.thirdparty.onestore.OneStoreApi;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderReissueHandler {

    /**The tag*/
    private static final String TAG = OneStoreApi.TAG + "_IabOrderReissueHandler";
    /**The Context*/
    private Context context = null;
    /**The payadata db*/
    private PayResultDatabase payResultDb = null;
    /**The pending orders*/
    private ArrayList<PayResult> pendingOrders = null;
    /**The running status*/
    private volatile boolean running = false;
    /**The wait and delay switch */
    private volatile boolean delayNext = true;
    /**The initial pass status*/
    private volatile boolean initialPass = true;

    /**The instance*/
    private static volatile OrderReissueHandler instance = null;

    /**
     * 构造函数需要context.建立数据库
     * @param context
     */
    private OrderReissueHandler(Context context) {
        this.context = context;
        payResultDb = new PayResultDatabase(this.context);
    }

    /**
     * Double-checked creation: the context is used only by the first call, and later calls get the
     * same handler whatever context they pass.
     */
    public static OrderReissueHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (OrderReissueHandler.class) {
                if (instance == null) {
                    instance = new OrderReissueHandler(context);
                }
            }
        }
        return instance;
    }

    /**
     * try to reissue  the orders.
     */
    public static void reissueOrders(Context context) {
        if (context == null) {
            return;
        }
        // The application context is kept because the singleton and its database outlive any
        // single Activity.
        OrderReissueHandler reissueHandler = getInstance(context.getApplicationContext());
        reissueHandler.startReissueThread();
    }

    /**
     * running is set under this lock, so a thread that passed startReissueThread's unlocked check
     * before it was set waits here and then does its own full run after the first one ends.
     */
    public synchronized void processPendingOrders() {
        BlackLog.showLogD(TAG, "GoogleIabOrdersHandler working() called");
        if (running) {
            BlackLog.showLogW(TAG, "THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
            return;
        }
        running = true;
        while (true) {
            // Each pass reloads the whole table, so rows saved by RefillOrderHelper while the
            // thread runs are picked up by the next pass.
            pendingOrders = payResultDb.loadAllPayResults();
            if (pendingOrders == null || pendingOrders.size() <= 0) {
                BlackLog.showLogW(TAG, "NO PAY RESULT IN THE DB ANYMORE,NOW STOP");
                break;
            }
            // The 90 second wait applies only after some notify earlier in this run did not return
            // 1, and delayNext is not reset inside the loop, so every later pass of the run waits
            // too. Example: pass 1 sends two records; one returns 1 and is deleted, the other
            // returns 107 and stays. Pass 2 loads the one record and sleeps 90 s before sending it
            // again. An interrupt only cuts the wait short.
            if (!delayNext) {
                try { Thread.sleep(90 * 1000); }
                catch (InterruptedException e) { }
            }
            OrderCache orderCache = new OrderCache(context);
            Iterator<PayResult> it = pendingOrders.iterator();
            while (it.hasNext()) {
                PayResult result = it.next();
                // filterCallback's -1 deletes the record, 1 sends it, and any other value leaves
                // it untouched for the next pass.
                int s = PaymentFlow.filterCallback(orderCache, result, initialPass);
                if ( -1 == s) {
                    payResultDb.deletePayResult(result);
                    continue;
                }
                else if(1 != s) {
                    continue;
                }

                BlackLog.showLogI(TAG,"IabPayResultRequest -> OneStore OrderId: " + result.getOrderId());
                // Only a return of 1 removes the record; any other value, 107 included, keeps it
                // for a later pass and turns the delay on.
                int notifyServerResult = PaymentFlow.notifyServer(context, result);
                if (1 == notifyServerResult) {
                    payResultDb.deletePayResult(result);
                }
                else {
                    delayNext = false;
                }

                // 107 triggers a OneStore consume while the record stays in the database; the
                // consume result is only logged. Until RefillOrderHelper has created its client
                // there is none to consume with, and a later pass tries again.
                if (107 == notifyServerResult && RefillOrderHelper.getInstance().getPurchaseClient() != null) {
                    // need consume
                    try {
                        // A JSONException here skips the consume for this record only; the loop
                        // goes on with the next one.
                        PurchaseData purchaseData = buildPurchaseData(result.getOriginalJson(), result.getPurchaseSignature());
                        BlackLog.showLogD(TAG, "launchConsume 3 in MainLooper = " + (Looper.myLooper() == Looper.getMainLooper()));
                        RefillOrderHelper.getInstance().getPurchaseClient().consumeAsync(OneStoreApi.IAP_API_VERSION, purchaseData, new PurchaseClient.ConsumeListener() {
                            @Override
                            public void onError(IapResult result) {
                                if (result != null) {
                                    BlackLog.showLogD(TAG, "iabOrder consumeAsync onError -> " + result.toString());
                                } else {
                                    BlackLog.showLogW(TAG, "iabOrder consumeAsync onError -> Null");
                                }
                            }

                            @Override
                            public void onErrorRemoteException() {
                                BlackLog.showLogD(TAG, "iabOrder consumeAsync onErrorRemoteException");
                            }

                            @Override
                            public void onErrorSecurityException() {
                                BlackLog.showLogD(TAG, "iabOrder consumeAsync onErrorSecurityException");
                            }

                            @Override
                            public void onErrorNeedUpdateException() {
                                BlackLog.showLogD(TAG, "iabOrder consumeAsync onErrorNeedUpdateException");
                            }

                            @Override
                            public void onSuccess(PurchaseData purchaseData) {
                                BlackLog.showLogI(TAG, "iabOrder consumeAsync success!");
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // initialPass is never set back to true, so only the very first pass in this handler's
            // lifetime passes true to filterCallback.
            initialPass = false;
        }
        // Reset at the end so the next reissueOrders call can start a new thread whose first pass
        // runs without waiting.
        running = false;
        delayNext = true;
    }

    /**
     * This unlocked check only avoids creating a thread while a run is visibly active; the guard
     * that holds is inside processPendingOrders.
     */
    public void startReissueThread(){
        if (running) {
            BlackLog.showLogW(TAG, "An Active Handler Thread for sending orders is already running,return");
            return;
        }
        Thread orderSender = new Thread() {
            @Override
            public void run() {
                // Any exception ends the thread silently; running is cleared so later reissue calls
                // start again.
                try { processPendingOrders(); }
                catch (Exception e) { running = false; }
            }
        };
        orderSender.start();
    }

    /**
     * Because opt getters are used, keys missing from the JSON become empty strings and
     * purchaseTime becomes 0. Only JSON that cannot be parsed throws, and the unmodified string is
     * passed on as purchaseData.
     */
    public PurchaseData buildPurchaseData(String originalJson, String signature) throws JSONException {
        JSONObject purchase = new JSONObject(originalJson);
        return PurchaseData.builder()
                .orderId(purchase.optString("orderId"))
                .packageName(purchase.optString("packageName"))
                .productId(purchase.optString("productId"))
                .purchaseTime(purchase.optLong("purchaseTime"))
                .purchaseId(purchase.optString("purchaseId"))
                .developerPayload(purchase.optString("developerPayload"))
                .signature(signature)
                .purchaseData(originalJson)
                .build();
    }
}
