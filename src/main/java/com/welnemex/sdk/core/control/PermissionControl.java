/*
 * Runs Android runtime-permission requests keyed by an integer request code and reports each
 * outcome to a stored ISDK callback. requestPermissions checks the code, permissions and
 * rationale, records them in four static sparse maps, and hands off to requestTask. requestTask
 * either succeeds at once, asks the system, or shows a PromptDialog first. Pending callbacks end
 * only through onRequestPermissionsResult, onActivityResult or onCallbackCancel. The first two
 * compare the permissions stored for the code with what is now held, then succeed, cancel, fail or
 * prompt again. buildRationaleMessage turns missing permissions into localized group names for the
 * prompts, and all state is static and shared.
 */
package com.welnemex.sdk.core.control;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.data.ErrorCodes;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PermissionControl {

    protected static final String TAG = "PermissionControl";

    public static final int REQUEST_CODE_SPLASH = 7100;
    public static final int REQUEST_CODE_APP_SETTINGS = 7534;
    public static final int REQUEST_CODE_LOGIN = 7101;
    public static final int REQUEST_CODE_PAY = 7102;
    public static final int REQUEST_CODE_RECORD = 7103;

    /**
     * INTERNET has no case in buildRationaleMessage, so a rationale built for this set names only
     * the storage group, and only while storage is not held.
     */
    public static final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };

    /**
     * A rationale built for this set lists up to three groups, storage, camera and microphone, in
     * this array order, skipping any already held.
     */
    public static final String[] MEDIA_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Holds the same two entries as BASIC_PERMISSIONS.
     */
    public static final String[] BASIC_PERMISSIONS_ALT = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };

    /**
     * Pending callbacks by request code. An entry here is what marks a request as still open, and
     * each of the three onCallback methods removes it before calling it.
     */
    private static SparseArray<ISDK.Callback<String>> requestCallbacks;
    /**
     * Rationale text per code, written with the other maps; a later request with the same code
     * overwrites it and nothing removes it.
     */
    private static SparseArray<String> requestRationales;
    /**
     * Permissions last requested under each code. The grant, deny and settings-return paths test
     * these, not the permissions the system reports, to decide the outcome.
     */
    private static SparseArray<String[]> requestedPermissions;
    /**
     * Retain flag per code, passed to the prompt dialogs from the denial path.
     */
    private static SparseBooleanArray retainFlags;

    /**
     * Removing the entry before calling onSuccess lets the callback start a new request with the
     * same code without being turned away as a duplicate. A code with no pending callback is
     * ignored.
     */
    private static void onCallbackSuccess(int requestCode) {
        BlackLog.showLogI(TAG, "onCallbackSuccess " + requestCode);

        ISDK.Callback<String> callback = null;
        if (requestCallbacks != null) {
            callback = requestCallbacks.get(requestCode);

            if (callback != null) {
                requestCallbacks.remove(requestCode);
                callback.onSuccess("");
            }
        }
    }

    /**
     * Only a PERMISSION_DENIED error keeps the request open. The callback stays stored and goes,
     * with the retain flag, to a prompt that asks again, using the generic ask text (resId 0)
     * built from the stored permissions. Any other error removes the callback and fails it.
     * requestedPermissions must be non-null here; the caller in this class checks that first.
     */
    private static void onCallbackError(Activity act, int requestCode, boolean retain, ErrorInfo error) {
        BlackLog.showLogI(TAG, "onCallbackError " + requestCode);

        ISDK.Callback<String> callback = null;
        if (requestCallbacks != null) {
            callback = requestCallbacks.get(requestCode);
        }

        if (ErrorCodes.PERMISSION_DENIED.getState() == error.getState()) {

            String rationale = buildRationaleMessage(act, 0, requestedPermissions.get(requestCode));
            PromptDialog.getInstance(act).showPermissionRequest(requestCode, requestedPermissions.get(requestCode),
                    rationale, retain, callback).show();
        } else if (callback != null) {
            requestCallbacks.remove(requestCode);
            callback.onError(error);
        }
    }

    /**
     * Ends a pending request with onCancel, the counterpart of onCallbackSuccess; onActivityResult
     * uses it for requests whose permissions are still missing.
     */
    public static void onCallbackCancel(int requestCode) {
        BlackLog.showLogI(TAG, "onCallbackCancel " + requestCode);

        ISDK.Callback<String> callback = null;
        if (requestCallbacks != null) {
            callback = requestCallbacks.get(requestCode);

            if (callback != null) {
                requestCallbacks.remove(requestCode);
                callback.onCancel();
            }
        }
    }

    /**
     * The callback is called directly on every failed check, so it must not be null. Once all
     * checks pass, the four maps are updated for the code and requestTask decides how to ask.
     */
    public static void requestPermissions(final Activity act, final int requestCode, String[] perms, String rationale, final boolean retain, final ISDK.Callback<String> callback, boolean newTask) {
        // The maps are created on first use here; every other method checks them for null because
        // it may run before any request.
        if (retainFlags == null) {
            retainFlags = new SparseBooleanArray();
        }

        if (requestRationales == null) {
            requestRationales = new SparseArray<>();
        }

        if (requestedPermissions == null) {
            requestedPermissions = new SparseArray<>();
        }

        if (requestCallbacks == null) {
            requestCallbacks = new SparseArray<>();
        }

        // With newTask false, the pending callback for this code is dropped without being
        // notified. In requestTask the flag also skips the prompt dialog and goes straight to the
        // system request.
        if (!newTask) {
            requestCallbacks.remove(requestCode);
        }

        // With newTask true, an open request under the same code wins: the new caller gets
        // onCancel, nothing is stored, and the first callback stays pending.
        ISDK.Callback<String> cb = requestCallbacks.get(requestCode);
        if (cb != null) {
            CustomLog.showLogI(TAG, "requestPermissions : requestCallback != null (Cancel)");

            callback.onCancel();
            return;
        }

        if (act == null) {
            CustomLog.showLogE(TAG, "requestPermissions : act is null (INCORRECT_PARAMETERS)");

            callback.onError(ErrorCodes.INCORRECT_PARAMETERS);
            return;
        }

        // The four built-in codes bypass the range rule; any other caller code must be above 10000
        // so it cannot collide with them or with REQUEST_CODE_APP_SETTINGS. Only caller codes and the
        // splash code get a default rationale; the login, pay and record codes must supply one or fail the
        // empty check below.
        if (!(requestCode == PermissionControl.REQUEST_CODE_SPLASH ||
                requestCode == PermissionControl.REQUEST_CODE_LOGIN ||
                requestCode == PermissionControl.REQUEST_CODE_PAY ||
                requestCode == PermissionControl.REQUEST_CODE_RECORD)) {
            // Example: code 10000 fails here. Code 10001 passes and, with no rationale given, gets
            // the continue-game default.
            if (requestCode <= 10000) {
                CustomLog.showLogE(TAG, "requestPermissions : requestCode must be greater than 10000 (INCORRECT_PARAMETERS)");

                callback.onError(ErrorCodes.INCORRECT_PARAMETERS);
                return;
            }

            if (TextUtils.isEmpty(rationale)) {
                rationale = buildRationaleMessage(act, R.string.vsdk_permission_rationale_action_continue_game, perms);
            }
        } else if (requestCode == PermissionControl.REQUEST_CODE_SPLASH) {
            if (TextUtils.isEmpty(rationale)) {
                rationale = buildRationaleMessage(act, R.string.vsdk_permission_rationale_action_splash, perms);
            }
        }

        // This check comes after the defaults above; buildRationaleMessage accepts null and then
        // returns a message without group names.
        if (perms == null) {
            CustomLog.showLogE(TAG, "requestPermissions : permissions is null (INCORRECT_PARAMETERS)");

            callback.onError(ErrorCodes.INCORRECT_PARAMETERS);
            return;
        }

        if (TextUtils.isEmpty(rationale)) {
            CustomLog.showLogE(TAG, "requestPermissions : rationale is Empty (INCORRECT_PARAMETERS)");

            callback.onError(ErrorCodes.INCORRECT_PARAMETERS);
            return;
        }

        // The maps are written only after every check passes, so a rejected request leaves them as
        // they were, apart from the removal done when newTask is false.
        retainFlags.put(requestCode, retain);
        requestRationales.put(requestCode, rationale);
        requestedPermissions.put(requestCode, perms);
        requestCallbacks.put(requestCode, callback);
        requestTask(act, requestCode, perms, rationale, retain, callback, newTask);
    }

    /**
     * Picks one of three outcomes: immediate success when every permission is already held, the
     * system request dialog, or a PromptDialog that shows the rationale first.
     */
    private static void requestTask(final Activity act, final int requestCode, String[] perms, String rationale, boolean retain, final ISDK.Callback<String> callback, boolean newTask) {
        BlackLog.showLogD(TAG, "requestTask : Check Request Permission requestCode = " + requestCode + " rationale = " + rationale);

        // A list copy is kept because onPermissionsGranted and shouldShowRationale take lists.
        List<String> permissions = new ArrayList<>();
        if (perms != null) {
            permissions.addAll(Arrays.asList(perms));
        }

        // Permissions are always reported held below API 23. Success then goes through
        // onPermissionsGranted, which checks the stored permissions again before calling the
        // callback.
        if (perms != null && hasPermissions(act, perms)) {
            BlackLog.showLogD(TAG, "requestTask : Have permission");
            onPermissionsGranted(act, requestCode, permissions);
            return;
        }

        BlackLog.showLogD(TAG, "requestTask : Start Ask Request Permission");

        // The flag stays false until this class has sent one system request.
        boolean check = PreferenceStore.getBoolean(act,
                "Requested_Necessary_Permission",
                false);

        if (!check) {
            int gameRequestNecessaryPermissionsRationaleResId = GameConfig.getGameRequestNecessaryPermissionsRationale(act);
            BlackLog.showLogD(TAG, "gameRequestNecessaryPermissionsRationaleResId : " + gameRequestNecessaryPermissionsRationaleResId);

            // Before that first system request, a positive rationale resource id from GameConfig
            // keeps check false, so a new task shows the prompt dialog first. The id's value is
            // otherwise only logged.
            if (gameRequestNecessaryPermissionsRationaleResId <= 0) {
                check = true;
            }
        }

        // && binds tighter than ||, so this reads (check && no rationale wanted) || !newTask.
        // Example: check true, the platform wants a rationale for CAMERA, newTask true gives
        // false, so the prompt dialog shows. The same case with newTask false sends the system
        // request.
        if (check && !shouldShowRationale(act, permissions) || !newTask) {
            if (perms != null) {
                // The stored callback stays pending until the grant results reach
                // onRequestPermissionsResult with this request code.
                act.requestPermissions(perms, requestCode);
                PreferenceStore.putBoolean(act,
                        "Requested_Necessary_Permission",
                        true);
            }
        } else {
            // The dialog gets the callback and retain flag, while the callback also stays
            // registered in requestCallbacks.
            PromptDialog.getInstance(act).showPermissionRequest(requestCode, perms,
                    rationale, retain, callback).show();
        }
    }

    /**
     * Returns true below API 23 before the null-context check, so a null context throws only on
     * API 23 and later. Null or empty perms also yield true, which makes an unknown code's stored
     * entry count as held. The loop stops at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        boolean result = true;

        if (Build.VERSION.SDK_INT < 23) {
            BlackLog.showLogW(TAG, "hasPermissions: API version < M, returning true by default");

            return result;
        }

        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }

        if (perms != null) {
            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * requestCode, resultCode and data are only logged. The outcome depends only on which stored
     * permissions are now held.
     */
    public static void onActivityResult(final Activity act, int requestCode, int resultCode, Intent data) {
        BlackLog.showLogD(TAG, "onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode + " Intent = " + (data != null ? data.toString() : "null"));

        // Back from the app settings page: each pending request ends here, with success when its
        // permissions are now held and cancel otherwise, so a later request with the same code is
        // not turned away as a duplicate.
        if (act != null && requestCallbacks != null && requestedPermissions != null) {
            // Keys are copied first because onCallbackSuccess and onCallbackCancel remove entries
            // from requestCallbacks, which would shift keyAt indices during a direct loop.
            int[] codes = new int[requestCallbacks.size()];
            for (int i = 0; i < codes.length; i++) {
                codes[i] = requestCallbacks.keyAt(i);
            }
            for (int code : codes) {
                if (hasPermissions(act, requestedPermissions.get(code))) {
                    onCallbackSuccess(code);
                } else {
                    onCallbackCancel(code);
                }
            }
        }
    }

    public static void onRequestPermissionsResult(final Activity act, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        // Collects a one-line log. The log on the next line carries only the prefix, since the
        // details are appended after it.
        StringBuffer result = new StringBuffer("onRequestPermissionsResult ");

        BlackLog.showLogD(TAG, result.toString());
        result.append("requestCode = " + requestCode + " permissions = ");
        for (String per : permissions) {
            result.append(per + ",");
        }

        // Replaces the trailing comma with a space. An empty array leaves "permissions = " without
        // a comma, so "null " is appended instead. Example: A and B give "permissions = A,B ".
        if (result.charAt(result.length() - 1) == ',') {
            result.setCharAt(result.length() - 1, ' ');
        } else {
            result.append("null ");
        }
        result.append(" grantResults = ");
        for (int re : grantResults) {
            result.append(re + ",");
        }

        if (result.charAt(result.length() - 1) == ',') {
            result.setCharAt(result.length() - 1, ' ');
        } else {
            result.append("null ");
        }

        BlackLog.showLogD(TAG, result.toString());

        List<String> grant = new ArrayList<>();
        List<String> deny = new ArrayList<>();

        // Iterate through each permission
        for (int i = 0; i < permissions.length; ++i) {
            final String perm = permissions[i];
            // grantResults is read at the same index, so it must be at least as long as
            // permissions. Any value other than PERMISSION_GRANTED counts as denied.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grant.add(perm);
            } else {
                deny.add(perm);
            }
        }

        // Granted is handled before denied. With a partial grant, onPermissionsGranted finds the
        // stored set incomplete and does nothing, which leaves the report to the denial path.
        if (!grant.isEmpty()) {
            onPermissionsGranted(act, requestCode, grant);
        }

        if (!deny.isEmpty()) {
            onPermissionsDenied(act, requestCode, deny);
        }
    }

    /**
     * The perms argument is only logged; success needs every permission stored for the code to be
     * held. An unknown code reads as held, but onCallbackSuccess then finds no callback and does
     * nothing.
     */
    public static void onPermissionsGranted(final Activity act, int requestCode, List<String> perms) {
        StringBuffer result = new StringBuffer("onPermissionsGranted ");

        BlackLog.showLogD(TAG, result.toString());
        result.append("requestCode = " + requestCode + " perms = ");
        for (String per : perms) {
            result.append(per + ",");
        }

        if (result.charAt(result.length() - 1) == ',') {
            result.setCharAt(result.length() - 1, ' ');
        } else {
            result.append("null ");
        }
        BlackLog.showLogI(TAG, result.toString());

        if (requestedPermissions != null &&
                hasPermissions(act, requestedPermissions.get(requestCode))) {
            onCallbackSuccess(requestCode);
        }
    }

    public static void onPermissionsDenied(final Activity act, int requestCode, List<String> perms) {
        StringBuffer result = new StringBuffer("onPermissionsDenied ");
        BlackLog.showLogD(TAG, result.toString());
        result.append("requestCode = " + requestCode + " perms = ");
        for (String per : perms) {
            result.append(per + ",");
        }

        if (result.charAt(result.length() - 1) == ',') {
            result.setCharAt(result.length() - 1, ' ');
        } else {
            result.append("null ");
        }

        BlackLog.showLogI(TAG, result.toString());

        // SparseBooleanArray yields false for a code that was never stored, as does a map not made yet.
        boolean retain = retainFlags != null && retainFlags.get(requestCode);

        // Reports an error only while some stored permission is still missing. PERMISSION_DENIED
        // sends onCallbackError down its re-prompt branch, which leaves the callback pending.
        if (requestedPermissions != null &&
                !hasPermissions(act, requestedPermissions.get(requestCode))) {
            onCallbackError(act, requestCode, retain, ErrorCodes.PERMISSION_DENIED);
        }

        // After a denial, the platform returns false for permissions the user chose not to be
        // asked about again. When that holds for every denied permission, a prompt pointing to the
        // app settings is shown, with the same retain flag.
        if (act != null && !shouldShowRationale(act, perms)) {
            String[] permissions = new String[perms.size()];
            for (int i = 0; i < permissions.length; i++) {
                permissions[i] = perms.get(i);
            }

            String rationale = buildRationaleMessage(act, 0, permissions);
            PromptDialog.getInstance(act)
                    .showSettingsRequest(requestCode, rationale, retain)
                    .show();
        }
    }

    /**
     * Becomes true as soon as any permission in the list wants a rationale. A null or empty list
     * gives false without touching act.
     */
    public static boolean shouldShowRationale(Activity act, List<String> perms) {
        boolean result = false;

        if (perms != null) {
            for (String perm : perms) {
                if (act.shouldShowRequestPermissionRationale(perm)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Maps each permission not yet held to a group name id, listing each group once in first-seen
     * order. Permissions with no case here add nothing. hasPermissions runs per permission, so
     * context must be non-null from API 23.
     */
    public static String buildRationaleMessage(Context context, int resId, String[] perms) {
        String result = "";
        List<Integer> groupNameIds = new ArrayList<Integer>();

        if (perms != null) {
            for (String perm : perms) {
                if (!hasPermissions(context, perm)) {
                    switch (perm) {
                        case Manifest.permission.READ_CALENDAR:
                        case Manifest.permission.WRITE_CALENDAR:
                            if (!groupNameIds.contains(R.string.vsdk_permission_calendar)) {
                                groupNameIds.add(R.string.vsdk_permission_calendar);
                            }
                            break;
                        case Manifest.permission.CAMERA:
                            if (!groupNameIds.contains(R.string.vsdk_permission_camera)) {
                                groupNameIds.add(R.string.vsdk_permission_camera);
                            }
                            break;
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                        case Manifest.permission.ACCESS_COARSE_LOCATION:
                            if (!groupNameIds.contains(R.string.vsdk_permission_location)) {
                                groupNameIds.add(R.string.vsdk_permission_location);
                            }
                            break;
                        case Manifest.permission.READ_CONTACTS:
                        case Manifest.permission.WRITE_CONTACTS:
                        case Manifest.permission.GET_ACCOUNTS:
                        case Manifest.permission.GET_ACCOUNTS_PRIVILEGED:
                            if (!groupNameIds.contains(R.string.vsdk_permission_contacts)) {
                                groupNameIds.add(R.string.vsdk_permission_contacts);
                            }
                            break;
                        case Manifest.permission.READ_PHONE_STATE:
                        case Manifest.permission.CALL_PHONE:
                        case Manifest.permission.READ_CALL_LOG:
                        case Manifest.permission.ADD_VOICEMAIL:
                        case Manifest.permission.READ_VOICEMAIL:
                        case Manifest.permission.WRITE_VOICEMAIL:
                        case Manifest.permission.USE_SIP:
                        case Manifest.permission.PROCESS_OUTGOING_CALLS:
                            if (!groupNameIds.contains(R.string.vsdk_permission_phone)) {
                                groupNameIds.add(R.string.vsdk_permission_phone);
                            }
                            break;
                        case Manifest.permission.SEND_SMS:
                        case Manifest.permission.RECEIVE_SMS:
                        case Manifest.permission.READ_SMS:
                        case Manifest.permission.RECEIVE_WAP_PUSH:
                        case Manifest.permission.RECEIVE_MMS:
                            if (!groupNameIds.contains(R.string.vsdk_permission_sms)) {
                                groupNameIds.add(R.string.vsdk_permission_sms);
                            }
                            break;
                        case Manifest.permission.RECORD_AUDIO:
                            if (!groupNameIds.contains(R.string.vsdk_permission_microphone)) {
                                groupNameIds.add(R.string.vsdk_permission_microphone);
                            }
                            break;

                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                            if (!groupNameIds.contains(R.string.vsdk_permission_storage)) {
                                groupNameIds.add(R.string.vsdk_permission_storage);
                            }
                            break;

                        case Manifest.permission.BODY_SENSORS:
                            if (!groupNameIds.contains(R.string.vsdk_permission_sensor)) {
                                groupNameIds.add(R.string.vsdk_permission_sensor);
                            }
                            break;
                    }
                }
            }
        }

        // A leading space is followed by each name and a space. Example: CAMERA and RECORD_AUDIO
        // missing give " <camera> <microphone> "; when none are missing the text stays empty.
        if (groupNameIds.size() > 0) {
            result = " ";
            Iterator<Integer> it = groupNameIds.iterator();
            while (it.hasNext()) {
                int temp = it.next();

                result = result + context.getString(temp) + " ";
            }
        }

        // A positive resId supplies an action text for the two-argument rationale format (action,
        // groups). Otherwise the one-argument ask format gets only the groups.
        if (resId > 0) {
            String temp = context.getString(resId);
            result = String.format(context.getString(R.string.vsdk_permission_rationale), new Object[]{temp, result});
        } else {
            result = String.format(context.getString(R.string.vsdk_permission_ask), new Object[]{result});
        }

        return result;
    }
}
