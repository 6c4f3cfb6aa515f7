/*
 * Retries delivery of stored purchase results to the server on a background thread. resumeOrders
 * takes the single shared instance and starts a thread running processPendingOrders. That method
 * reloads every row from PayResultDb each round, filters each one through PaymentFlow, notifies
 * the server and deletes rows that need no more work. It repeats until the table is empty. The
 * running flag keeps one loop at a time, canSendNow adds a 90-second pause after a failed round,
 * and forceCheck is true only for the instance's first round.
 */
package com.welnemex.sdk.core.thirdparty.google.billing;

import android.content.Context;
import android.os.Looper;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.control.PaymentFlow;
import com.welnemex.sdk.core.data.api.pay.PayResult;
import com.welnemex.sdk.core.userinfo.OrderCache;
import com.welnemex.sdk.core.thirdparty.google.iab.api.Purchase;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;

import org.json.JSONException;

public class IabOrdersHandler {
    private static final String TAG = "IabOrdersHandler";
    private Context context = null;
    private PayResultDb payDb = null;
    /**
     * Replaced by a fresh load at the start of every round.
     */
    private ArrayList<PayResult> pendingResults = null;
    private volatile boolean running = false;
    /**
     * Cleared when any server notification fails; the next round then sleeps 90 seconds first. It
     * is reset to true only when the loop ends.
     */
    private volatile boolean canSendNow = true;
    /**
     * Passed to filterCallback. It is set false after each round and nothing here sets it back, so
     * only the first round after the instance is created uses true.
     */
    private volatile boolean forceCheck = true;
    private static volatile IabOrdersHandler instance;

    private IabOrdersHandler(Context context) {
        this.context = context;
        this.payDb = new PayResultDb(context);
    }

    /**
     * Double-checked locking on a volatile field. The context from the first call is kept, and
     * contexts passed later are ignored.
     */
    public static IabOrdersHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (IabOrdersHandler.class) {
                if (instance == null) {
                    instance = new IabOrdersHandler(context);
                }
            }
        }
        return instance;
    }

    /**
     * 启动并处理队列中的订单
     *
     * @param context
     */
    public static void resumeOrders(Context context) {
        if (context == null) {
            return;
        }
        // The singleton keeps the application context rather than the caller's, because the first
        // context passed is held for the process lifetime.
        context = context.getApplicationContext();
        IabOrdersHandler ioh = getInstance(context);
        ioh.startHandlingThread();
    }

    // 循环处理数据库中的订单，直到数据库中没有订单为止
    public synchronized void processPendingOrders() {
        BlackLog.showLogD(TAG, "GoogleIabOrdersHandler working() called");
        if (running) {
            BlackLog.showLogW(TAG, "THREAD FOR SENDING PAY RESULTS IS ALREADY RUNNING");
            return;
        } else {
            running = true;
        }

        // The loop stops only when no rows remain. A row whose notification keeps failing, for
        // example one that gets 0 from notifyServer, keeps the loop alive, and every following
        // round starts with the 90-second wait.
        while ((pendingResults = payDb.loadPayResults()) != null && pendingResults.size() > 0) {
            if (!canSendNow) { // 如果上一轮有订单未处理成功，则等待90秒再来一次
                try {
                    Thread.sleep(90 * 1000);
                } catch (InterruptedException e) {
                }
            }
            OrderCache orderCache = new OrderCache(context);
            for (PayResult result : pendingResults) {
                // -1 deletes the row and 1 notifies the server. Any other value leaves the row in
                // place, so it is loaded again next round.
                switch (PaymentFlow.filterCallback(orderCache, result, forceCheck)) {
                    case -1:
                        // 该订单无需再处理，直接删除
                        payDb.deleteResult(result);
                        break;
                    case 1:
                        // 通知服务端，返回1表示成功
                        int queryResult = PaymentFlow.notifyServer(context,result);
                        boolean success = 1 == queryResult ;
                        if (success) {
                            payDb.deleteResult(result);
                        } else {
                            canSendNow = false;
                            // 107: 需要消耗该购买
                            if (107 == queryResult) {
                                try {
                                    // The purchase token is rebuilt from the stored JSON and
                                    // signature. The row itself is not deleted here and will be
                                    // notified again in a later round; the consume outcome is only
                                    // logged.
                                    String purchaseToken = new Purchase(result.getOriginalJson(),result.getPurchaseSignature()).getPurchaseToken();
                                    BlackLog.showLogD(TAG, "launchConsume 3 in MainLooper = " + (Looper.myLooper() == Looper.getMainLooper()));
                                    GoogleBillingConsumer.consumeAsync(IabRefillOrderHelper.getInstance().getBillingClient(), purchaseToken, new ISDK.Callback<String>() {
                                        @Override
                                        public void onSuccess(String state) {
                                            BlackLog.showLogI(TAG, "iabOrder consumeAsync success!");
                                        }

                                        @Override
                                        public void onCancel() {
                                            BlackLog.showLogW(TAG, "iabOrder consumeAsync cancel!");
                                        }

                                        @Override
                                        public void onError(ErrorInfo error) {
                                            BlackLog.showLogE(TAG, "iabOrder consumeAsync fail!");
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }


            forceCheck = false;
        }

        BlackLog.showLogW(TAG, "NO PAY RESULT IN THE DB ANYMORE,NOW STOP");

        // Resetting both flags lets a later resumeOrders start a clean loop without an initial
        // wait.
        running = false;
        canSendNow = true;
    }

    public void startHandlingThread() {
        // This unsynchronized check only avoids starting a needless thread; the synchronized check
        // in processPendingOrders is what stops a second loop. An exception clears running but
        // leaves canSendNow as it was.
        if (running) {
            BlackLog.showLogW(TAG, "An Active Handler Thread for sending orders is already running,return");
            return;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    processPendingOrders();
                } catch (Exception e) {
                    running = false;
                }
            }
        };

        thread.start();
    }
}
