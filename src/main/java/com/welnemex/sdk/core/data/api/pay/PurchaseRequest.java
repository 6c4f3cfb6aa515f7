package com.welnemex.sdk.core.data.api.pay;

import android.content.Context;

import com.welnemex.sdk.core.config.ApiConfig;
import com.welnemex.sdk.core.data.model.IabPayData;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

/**
 * Creates the SDK order for a purchase; pay type "google", "googleSubs" or "onestore".
 */
public class PurchaseRequest extends BaseEntity.Request {

    /**
     * Must not be null: buildRequestParams reads its fields without a check.
     */
    protected IabPayData payData;
    private String payType;

    public PurchaseRequest(Context context, IabPayData payData, String payType) {
        super(context);
        this.payData = payData;
        this.payType = payType;
    }

    @Override
    public RequestParamsMap buildRequestParams() {
        RequestParamsMap map = super.buildRequestParams();
        map.put(_USER_ID, payData.userId);
        map.put("amount", payData.amount);
        map.put("currency_code", payData.currencyCode);
        map.put(_GAME_NAME, payData.gameName);
        map.put(_SERVER_ID, payData.serverId);
        map.put(_SERVER_NAME, payData.serverName);
        map.put(_ROLE_ID, payData.roleId);
        map.put(_ROLE_NAME, payData.roleName);
        map.put(_ROLE_LEVEL, payData.roleLevel);
        map.put("goods_id", payData.goodsId);
        map.put("goods_name", payData.goodsName);
        map.put("goods_desc", payData.goodsDesc);
        // The store's product id, under the same key the order query sends.
        map.put("third_goods_id", payData.productId);
        map.put("product_name", payData.productName);
        map.put("product_type", payData.productType);
        map.put("cp_trade_sn", payData.cpTradeSn);
        map.put(_EXT_DATA, payData.extData);
        // The same pay type strings the notify request sends, so both agree about the store.
        map.put("pay_type", payType);
        return map;
    }

    @Override
    public String getRequestUrl() {
        return ApiConfig.getPayOrderUrl();
    }
}
