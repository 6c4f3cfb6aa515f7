package com.welnemex.sdk.frame.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.welnemex.sdk.frame.ISDK;

/**
 * Base of the SDK's own activities: {@code that} is the activity itself and {@code iSDK} the
 * facade the app built at its start; every lifecycle and result callback is handed on to it.
 */
public class BasePluginActivity extends Activity {
    protected Activity that = this;
    /**
     * Read once when the activity object is built, so the facade must exist before any SDK
     * activity starts.
     */
    protected ISDK iSDK = ISDK.getCurrentSDK();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iSDK.onCreate(that, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        iSDK.onStart(that);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        iSDK.onRestart(that);
    }

    @Override
    public void onResume() {
        super.onResume();
        iSDK.onResume(that);
    }

    @Override
    public void onPause() {
        super.onPause();
        iSDK.onPause(that);
    }

    @Override
    public void onStop() {
        super.onStop();
        iSDK.onStop(that);
    }

    @Override
    public void onDestroy() {
        // The SDK hears onDestroy before the platform tears the activity down. The other callbacks
        // reach it after super.
        iSDK.onDestroy(that);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        iSDK.onNewIntent(that, intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        iSDK.onSaveInstanceState(that, outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        iSDK.onActivityResult(that, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        iSDK.onRequestPermissionsResult(that, requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        iSDK.onWindowFocusChanged(that, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        iSDK.onConfigurationChanged(that, newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The SDK's result is ignored, so the touch always goes on to super.
        iSDK.dispatchTouchEvent(that, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // The SDK sees the back press first but cannot stop it. super always runs and, by default,
        // finishes the activity.
        iSDK.onBackPressed(that);
        super.onBackPressed();
    }
}
