package com.welnemex.sdk.unlockgame;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.ixbevia.tools.data.ManifestUtils;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.IpAddressInfo;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * The SDK as the H5 game sees it: one instance, the SDK's settings, and the typed calls of the
 * JavaScript bridge, handed on in the order the core reads its arguments.
 */
public class UnlockGame extends ISDK {
    /** Application meta-data naming the SDK server (base URL ending in "/"). */
    static final String META_SDK_API_HOST = "SDK_API_HOST";

    private static UnlockGame instance;

    /**
     * Created lazily under the class lock, so concurrent first calls all get the same instance.
     */
    public static synchronized UnlockGame getInstance() {
        if (instance == null) {
            instance = new UnlockGame();
        }
        return instance;
    }

    /**
     * Fixed names the core reads: its config file, the bridge's JavaScript name, the storage
     * directory and the local data files. Changing one points the SDK at other files or another
     * bridge name.
     */
    private UnlockGame() {
        super();
        setGameType(GameConfig.GameType.H5_GAME);
        setSdkConfigName("sdk_config.json");
        setSdkWebJSInterfaceExposeName("vsdk");
        setExternalStorageDirectory("vsdk");
        setSdkDirectoryName("data");
        setSdkAccountInfoFileName("sdk_accountinfo");
        setSdkGoogleOrderFileName("sdk_googleorder");
        setSdkGuestOpenIdFileName("sdk_guest_openid");
        setSdkLogFileName("sdk_log");
        setLocaldataProtectionKey("vsdk_localdata_protection");
    }

    /** Takes the server address from the manifest before the SDK starts, then the CDN reports. */
    @Override
    public void applicationOnCreate(Application application) {
        // Read before super.applicationOnCreate so the core starts with the host already set. When
        // the meta-data is absent or empty, no domain is added.
        String apiHost = ManifestUtils.convertObjectValueToString(
                ManifestUtils.getMetaDataValueByName(application, META_SDK_API_HOST, null));
        setApiHost(apiHost);
        if (!TextUtils.isEmpty(apiHost)) {
            addSdkDoMainList(Uri.parse(apiHost).getHost());
        }
        super.applicationOnCreate(application);
        // Runs only after the core has started. The cdn report calls below go to IpAddressInfo.
        IpAddressInfo.init(application);
    }

    public void payInApp(Activity activity, double amount, Currency currency, String gameName, String serverId,
                         String serverName, String roleId, String roleName, int roleLevel, String goodsId,
                         String goodsName, String goodsDesc, String productId, String productName,
                         String cpTradeSn, String extData, Callback<String> callback) {
        // plain digits: String.valueOf(12000000.0) would be "1.2E7"
        String money = BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString();
        // The currency is sent as its ISO 4217 code, and roleLevel as its decimal string. Money
        // examples: 4.990 gives "4.99" and 100.0 gives "100", never "1E+2".
        payInApp(activity, money, currency.getCurrencyCode(), gameName, serverId, serverName, roleId, roleName,
                String.valueOf(roleLevel), goodsId, goodsName, goodsDesc, productId, productName, cpTradeSn, extData,
                callback);
    }

    /**
     * This and each report overload below only turn roleLevel into a decimal string. The other
     * arguments are handed on unchanged and in the same order.
     */
    public void reportRoleCreate(Activity activity, String gameName, String serverId, String serverName,
                                 String roleId, String roleName, int roleLevel, Callback<String> callback) {
        reportRoleCreate(activity, gameName, serverId, serverName, roleId, roleName, String.valueOf(roleLevel), callback);
    }

    public void reportRoleEnter(Activity activity, String gameName, String serverId, String serverName,
                                String roleId, String roleName, int roleLevel, Callback<String> callback) {
        reportRoleEnter(activity, gameName, serverId, serverName, roleId, roleName, String.valueOf(roleLevel), callback);
    }

    public void reportRoleLevelUp(Activity activity, String gameName, String serverId, String serverName,
                                  String roleId, String roleName, int roleLevel, Callback<String> callback) {
        reportRoleLevelUp(activity, gameName, serverId, serverName, roleId, roleName, String.valueOf(roleLevel), callback);
    }

    public void reportRoleCompleteNewbie(Activity activity, String gameName, String serverId, String serverName,
                                         String roleId, String roleName, int roleLevel, Callback<String> callback) {
        reportRoleCompleteNewbie(activity, gameName, serverId, serverName, roleId, roleName, String.valueOf(roleLevel), callback);
    }

    public void reportRoleCompleteAllDailyTask(Activity activity, String gameName, String serverId, String serverName,
                                               String roleId, String roleName, int roleLevel, Callback<String> callback) {
        reportRoleCompleteAllDailyTask(activity, gameName, serverId, serverName, roleId, roleName, String.valueOf(roleLevel), callback);
    }

    public void reportRoleJoinGameGuild(Activity activity, String gameName, String serverId, String serverName,
                                        String roleId, String roleName, int roleLevel, Callback<String> callback) {
        reportRoleJoinGameGuild(activity, gameName, serverId, serverName, roleId, roleName, String.valueOf(roleLevel), callback);
    }

    public void reportRoleQuit(Activity activity, String gameName, String serverId, String serverName,
                               String roleId, String roleName, int roleLevel, Callback<String> callback) {
        reportRoleQuit(activity, gameName, serverId, serverName, roleId, roleName, String.valueOf(roleLevel), callback);
    }

    /**
     * The page sends no server name; the core reads (serverId, serverName, roleId, roleName,
     * roleLevel, inviteCode), so the game name is not passed on and extData is the invite code.
     */
    public String getGameInviteShareLink(Activity activity, String gameName, String serverId, String roleId,
                                         String roleName, int roleLevel, String extData) {
        return getGameInviteShareLink(activity, serverId, "", roleId, roleName, String.valueOf(roleLevel), extData);
    }

    public void cdnResourcesRequestFlowLaunch(Activity activity, String url) {
        IpAddressInfo.cdnResourcesRequestFlowLaunch(activity, url);
    }

    public void cdnResourcesRequestFlowComplete(Activity activity, String url) {
        IpAddressInfo.cdnResourcesRequestFlowComplete(activity, url);
    }

    public void cdnResourcesRequestFlowError(Activity activity, String url, String extData) {
        IpAddressInfo.cdnResourcesRequestFlowError(activity, url, extData);
    }
}
