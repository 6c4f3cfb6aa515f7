package com.onestore.extern.iap;

/** Stand-in for the ONE store IAP service interface; only its class literal is used (OneStoreApi.isClassRun). */
public interface IInAppPurchaseService {
}
