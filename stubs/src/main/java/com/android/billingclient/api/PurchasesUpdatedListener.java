/*
 * Stand-in for Google Play billing (not served here, and Play's billing service can't be had): the listener for the billing flow's purchases.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
