package com.welnemex.sdk.component;

import com.welnemex.sdk.frame.ISDK;

/**
 * Moving an account to another device: the game gets one from ICore.getTakeOverClient.
 */
public abstract class TakeOverClient {

    /** Links the current account to an outer login (e.g. Twitter). */
    public abstract void connectOuter(String loginType, ISDK.Callback<String> callback);

    /**
     * Takes the same login types as connectOuter.
     */
    public abstract void disConnectOuter(String loginType, ISDK.Callback<String> callback);

    /**
     * The callback receives the take-over user name and whether Twitter is linked.
     */
    public abstract void getConnectionState(ISDK.Callback<TakeOverConnectionState> callback);

    /** Makes a take-over code for the account, guarded by the given password. */
    public abstract void getTakeOverAccount(String password, ISDK.Callback<String> callback);

    /**
     * Takes a token and a code; the account is imported on this device.
     */
    public abstract void useAccountImport(String token, String code, ISDK.Callback<String> callback);

    /**
     * Imports the account that is linked to an outer login of the given type.
     */
    public abstract void useOuterImport(String loginType, ISDK.Callback<String> callback);

    /**
     * A plain value holder; toString includes the user name.
     */
    public static class TakeOverConnectionState {
        private String takeOverUserName;
        private boolean connectTwitter;

        public String getTakeOverUserName() {
            return takeOverUserName;
        }

        public void setTakeOverUserName(String takeOverUserName) {
            this.takeOverUserName = takeOverUserName;
        }

        public boolean isConnectTwitter() {
            return connectTwitter;
        }

        public void setConnectTwitter(boolean connectTwitter) {
            this.connectTwitter = connectTwitter;
        }

        @Override
        public String toString() {
            return "TakeOverConnectionState [takeOverUserName=" + takeOverUserName + ", connectTwitter=" + connectTwitter + "]";
        }
    }
}
