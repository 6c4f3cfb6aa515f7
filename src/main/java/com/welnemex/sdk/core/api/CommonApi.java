package com.welnemex.sdk.core.api;

import android.content.Context;
import android.text.TextUtils;

import com.welnemex.sdk.core.data.model.RoleTracker;
import com.welnemex.sdk.core.data.model.UserSession;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

public class CommonApi {

    /**
     * A request about the current user and role (reports, metrics, ads). The values are taken when
     * the request is made, so a role cleared right after (quit report) still goes out with it.
     */
    public static abstract class CommonRequest extends BaseEntity.Request {

        protected String userId;
        protected String gameName;
        protected String serverId;
        protected String serverName;
        protected String roleId;
        protected String roleName;
        protected String roleLevel;

        /**
         * Every value is copied here, so later changes to UserSession or RoleTracker do not reach
         * this request.
         */
        public CommonRequest(Context context) {
            super(context);
            RoleTracker role = RoleTracker.getInstance();
            userId = UserSession.getInstance().getUserId();
            gameName = role.getGameName();
            serverId = role.getServerId();
            serverName = role.getServerName();
            roleId = role.getRoleId();
            roleName = role.getRoleName();
            roleLevel = role.getRoleLevel();
        }

        /**
         * False for a null or empty user id.
         */
        public boolean isHaveUserId() {
            return !TextUtils.isEmpty(userId);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap requestParamsMap = super.buildRequestParams();
            requestParamsMap.put(_USER_ID, userId);
            requestParamsMap.put(_GAME_NAME, gameName);
            requestParamsMap.put(_SERVER_ID, serverId);
            requestParamsMap.put(_SERVER_NAME, serverName);
            requestParamsMap.put(_ROLE_ID, roleId);
            requestParamsMap.put(_ROLE_NAME, roleName);
            requestParamsMap.put(_ROLE_LEVEL, roleLevel);
            return requestParamsMap;
        }
    }
}
