/*
 * Shows a log-info page inside an AccountDialog, with three tabs: billing orders, network state
 * and abnormal errors. initView binds the layout, tags each icon and its label with the same
 * ViewTags constant, then refreshCurrent opens the first tab. A click goes through onClick to a
 * show method, which calls selectTab to highlight the tab and record it in logInfoType, then
 * rewrites contentText and logBuffer and sets entryCount. The copy button uses entryCount and the
 * scroll position to pick up to three entries, reports them through ErrorReporter at most once per
 * 10 seconds, and puts them on the clipboard.
 */
package com.welnemex.sdk.core.loginfo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.DensityUtils;
import com.ixbevia.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.data.api.pay.PayResult;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.ErrorReporter;
import com.welnemex.sdk.core.control.SdCardFileHelper;
import com.welnemex.sdk.core.dialog.BaseLayout;
import com.welnemex.sdk.core.thirdparty.google.billing.PayResultDb;
import com.welnemex.sdk.core.ui.dialog.AccountDialog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.VersionInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LogInfoLayout extends BaseLayout {

	/**
	 * Each constant is set as the tag of both an icon and its label, so either view identifies the
	 * same tab.
	 */
	private interface ViewTags {
		public static final String IAB_ORDER = "IAB_ORDER";
		public static final String NETWORK_STATE = "NETWORK_STATE";
		public static final String ABNORMAL_ERROR = "ABNORMAL_ERROR";
	}

	private static final String TAG = "LogInfoLayout";

	private ImageView backIcon;
	private TextView titleText;
	private ImageView iabOrderIcon;
	private TextView iabOrderText;
	private ImageView networkStateIcon;
	private TextView networkStateText;
	private ImageView abnormalErrorIcon;
	private TextView abnormalErrorText;
	private ScrollView scrollView;
	private TextView contentText;
	private Button confirmCopyButton;
	private TextView versionCodeText;

	private Context context;

	/**
	 * Filled in initView; its order decides which tab refreshCurrent opens, and while it is null
	 * refreshCurrent does nothing.
	 */
	private ImageView[] clickableIcons = null;
	/**
	 * Starts empty so no tag matches it and the first selectTab call always proceeds; afterwards
	 * it holds the same ViewTags string instance as the selected views' tags.
	 */
	private String logInfoType = ""; // 当前选中的日志类型
	/**
	 * Plain-text mirror of what contentText shows, rebuilt from empty by each show method.
	 */
	private StringBuffer logBuffer = new StringBuffer();
	/**
	 * Number of entries rendered; copySelectedText divides the line count by it, and 0 makes it
	 * fall back to 4 lines per entry.
	 */
	private int entryCount = 0;
	private AccountDialog dialog;

	/**
	 * Uptime in milliseconds of the last copy that was allowed to report; 0 lets the first copy
	 * report once the device has been up for more than 10 seconds.
	 */
	long lastCopyTime = 0;

	public LogInfoLayout(AccountDialog accountDialog, Activity activity) {
		super(activity);
		this.dialog = accountDialog;
		this.context = activity;
	}

	@Override
	protected void onPreShow() {
	}

	@Override
	protected void onHide() {
	}

	@Override
	protected void onDismiss() {
	}

	/**
	 * Shows only a "No info" placeholder; entryCount of 0 makes copying use the 4-line default.
	 */
	private void showAbnormalError(View v) {
		if (!selectTab(v))
			return;

		logBuffer.setLength(0);
		contentText.setText("");
		contentText.append("No info");
		logBuffer.append("No info");
		entryCount = 0;
	}

	private void showIabOrders(View v) {
		if (!selectTab(v))
			return;

		logBuffer.setLength(0);
		contentText.setText("");
		entryCount = 0;

		// Keys are SDK order ids and values are the stored order details; the store name passed
		// depends on SdkConfig.isOneStore.
		HashMap<String, String> iabOrders;
		if (SdkConfig.isOneStore) {
			iabOrders = SdCardFileHelper.getIabOrders(context, "onestore");
		} else {
			iabOrders = SdCardFileHelper.getIabOrders(context, "google");
		}
		if (iabOrders != null && iabOrders.size() > 0) {
			List<String> orderlist = new ArrayList<String>();
			for (String orderId : iabOrders.keySet()) {
				if (!TextUtils.isEmpty(orderId)) {
					orderlist.add(orderId);
				}
			}
			// Sorts newest first: the first 14 characters of each id are parsed as yyyyMMddHHmmss,
			// and the comparison is key1 against key0, so it runs in descending order. An id
			// shorter than 14 characters or one that fails to parse keeps a key of 0 and goes
			// after every id that parses to a later time.
			Collections.sort(orderlist, new Comparator<String>() {
				@Override
				public int compare(String arg0, String arg1) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
					long key0 = 0, key1 = 0;
					try {
						if (!TextUtils.isEmpty(arg0) && arg0.length() >= 14){
							arg0 = arg0.substring(0, 14);
							key0 = simpleDateFormat.parse(arg0).getTime();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					try {
						if (!TextUtils.isEmpty(arg1) && arg1.length() >= 14){
							arg1 = arg1.substring(0, 14);
							key1 = simpleDateFormat.parse(arg1).getTime();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					return Long.compare(key1, key0);
				}
			});
			int index = 0;
			for (String obj : orderlist) {
				BlackLog.showLogV(TAG, "list -> " + obj);
				String iabOrderInfo = iabOrders.get(obj);
				StringBuffer sb = new StringBuffer();

				// Each entry is three HTML lines (number, order id, order info), each ending in a
				// line break; copySelectedText depends on this line count.
				sb.append("<font color='#000000'><small>[Num." + (++index) + "]<br></small></font>");
				sb.append("<font color='#000000'><small>Sdk_Order_Id -> </small></font><font><small>" + obj
						+ "<br></small></font>");
				sb.append("<font color='#000000'><small>Iab_Order_Info -> </small></font><font><small>"
						+ iabOrderInfo + "<br></small></font>");

				// On API 24 and above the two-argument fromHtml is used with compact mode; older
				// levels only have the one-argument form.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
					contentText.append(Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_COMPACT));
					BlackLog.showLogI(TAG, " API level >= 24 Html.FROM_HTML_MODE_COMPACT -> " +
							Html.FROM_HTML_MODE_COMPACT);
				} else {
					contentText.append(Html.fromHtml(sb.toString()));
				}
				logBuffer.append("[Num." + (index) + "]\n")
						.append("Sdk_Order_id -> " + obj + "\n")
						.append("Iab_Order_Info -> " + iabOrderInfo + "\n");
			}
			// index is the count of ids rendered, so empty ids skipped earlier are not counted.
			entryCount = index;
		} else {
			CustomLog.showLogI("doIabOrderInfo No info");
			contentText.append("No info");
			logBuffer.append("No info");
		}
		BlackLog.showLogD("doIabOrderInfo Over");
	}

	private void showNetworkState(View v) {
		if (!selectTab(v))
			return;

		logBuffer.setLength(0);
		contentText.setText("");
		contentText.append("No info");
		logBuffer.append("No info");
		entryCount = 0;
	}

	/**
	 * Returns false when the view's tag is the tab already selected, so re-clicking a tab does not
	 * rebuild its content. The comparison is by reference, which matches because every tag and
	 * logInfoType hold the same ViewTags constants.
	 */
	private boolean selectTab(View v) {
		if (v.getTag() == logInfoType)
			return false;

		// Highlights the icon if v is an icon and clears all the others; if v is a label, no icon
		// matches here, so all of them are cleared first.
		for (ImageView iv : clickableIcons) {
			if (iv == v) {
				iv.setImageResource(R.drawable.vsdk_termservice_clicked);
				logInfoType = (String) iv.getTag();
			} else {
				iv.setImageResource(R.drawable.vsdk_termservice_unclicked);
			}
		}

		// A label click highlights its paired icon after the loop cleared it, and takes the tab
		// from that icon's tag.
		if (iabOrderText == v) {
			iabOrderIcon.setImageResource(R.drawable.vsdk_termservice_clicked);
			logInfoType = iabOrderIcon.getTag().toString();
		} else if (networkStateText == v) {
			networkStateIcon.setImageResource(R.drawable.vsdk_termservice_clicked);
			logInfoType = networkStateIcon.getTag().toString();
		} else if (abnormalErrorText == v) {
			abnormalErrorIcon.setImageResource(R.drawable.vsdk_termservice_clicked);
			logInfoType = abnormalErrorIcon.getTag().toString();
		}
		BlackLog.showLogD("LogInfo", "LogInfoType -> " + logInfoType);
		return true;
	}

	@Override
	public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
		BlackLog.showLogD("edit pwd successfully, so dismiss the dialog's content view");
	}

	@Override
	public void onPresentError(int requestCode, ErrorInfo error) {
	}

	/**
	 * onDismiss is empty here, so this only hands control back to the dialog's account page.
	 */
	private void returnToAccountPage() {
		onDismiss();
		dialog.startAccountTask();
	}

	private void copySelectedText() {
		int scrollY = scrollView.getScrollY();
		int line = contentText.getLayout().getLineForVertical(scrollY);

		int linesPerEntry = 4;
		if (entryCount > 0)
			linesPerEntry = (contentText.getLineCount() - 1) / entryCount;
		if (line > 0)
			line = line - line % linesPerEntry;
		BlackLog.showLogD("LogInfo", "son_line_num = " + linesPerEntry);

		int start = contentText.getLayout().getOffsetForHorizontal(line, 0);
		int end_line = line + linesPerEntry * 3 - 1;
		// Near the bottom, fewer than three entries remain, so the range is clamped to the last
		// line.
		if (end_line >= contentText.getLineCount())
			end_line = contentText.getLineCount() - 1;
		int end = contentText.getLayout().getOffsetForHorizontal(end_line, contentText.getWidth());
		String copiedText = contentText.getText().subSequence(start, end).toString();

		BlackLog.showLogD("LogInfo", "Other TextContent -> " + copiedText);

		// Only the report is throttled; the clipboard copy and the toast happen on every press.
		if (isCopyAllowed()) {
			ErrorReporter.report(context, logInfoType, copiedText);
		}

		boolean ret = copyToClipboard(copiedText);
		int toast_info_resId = R.string.vsdk_copy_info_success;
		if (!ret) {
			toast_info_resId = R.string.vsdk_copy_info_fail;
		}
		CustomLog.Toast(context, toast_info_resId);

	}

	/**
	 * Allows a report only if more than 10,000 ms of uptime have passed since the last allowed
	 * one, and starts a new window when it does.
	 */
	private boolean isCopyAllowed() {
		long current = SystemClock.uptimeMillis();
		if (lastCopyTime + 10000 < current) {
			lastCopyTime = SystemClock.uptimeMillis();
			return true;
		}
		BlackLog.showLogE(TAG + " isCopyReportClicks -> false");
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on a tab icon are passed to the base handler as its label, so the icon and the
		// label share one touch handling. For the back icon the event is first passed with the
		// title text, then with the back icon itself.
		if(iabOrderIcon == v)
			v = iabOrderText;
		else if(networkStateIcon == v)
			v = networkStateText;
		else if(abnormalErrorIcon == v)
			v = abnormalErrorText;
		else if(backIcon == v)
			super.onTouch(titleText, event);
		return super.onTouch(v, event);
	}

	@Override
	protected void initView() {
		dialog.setContentView(R.layout.vsdk_layout_loginfo);
		backIcon = dialog.findViewById(R.id.layout_loginfo_back_iv);
		titleText = dialog.findViewById(R.id.layout_loginfo_title_tv);
		iabOrderIcon = dialog.findViewById(R.id.layout_loginfo_iab_order_iv);
		iabOrderText = dialog.findViewById(R.id.layout_loginfo_iab_order_tv);
		networkStateIcon = dialog.findViewById(R.id.layout_loginfo_network_state_iv);
		networkStateText = dialog.findViewById(R.id.layout_loginfo_network_state_tv);
		abnormalErrorIcon = dialog.findViewById(R.id.layout_loginfo_abnormal_error_iv);
		abnormalErrorText = dialog.findViewById(R.id.layout_loginfo_abnormal_error_tv);
		scrollView = dialog.findViewById(R.id.layout_loginfo_scrollview);
		contentText = dialog.findViewById(R.id.layout_loginfo_content_tv);
		confirmCopyButton = dialog.findViewById(R.id.layout_loginfo_confirmcopy_btn);
		versionCodeText = dialog.findViewById(R.id.layout_loginfo_version_code_tv);

		// Order matters: refreshCurrent opens the tab of the first element, here the billing
		// orders.
		clickableIcons = new ImageView[] { iabOrderIcon, networkStateIcon, abnormalErrorIcon };

		backIcon.setOnClickListener(this);
		backIcon.setOnTouchListener(this);
		iabOrderIcon.setOnClickListener(this);
		iabOrderIcon.setOnTouchListener(this);
		iabOrderText.setOnClickListener(this);
		iabOrderText.setOnTouchListener(this);
		networkStateIcon.setOnClickListener(this);
		networkStateIcon.setOnTouchListener(this);
		networkStateText.setOnClickListener(this);
		networkStateText.setOnTouchListener(this);
		abnormalErrorIcon.setOnClickListener(this);
		abnormalErrorIcon.setOnTouchListener(this);
		abnormalErrorText.setOnClickListener(this);
		abnormalErrorText.setOnTouchListener(this);
		contentText.setOnClickListener(this);
		confirmCopyButton.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
		confirmCopyButton.setOnClickListener(this);
		confirmCopyButton.setOnTouchListener(this);

		iabOrderIcon.setTag(ViewTags.IAB_ORDER);
		iabOrderText.setTag(ViewTags.IAB_ORDER);
		networkStateIcon.setTag(ViewTags.NETWORK_STATE);
		networkStateText.setTag(ViewTags.NETWORK_STATE);
		abnormalErrorIcon.setTag(ViewTags.ABNORMAL_ERROR);
		abnormalErrorText.setTag(ViewTags.ABNORMAL_ERROR);

		// init text
		dialog.setTextResId(R.id.layout_loginfo_title_tv, R.string.vsdk_loginfo_tv_title);
		iabOrderText.setText(R.string.vsdk_iab_order);
		networkStateText.setText(R.string.vsdk_network_state);
		abnormalErrorText.setText(R.string.vsdk_abnormal_error);
		confirmCopyButton.setText(R.string.vsdk_btn_confirmcopy);
		dialog.setTextResId(R.id.layout_loginfo_version_name_tv, R.string.vsdk_version_name);

		// Puts a dot between the digits of the core version code, e.g. 123 becomes "1.2.3"; the
		// string always has at least one digit, so removing the trailing dot is safe.
		char[] code = ("" + VersionInfo.getCoreVersionCode()).toCharArray();
		String name = "";
		for (char c : code) {
			name += c + ".";
		}
		name = name.substring(0, name.length() - 1);
		versionCodeText.setText(name);

		// Adds the game id in brackets beside the version code, matching its color and size;
		// getTextSize returns pixels, so it is converted to sp for setTextSize. The parent is
		// assumed to be a LinearLayout; -2 is WRAP_CONTENT.
		TextView tv = new TextView(context);
		String str = "[ " + GameConfig.getGameId() + " ]";
		tv.setText(str);
		tv.setTextSize(DensityUtils.px2sp(context, versionCodeText.getTextSize()));
		tv.setTextColor(versionCodeText.getCurrentTextColor());
		LinearLayout parent = (LinearLayout) versionCodeText.getParent();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
		params.leftMargin = DensityUtils.dip2px(context, 5.0f);
		parent.addView(tv, params);

		// Fills in the first tab as soon as the views are ready.
		refreshCurrent();
	}

	@Override
	protected void refreshCurrent() {
		// Nothing to show before initView has built the icon array.
		if (clickableIcons == null || clickableIcons.length < 1)
			return;

		// Always opens the first tab; if that tab is already selected, selectTab returns false and
		// the content shown stays as it is.
		View v = clickableIcons[0];

		if (iabOrderIcon == v)
			showIabOrders(v);
		else if (networkStateIcon == v)
			showNetworkState(v);
		else if (abnormalErrorIcon == v)
			showAbnormalError(v);
	}

	@Override
	public void onClick(View v) {
		// Each tab is reached from both its icon and its label; the show methods tell them apart
		// through selectTab.
		if(backIcon == v) { // 返回
			returnToAccountPage();
		} else if(iabOrderIcon == v || iabOrderText == v) {
			showIabOrders(v);
		} else if(networkStateIcon == v || networkStateText == v) {
			showNetworkState(v);
		} else if(abnormalErrorIcon == v || abnormalErrorText == v) {
			showAbnormalError(v);
		} else if(confirmCopyButton == v) {
			copySelectedText();
		}
	}

	/**
	 * Uses the text-only android.text.ClipboardManager; any exception while getting the service or
	 * setting the text leads to false and the failure toast.
	 */
	private boolean copyToClipboard(String text) {
		try {
			ClipboardManager clipboard = (ClipboardManager)this.context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Renders stored pay results from PayResultDb as four HTML lines each, plus a blank line. It
	 * leaves entryCount at 0, so copying from this view uses the 4-line default.
	 */
	private void showFailedOrders(View v){
		if (!selectTab(v))
			return;

		logBuffer.setLength(0);
		contentText.setText("");
		entryCount = 0;

		PayResultDb db = new PayResultDb(context);
		ArrayList<PayResult> resultlist = db.loadPayResults();
		if (resultlist.size() > 0) {
			int index = 0;
			for (PayResult payResult : resultlist) {
				StringBuffer sb = new StringBuffer();

				sb.append("<font color='#000000'><small>[Num." + (++index) + "]<br></small></font>");
				sb.append("<font color='#000000'><small>Order_id -> <br></small></font><font><small>"
						+ payResult.getOrderId() + "<br></small></font>");
				sb.append("<font color='#000000'><small>Original_json -> <br></small></font><font><small>"
						+ payResult.getOriginalJson() + "<br></small></font>");
				sb.append("<font color='#000000'><small>Purchase_signature -> "
						+ "<br></small></font><font><small>"
						+ payResult.getPurchaseSignature() + "<br><br></small></font>");

				contentText.append(Html.fromHtml(sb.toString()));
				logBuffer.append("[Num." + (index) + "]\n")
						.append("Order_id -> " + payResult.getOrderId() + "\n")
						.append("Original_json -> " + payResult.getOriginalJson() + "\n")
						.append("Purchase_signature -> " + payResult.getPurchaseSignature() + "\n");
			}
		} else {
			BlackLog.showLogI("doFailedOrderInfo No info");
			contentText.append("No info");
			logBuffer.append("No info");
		}
		BlackLog.showLogD("doFailedOrderInfo Over");
	}
}
