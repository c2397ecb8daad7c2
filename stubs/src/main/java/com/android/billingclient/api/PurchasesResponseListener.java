/*
 * Stand-in for Google Play billing (not served here, and Play's billing service can't be had): the listener for the purchases held.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
