/* Stand-in for com.amazon.identity.auth.device.api.authorization.User (Login with Amazon SDK): the signed-in user's profile. */
package com.amazon.identity.auth.device.api.authorization;

import android.content.Context;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;

public class User {
    /**
     * No getters here, unlike the SDK's getUserName.
     */
    private final String userName;

    User(String userName) {
        this.userName = userName;
    }

    public static void fetch(Context context, Listener<User, AuthError> listener) {
        String name = AuthorizationManager.signedInUser();
        if (name != null) {
            listener.onSuccess(new User(name));
        } else {
            listener.onError(new AuthError("no user is signed in"));
        }
    }
}
