package com.welnemex.sdk.core.data.model;

import android.text.TextUtils;

/**
 * The role the game reported last (Core's report calls), read by the role requests
 * (CommonApi.CommonRequest) and the VIP query of PaymentFlow.
 */
public class RoleTracker {

    /**
     * Eager singleton. The fields have no locking and are not volatile, so a write on one thread
     * is not guaranteed to be seen on another.
     */
    private static final RoleTracker INSTANCE = new RoleTracker();

    private String gameName;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private boolean roleVip;

    private RoleTracker() {
    }

    public static RoleTracker getInstance() {
        return INSTANCE;
    }

    public void setRoleInfo(String gameName, String serverId, String serverName,
                            String roleId, String roleName, String roleLevel) {
        // Replaces all six strings, nulls included; roleVip keeps its value.
        setServerInfo(gameName, serverId, serverName);
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public void setServerInfo(String gameName, String serverId, String serverName) {
        this.gameName = gameName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    /**
     * True only when all six strings are non-null and non-empty; roleVip plays no part.
     */
    public boolean isAllDataNotEmpty() {
        return !TextUtils.isEmpty(gameName) && !TextUtils.isEmpty(serverId)
                && !TextUtils.isEmpty(serverName) && !TextUtils.isEmpty(roleId)
                && !TextUtils.isEmpty(roleName) && !TextUtils.isEmpty(roleLevel);
    }

    /**
     * Back to the state before any report, with roleVip false.
     */
    public void clear() {
        gameName = null;
        serverId = null;
        serverName = null;
        roleId = null;
        roleName = null;
        roleLevel = null;
        roleVip = false;
    }

    public void setRoleVip(boolean roleVip) {
        this.roleVip = roleVip;
    }

    public boolean isRoleVip() {
        return roleVip;
    }

    public String getGameName() {
        return gameName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
