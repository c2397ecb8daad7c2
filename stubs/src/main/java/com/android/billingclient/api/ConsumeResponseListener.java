/*
 * Stand-in for Google Play billing (not served here, and Play's billing service can't be had): the consumption's listener.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
