/*
 * Stand-in for com.amazon.identity.auth.device.workflow.WorkflowActivity (Login with Amazon SDK),
 * the activity the real SDK's browser sign-in returns to. The stand-in signs in without a browser,
 * so nothing starts it.
 */
package com.amazon.identity.auth.device.workflow;

import android.app.Activity;

public class WorkflowActivity extends Activity {
}
