package com.welnemex.sdk.core.data.api.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.config.ApiConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

/**
 * A paid store purchase that the server has to deliver: kept in the pay result databases until the
 * server confirmed it, and sent as the notify request (order id, the store's purchase JSON and
 * signature, and the store: "google", "googleSubs" or "onestore").
 */
public class PayResult extends BaseEntity.Request {

    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_ORIGINAL_JSON = "original_json";
    /**
     * The spelling is the column's stored name. Rows already written use it, so it must stay as
     * the table has it.
     */
    public static final String COLUMN_PURCHASE_SIGNATURE = "pruchase_signature";

    protected static final String _ORDER_SN = "order_sn";

    private String orderId;
    private String originalJson;
    private String purchaseSignature;
    private String payType;

    public PayResult(Context context, String orderId, String originalJson, String signature) {
        // Without a pay type the purchase counts as "google".
        this(context, orderId, originalJson, signature, "google");
    }

    public PayResult(Context context, String orderId, String originalJson, String signature, String payType) {
        super(context);
        this.orderId = orderId;
        this.originalJson = originalJson;
        this.purchaseSignature = signature;
        this.payType = payType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseSignature() {
        return purchaseSignature;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * The pay type is not stored. It comes from which database the row is read from, passed back
     * in buildPayResultFromCursor.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ORDER_ID, orderId);
        values.put(COLUMN_ORIGINAL_JSON, originalJson);
        values.put(COLUMN_PURCHASE_SIGNATURE, purchaseSignature);
        return values;
    }

    /**
     * The row the cursor stands on, or null when it has no order id or cannot be read.
     */
    public static PayResult buildPayResultFromCursor(Context context, Cursor cursor, String payType) {
        // The cursor must already stand on a row. A missing column throws, is logged and gives
        // null.
        try {
            String orderId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ORDER_ID));
            String originalJson = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ORIGINAL_JSON));
            String signature = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PURCHASE_SIGNATURE));
            // Rows without an order id cannot be notified, so they give null for the caller to
            // skip.
            if (TextUtils.isEmpty(orderId)) {
                return null;
            }
            return new PayResult(context, orderId, originalJson, signature, payType);
        } catch (Exception e) {
            BlackLog.showLogE("buildPayResultFromCursor -> " + e.toString());
            return null;
        }
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        RequestParamsMap map = super.buildRequestParams();
        map.put(_ORDER_SN, orderId);
        map.put("purchase_data", originalJson);
        map.put("signature", purchaseSignature);
        map.put("pay_type", payType);
        return map;
    }

    @Override
    public String getRequestUrl() {
        return ApiConfig.getPayNotifyUrl();
    }
}
