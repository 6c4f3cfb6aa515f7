/* Stand-in for com.amazon.identity.auth.device.api.Listener (Login with Amazon SDK): the answer of a call. */
package com.amazon.identity.auth.device.api;

public interface Listener<S, E> {
    void onSuccess(S result);

    void onError(E error);
}
