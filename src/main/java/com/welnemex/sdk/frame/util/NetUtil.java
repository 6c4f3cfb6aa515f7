package com.welnemex.sdk.frame.util;

import com.ixbevia.tools.log.BlackLog;
import com.welnemex.sdk.core.net.HttpRequestHelper;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

/**
 * Synchronous server access for the frame's entities (an entity class holds its Request and its
 * Response side by side).
 */
public class NetUtil {

    /**
     * Sends the request and parses the answer with the Response class of the same entity (a plain
     * BaseEntity.Response when there is none). Never throws; with no answer the response's state is
     * a failure.
     */
    public static BaseEntity.Response SynAccess(BaseEntity.Request request) {
        String body = HttpRequestHelper.execute(request);
        // The request must be nested in its entity class. A top-level request has no enclosing
        // class and gets a plain BaseEntity.Response.
        Class<?> entity = request.getClass().getEnclosingClass();
        if (entity != null) {
            for (Class<?> declared : entity.getDeclaredClasses()) {
                if (BaseEntity.Response.class.isAssignableFrom(declared)) {
                    try {
                        // The first Response class with a String constructor wins. One that fails
                        // is logged and the next is tried, and declared order is not fixed.
                        return (BaseEntity.Response) declared.getConstructor(String.class).newInstance(body);
                    } catch (Exception e) {
                        BlackLog.showLogE("NetUtil SynAccess -> " + e.toString());
                    }
                }
            }
        }
        return new BaseEntity.Response(body);
    }
}
