package com.welnemex.sdk.core.config;

import com.welnemex.sdk.frame.IConfig;

/**
 * The SDK server's endpoints, all on the host that IConfig.setApiHost was given (ending in "/"),
 * in the form "index.php?ct=group&ac=action" that InitConfigEntity uses.
 */
public class ApiConfig {

    /** Stable per server: AccountDialog keeps it to tell a switch of server. */
    public static String getApiUrl() {
        // The host must end in "/", or "index.php" is joined straight onto the host name.
        return IConfig.getApiHost() + "index.php";
    }

    /**
     * Built on every call and never cached, so a later IConfig.setApiHost moves every endpoint at
     * once. ct and ac are added unencoded and must already be URL-safe; api("user", "login") gives
     * getApiUrl() + "?ct=user&ac=login".
     */
    private static String api(String ct, String ac) {
        return getApiUrl() + "?ct=" + ct + "&ac=" + ac;
    }

    // config
    public static String getLoginTypeUrl() { return api("config", "login_type"); }
    public static String getEventTokenUrl() { return api("config", "event_token"); }
    public static String getTranslateConfigUrl() { return api("config", "translate"); }
    public static String getServerConfigUrl() { return api("config", "server"); }

    // user
    public static String getLoginUrl() { return api("user", "login"); }
    public static String getAccountLoginUrl() { return api("user", "account_login"); }
    public static String getRegisterUrl() { return api("user", "register"); }
    public static String getGuestBindUrl() { return api("user", "guest_bind"); }
    public static String getSdkBindUrl() { return api("user", "sdk_bind"); }
    public static String getSignUpBindUrl() { return api("user", "signup_bind"); }
    public static String getBindMailUrl() { return api("user", "bind_mail"); }
    public static String getTokenLoginUrl() { return api("user", "token_login"); }
    public static String getPasswordLoginUrl() { return api("user", "password_login"); }
    public static String getSendBindCodeUrl() { return api("user", "send_bind_code"); }
    public static String getBindSecurityEmailUrl() { return api("user", "bind_security_email"); }

    // takeover
    public static String getOuterBindUrl() { return api("takeover", "outer_bind"); }
    public static String getOuterUnbindUrl() { return api("takeover", "outer_unbind"); }
    public static String getTakeOverStateUrl() { return api("takeover", "state"); }
    public static String getTakeOverAccountUrl() { return api("takeover", "account"); }
    public static String getAccountImportUrl() { return api("takeover", "import"); }
    public static String getOuterImportUrl() { return api("takeover", "outer_import"); }

    // pay
    public static String getPayOrderUrl() { return api("pay", "order"); }
    public static String getPayWebUrl() { return api("pay", "web_url"); }
    public static String getPayNotifyUrl() { return api("pay", "notify"); }
    public static String getPayNotifyLogUrl() { return api("pay", "notify_log"); }
    public static String getOrderQueryUrl() { return api("pay", "order_query"); }

    // reports
    /** The report type is appended to it. */
    public static String getReportUrl() { return api("report", ""); }
    public static String getMetricsUrl() { return api("metrics", "report"); }
    public static String getMetricsStatusUrl() { return api("metrics", "status"); }
    public static String getAdsEventUrl() { return api("ads", "event"); }
    public static String getAdsSwitchUrl() { return api("ads", "switch"); }
    public static String getFeedbackUrl() { return api("feedback", "submit"); }

    // share: "native" is swapped for the share type (ShareDialogHelper)
    public static String getInviteShareLink() { return api("share", "native"); }
    /**
     * Returns the same string as getInviteShareLink, so both names reach one endpoint.
     */
    public static String getInviteShareUrl() { return getInviteShareLink(); }
}
