/* Stand-in for com.amazon.identity.auth.device.api.authorization.Scope (Login with Amazon SDK): what a sign-in asks for. */
package com.amazon.identity.auth.device.api.authorization;

public interface Scope {
}
