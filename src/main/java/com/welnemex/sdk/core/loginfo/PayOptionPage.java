/*
 * Shows a payment-channel chooser inside a ChannelDialog. initView puts the layout into the
 * dialog, fills an order summary from the user session and the IabPayData, and wires three rows to
 * this page. A click on a row sends the order to one of three routes: in-app billing through
 * PaymentFlow, a WebDialog that loads the given url, or AmazonApi. Every route receives the same
 * callback, so the result reaches the caller whichever channel is chosen. The dialog is dismissed
 * around each route, and its optionSelected flag is set after the click.
 */
package com.welnemex.sdk.core.loginfo;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixbevia.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.PaymentFlow;
import com.welnemex.sdk.core.dialog.BaseLayout;
import com.welnemex.sdk.core.data.model.IabPayData;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.ui.dialog.ChannelDialog;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.core.ui.widget.OrderInfoView;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/** Page that lets the user choose a payment channel for an order. */
public class PayOptionPage extends BaseLayout{


    /**
     * Clickable channel rows. onClick tells them apart by reference, so these fields must hold the
     * very views that initView gives listeners.
     */
    private RelativeLayout iabLayout;
    private RelativeLayout otherLayout;
    private RelativeLayout amazonLayout;

    private OrderInfoView nickNameView;
    private OrderInfoView tradeIdView;
    private OrderInfoView gameNameView;
    private OrderInfoView roleNameView;


    /**
     * Inputs kept from the constructor and used only when a row is clicked. The callback is passed
     * unchanged to whichever channel runs.
     */
    private IabPayData orderInfo;
    private ISDK.Callback<String> callback;
    private ChannelDialog dialog;
    private Activity activity;
    private String url;

    /**
     * Instantiates a new pay option page.
     *
     * @param dialog the dialog hosting the page
     * @param activity the activity
     * @param orderInfo the order info
     * @param url the url
     * @param callback the callback
     */
    public PayOptionPage(ChannelDialog dialog
            , Activity activity
            , IabPayData orderInfo
            , String url
            , ISDK.Callback<String> callback) {
        super(activity);


        this.dialog = dialog;
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.url = url;
        this.callback = callback;
    }

    private void payWithAmazon(){
        // The order id is the calling thread's CPU time in milliseconds with the text "8888"
        // appended, so a time of 1234 gives "12348888".
        String orderId = SystemClock.currentThreadTimeMillis() + "8888";
        AmazonApi.getInstance().pay(activity, orderId, orderInfo.productId, callback);
    }

    /**
     * Dismisses only when the dialog exists and is showing, so a repeated call, or one made before
     * show, does nothing.
     */
    private void dismissDialog(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    private void startPayment(){
        // Hands the order and the callback to PaymentFlow. This page does no further work with the
        // result.
        PaymentFlow.submitIabOrder(activity, orderInfo , callback);
    }

    /**
     * The web pay page's result, or its closing as a cancel, goes to the payment callback.
     */
    private void showWebPage(){
        WebDialog webDialog = WebDialog.getInstance(activity);
        // The url comes unchanged from the constructor and is paired with the same callback the
        // other channels use.
        webDialog.setUrlWithCallback(url, callback).show();

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        // The layout must be set on the dialog before any findViewById below, because every view
        // is looked up through the dialog.
        dialog.setContentView(R.layout.vsdk_layout_payoptionment);

        nickNameView = dialog.findViewById(R.id.layout_payoptionment_order_details_nick_name_oiv);
        nickNameView.setValueTvContent(UserSession.getInstance().getNickName());

        tradeIdView = dialog.findViewById(R.id.layout_payoptionment_order_details_trade_id_oiv);
        tradeIdView.setValueTvContent(orderInfo.cpTradeSn);

        gameNameView = dialog.findViewById(R.id.layout_payoptionment_order_details_game_name_oiv);
        gameNameView.setValueTvContent(orderInfo.gameName);

        roleNameView = dialog.findViewById(R.id.layout_payoptionment_order_details_role_name_oiv);
        // Role and server share one line, so role "Hero" on server "S1" shows "Hero | S1".
        roleNameView.setValueTvContent(orderInfo.roleName + " | " + orderInfo.serverName);

        amazonLayout = dialog.findViewById(R.id.layout_payoptionment_pay_type_amazon_rl);
        // Each row swaps its arrow image between the normal and the pressed drawable while it is
        // touched.
        SelectorUtils.setLayoutImageViewOnTouchImageDrawableSelector(context, amazonLayout,
                R.id.layout_payoptionment_pay_type_amazon_go_iv,
                R.drawable.vsdk_binding_goto,
                R.drawable.vsdk_binding_goto_pressed);
        amazonLayout.setOnClickListener(this);
        amazonLayout.setOnTouchListener(this);

        iabLayout = dialog.findViewById(R.id.layout_payoptionment_pay_type_sdk_iab_rl);
        SelectorUtils.setLayoutImageViewOnTouchImageDrawableSelector(context, iabLayout,
                R.id.layout_payoptionment_pay_type_sdk_iab_go_iv,
                R.drawable.vsdk_binding_goto,
                R.drawable.vsdk_binding_goto_pressed);
        iabLayout.setOnClickListener(this);
        iabLayout.setOnTouchListener(this);

        otherLayout = dialog.findViewById(R.id.layout_payoptionment_pay_type_other_rl);
        SelectorUtils.setLayoutImageViewOnTouchImageDrawableSelector(context, otherLayout,
                R.id.layout_payoptionment_pay_type_other_go_iv,
                R.drawable.vsdk_binding_goto,
                R.drawable.vsdk_binding_goto_pressed);
        otherLayout.setOnClickListener(this);
        otherLayout.setOnTouchListener(this);

        // With the OneStore flag only the in-app row's icon changes. A click on that row still
        // goes through startPayment.
        if (SdkConfig.isOneStore) {
            ImageView iabIcon = dialog.findViewById(R.id.layout_payoptionment_pay_type_sdk_iab_icon_iv);
            iabIcon.setImageResource(R.drawable.vsdk_payoptionment_onestore);
        }

        dialog.setTextResId(R.id.layout_payoptionment_title_tv,R.string.vsdk_pay_choose_title_text);
    }

    @Override
    protected void cancelTasks() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onHide() {

    }

    @Override
    public void onPresentError(int code, ErrorInfo info) {

    }

    @Override
    public void onPresentSuccess(int code, BaseEntity.Response response) {

    }

    @Override
    public void onClick(View v) {
        if (iabLayout == v){
            // The in-app and web routes close the chooser first and then start. The Amazon route
            // below starts the purchase while the dialog is still showing and dismisses it
            // afterwards.
            dismissDialog();
            startPayment();
        }else if (otherLayout == v){
            dismissDialog();
            showWebPage();
        }else if (amazonLayout == v){
            payWithAmazon();
            dismissDialog();
        }
        // Set after every click, including one from a view that matches no row.
        dialog.optionSelected = true;
    }

}
