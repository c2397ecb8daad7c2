/*
 * Stand-in for Google Play billing (not served here, and Play's billing service can't be had): the listener for product details.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
