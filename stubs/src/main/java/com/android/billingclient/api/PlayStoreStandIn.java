/*
 * Stand-in for Google Play's side of billing (Play's billing service can't be had): the products
 * it knows and the purchases it holds. It knows no product, holds no purchase and answers unpaid
 * unless a test's own call says otherwise.
 */
package com.android.billingclient.api;

import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayStoreStandIn {
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> held = new ArrayList<>();
    private static boolean nextPurchasePaid = false;
    private static int orders = 0;

    public static synchronized void addProduct(String sku, String price, String currency) {
        products.put(sku, new SkuDetails(sku, price, currency));
    }

    public static synchronized void holdPurchase(Purchase purchase) {
        held.add(purchase);
    }

    /** The next billing flow completes as paid; without this call it ends as cancelled. */
    public static synchronized void payNextPurchase() {
        nextPurchasePaid = true;
    }

    public static synchronized void reset() {
        products.clear();
        held.clear();
        nextPurchasePaid = false;
    }

    static synchronized SkuDetails product(String sku) {
        return products.get(sku);
    }

    static synchronized List<Purchase> held() {
        return new ArrayList<>(held);
    }

    /** Completes a billing flow: the held purchase when it is paid, else null. */
    static synchronized Purchase pay(String sku, String obfuscatedAccountId) throws Exception {
        if (!nextPurchasePaid) {
            return null;
        }
        nextPurchasePaid = false;
        String json = new JSONObject()
                .put("orderId", "GPA.STANDIN-" + (++orders))
                .put("productId", sku)
                .put("purchaseToken", UUID.randomUUID().toString())
                .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                .put("obfuscatedAccountId", obfuscatedAccountId)
                .toString();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
        Purchase purchase = new Purchase(json, Base64.encodeToString(digest, Base64.NO_WRAP));
        held.add(purchase);
        return purchase;
    }

    static synchronized boolean consume(String purchaseToken) {
        for (Purchase purchase : held) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return held.remove(purchase);
            }
        }
        return false;
    }
}
