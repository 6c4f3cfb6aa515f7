/*
 * Stand-in for com.facebook.CallbackManager (Facebook Android SDK). The real one hands the result
 * of the Facebook login or share activity to the registered callbacks; the stand-ins here open no
 * activity and answer their callbacks themselves, so no result is theirs.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
