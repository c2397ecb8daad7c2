/*
 * Stand-in for Google Play billing (not served here, and Play's billing service can't be had): the connection's listener.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
