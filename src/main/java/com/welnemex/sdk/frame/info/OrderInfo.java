package com.welnemex.sdk.frame.info;

import android.text.TextUtils;

/**
 * An order the game hands back for a CP trade serial number (ISDK.SubmitCpTradeSnListener).
 */
public class OrderInfo {

	/**
	 * Every field stays the string the game passed, amount included. Nothing is parsed or checked
	 * here; isIncomplete is the only check.
	 */
	public OrderInfo(String amount, String currencyCode, String gameName, String serverId, String serverName,
					 String roleId, String roleName, String roleLevel, String goodsId, String goodsName,
					 String goodsDesc, String productId, String productName, String productType,
					 String cpTradeSn, String extData) {
		this.amount = amount;
		this.currencyCode = currencyCode;
		this.gameName = gameName;
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.goodsId = goodsId;
		this.goodsName = goodsName;
		this.goodsDesc = goodsDesc;
		this.productId = productId;
		this.productName = productName;
		this.productType = productType;
		this.cpTradeSn = cpTradeSn;
		this.extData = extData;
	}

	/** True when a field the payment needs (amount, currency, product id and type, CP trade sn) is empty. */
	public boolean isIncomplete() {
		// TextUtils.isEmpty treats null and "" as empty but not whitespace, so " " passes. Game,
		// server, role, goods and extData may all be empty.
		return TextUtils.isEmpty(amount) || TextUtils.isEmpty(currencyCode) || TextUtils.isEmpty(productId)
				|| TextUtils.isEmpty(productType) || TextUtils.isEmpty(cpTradeSn);
	}

	public String getAmount() { return amount; }
	public String getCurrencyCode() { return currencyCode; }
	public String getGameName() { return gameName; }
	public String getServerId() { return serverId; }
	public String getServerName() { return serverName; }
	public String getRoleId() { return roleId; }
	public String getRoleName() { return roleName; }
	public String getRoleLevel() { return roleLevel; }
	public String getGoodsId() { return goodsId; }
	public String getGoodsName() { return goodsName; }
	public String getGoodsDesc() { return goodsDesc; }
	public String getProductId() { return productId; }
	public String getProductName() { return productName; }
	public String getProductType() { return productType; }
	public String getCpTradeSn() { return cpTradeSn; }
	public String getExtData() { return extData; }

	@Override
	public String toString() {
		// Prints every field, role and order details included, so logging an order writes them all
		// out.
		return "OrderInfo [amount=" + amount + ", currencyCode=" + currencyCode + ", gameName=" + gameName
				+ ", serverId=" + serverId + ", serverName=" + serverName + ", roleId=" + roleId
				+ ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", goodsId=" + goodsId
				+ ", goodsName=" + goodsName + ", goodsDesc=" + goodsDesc + ", productId=" + productId
				+ ", productName=" + productName + ", productType=" + productType + ", cpTradeSn=" + cpTradeSn
				+ ", extData=" + extData + "]";
	}

	/**
	 * Set only in the constructor, so an order never changes after it is built.
	 */
	private final String amount;
	private final String currencyCode;
	private final String gameName;
	private final String serverId;
	private final String serverName;
	private final String roleId;
	private final String roleName;
	private final String roleLevel;
	private final String goodsId;
	private final String goodsName;
	private final String goodsDesc;
	private final String productId;
	private final String productName;
	private final String productType;
	private final String cpTradeSn;
	private final String extData;
}
