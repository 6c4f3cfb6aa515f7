/* Stand-in for com.amazon.identity.auth.device.api.authorization.AuthCancellation (Login with Amazon SDK). */
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {
}
