/* Stand-in for com.amazon.identity.auth.device.api.authorization.AuthorizeResult (Login with Amazon SDK). */
package com.amazon.identity.auth.device.api.authorization;

public class AuthorizeResult {
    private final String accessToken;

    public AuthorizeResult(String accessToken) {
        this.accessToken = accessToken;
    }

    /** null when nobody is signed in. */
    public String getAccessToken() {
        return accessToken;
    }
}
