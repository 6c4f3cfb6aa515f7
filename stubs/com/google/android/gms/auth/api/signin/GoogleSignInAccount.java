package com.google.android.gms.auth.api.signin;

/** Stand-in for Google Sign-In's account (play-services-auth); see GoogleSignIn. */
public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
