package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Sign-In's account (play-services-auth); see GoogleSignIn. */
public class GoogleSignInAccount {
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String displayName, String idToken) {
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }
}
