/*
 * Stand-in for Google Play billing (not served here, and Play's billing service can't be had): a
 * client of PlayStoreStandIn. The connection sets up OK; answers come back on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; the library's build() throws when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, responseCode == BillingResponseCode.OK ? "" : "response " + responseCode);
    }

    /**
     * ready turns true at once, before the posted OK callback; with the library isReady stays
     * false until setup completes.
     */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            SkuDetails product = PlayStoreStandIn.product(sku);
            if (product != null) {
                details.add(product);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
            }
        });
    }

    /** Paid (see PlayStoreStandIn.payNextPurchase): the purchase is held and reported; else cancelled. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase;
        try {
            // The activity is unused and no purchase screen opens; the library launches Play's
            // purchase screen from it.
            purchase = PlayStoreStandIn.pay(params.skuDetails.getSku(), params.obfuscatedAccountId);
        } catch (Exception e) {
            return result(BillingResponseCode.ERROR);
        }
        final List<Purchase> purchases = purchase == null ? null : Collections.singletonList(purchase);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                purchasesUpdatedListener.onPurchasesUpdated(result(purchases == null
                        ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK), purchases);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final boolean consumed = PlayStoreStandIn.consume(params.purchaseToken);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result(consumed ? BillingResponseCode.OK
                        : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
            }
        });
    }

    /**
     * skuType is ignored, so every held purchase comes back; the library returns only those of the
     * asked type.
     */
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = PlayStoreStandIn.held();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases);
            }
        });
    }
}
