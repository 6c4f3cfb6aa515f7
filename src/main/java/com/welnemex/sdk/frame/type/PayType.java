/*
 * Source-retained annotation whose string constants name the payment channels a pay type value may
 * take.
 */
package com.welnemex.sdk.frame.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PayType {
    String GOOGLE = "google";

    String AMAZON = "amazon";

    String WECHAT = "wechat";

    String ONESTORE = "onestore";

    String WEB = "web";

    String GOOGLE_SUBS = "googleSubs";

}
