package com.welnemex.sdk.core.data;

import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * The client-side errors the SDK hands to its callbacks. The server's own states (0, 1, 102, 107)
 * come from BaseEntity.Response.getError(); -1001 (no response) and -1002 (cancelled) are what the
 * login pages expect. Two names for one error share one instance.
 */
public class ErrorCodes {

    // network / task
    public static final ErrorInfo RESPONSE_EMPTY = new ErrorInfo(-1001, "response is null");
    /**
     * The aliases are the same instance, so comparing with == matches under either name.
     */
    public static final ErrorInfo EMPTY_RESPONSE = RESPONSE_EMPTY;
    public static final ErrorInfo REQUEST_CANCELED = new ErrorInfo(-1002, "user cancel the task");
    public static final ErrorInfo TASK_CANCELLED = REQUEST_CANCELED;

    // login
    public static final ErrorInfo LOGIN_AUTH_ERROR = new ErrorInfo(-1006, "login auth error");
    public static final ErrorInfo ACCESS_TOKEN_EMPTY = new ErrorInfo(-1008, "access token is empty");
    public static final ErrorInfo VIEW_NOT_ATTACHED = new ErrorInfo(-1010, "view is not attached");
    public static final ErrorInfo NOT_APP_GUEST = new ErrorInfo(-1011, "not an app guest");
    public static final ErrorInfo EMPTY_LOGIN_TOKEN = new ErrorInfo(-1012, "login token is empty");
    public static final ErrorInfo SDK_NOT_AVAILABLE = new ErrorInfo(-1013, "third party sdk is not available");
    public static final ErrorInfo THIRD_PARTY_UNAVAILABLE = SDK_NOT_AVAILABLE;
    public static final ErrorInfo THIRD_PARTY_NOT_INITIALIZED = new ErrorInfo(-1014, "third party sdk is not initialized");

    // payment
    public static final ErrorInfo USER_ID_EMPTY = new ErrorInfo(-6001, "user id is empty");
    public static final ErrorInfo ROLE_LEVEL_INVALID = new ErrorInfo(-6002, "role level is invalid");
    public static final ErrorInfo ONE_STORE_SUBS_UNSUPPORTED = new ErrorInfo(-6003, "one store does not support subscriptions");
    public static final ErrorInfo BILLING_CLIENT_NOT_READY = new ErrorInfo(-6004, "billing client is not ready");
    public static final ErrorInfo BILLING_CLIENT_NULL = BILLING_CLIENT_NOT_READY;
    public static final ErrorInfo PAY_RESULT_INVALID = new ErrorInfo(-6005, "pay result is invalid");
    public static final ErrorInfo PAY_NOTIFY_FAILED = new ErrorInfo(-6009, "pay notify failed");

    // ui
    public static final ErrorInfo ACTIVITY_IS_NULL = new ErrorInfo(-7001, "activity is null");
    public static final ErrorInfo SPLASH_POPUP_FAILED = new ErrorInfo(-7002, "splash popup failed");
    public static final ErrorInfo PROMPT_REJECTED = new ErrorInfo(-7003, "prompt rejected");
    public static final ErrorInfo CLEAR_GUEST_INFO_FAILED = new ErrorInfo(-7004, "clear guest info failed");
    public static final ErrorInfo JS_ERROR = new ErrorInfo(-7005, "js error");
    public static final ErrorInfo TRANSLATE_FAILED = new ErrorInfo(-7006, "translate failed");

    // permissions (were ErrorConstants)
    public static final ErrorInfo PERMISSION_DENIED = new ErrorInfo(-8001, "permission denied");
    public static final ErrorInfo INCORRECT_PARAMETERS = new ErrorInfo(-8002, "incorrect parameters");
}
