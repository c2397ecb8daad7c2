/*
 * Wraps Google Play Billing for the game, with all state held in static fields. init creates a
 * BillingClient and connects, and stateListener sets iap_is_ok and notifies the game through
 * QSDKObserver on the GL thread. getDetails fills skuDetailMap and reports prices, and purchase
 * needs an entry there before it can launch the billing flow. Purchases from the update listener
 * or from queryInventory pass through dealPurchaseList into purchaseList and are reported to the
 * game; consume then finds one of them and consumes it, re-querying inventory afterwards. Dialogs
 * and billing flows run on the UI thread, and game callbacks run on the GL thread.
 */
package com.privolin.game.utils.sdk;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.privolin.game.main.Q2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;


public class GoogleStore{
    static final String TAG = "cocos2d";
    /**
     * IAP_INITED, CONSUME_OK and RESPONSE_OK are sent as the first argument of onGoogleNotify:
     * after setup, after a consume, and with each purchased item's JSON and signature.
     */
    static final int IAP_INITED = 100;
    static final int CONSUME_OK = 101;
    static final int RESPONSE_OK = 0;
    static final int REMOTE_ERR = 1;
    static final int RESPONSE_ERR = 2;
    static final int RESPONSE_PARAM_ERR = 3;
    static final int SEND_INTENT_ERR = 4;
    static final int INTENT_RESULT_ERR = 5;
    static final int RC_REQUEST = 10001;
    static String base64EncodedPublicKey = Cocos2dxHelper.getProperty("GOOGLE_PUBLIC_KEY");
    /**
     * Set only by the setup result and cleared on disconnect or destroy; isIapOK also requires the
     * client to exist and be ready.
     */
    private static boolean iap_is_ok = false;
    private static BroadcastReceiver mBroadcastReceiver = null;
    /**
     * Replaced as a whole by dealPurchaseList on the GL thread, and searched by consume; an empty
     * query result leaves it unchanged.
     */
    private static List<Purchase> purchaseList = new ArrayList<>();
    private static BillingClient billingClient;
    /**
     * Keyed by product id and filled by getDetails; entries accumulate across calls because
     * nothing in this class removes them.
     */
    private static final Map<String, SkuDetails> skuDetailMap = new HashMap<>();
    // Used to signal that Google Play Billing has encountered an error.
    private static void complain(String message) {
        // Logs the error and also shows it to the user in a dialog.
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }
    // Show an alert dialog to the user
    private static void alert(final String message) {
        // Posted to the UI thread because callers include billing callbacks, and a dialog must be
        // built on the UI thread.
        Q2.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder bld = new AlertDialog.Builder(Q2.getContext());
                bld.setMessage(message);
                bld.setNeutralButton("OK", null);
                Log.d(TAG, "Showing alert dialog: " + message);
                bld.create().show();
            }
        });
    }
    // 弹出对话框提示用户
    private static void showMessage(final String caption,final String message)
    {
        Q2.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The single button has no listener, so pressing it only dismisses the dialog.
                new AlertDialog.Builder(Q2.instance).setTitle(caption)
                        .setMessage(message).setPositiveButton("確定",null).show();
            }
        });
    }
    // 创建 BillingClient 并开始连接
    public static void init() {
        Log.d(TAG, "Creating IAB helper.");
        // The guard only skips a completed setup; while a connection is still pending, a second
        // call builds a new client and replaces the stored reference.
        if (iap_is_ok) return;
        billingClient =
                BillingClient.newBuilder(Q2.instance)
                        .setListener(purchasesUpdatedListener)
                        .enablePendingPurchases()
                        .build();
        // The connection result arrives later in stateListener, so isIapOK stays false until
        // onBillingSetupFinished succeeds.
        billingClient.startConnection(stateListener);
    }

    // Check whether iap inited
    public static boolean isIapOK() {
        return iap_is_ok && billingClient != null && billingClient.isReady();
    }

    // Release the billing connection and the broadcast receiver
    public static void destroy() {
        Log.d(TAG, "Destroying helper.");
        // The connection is ended only when the client is ready; otherwise the client reference
        // and flag are left as they are.
        if (billingClient != null && billingClient.isReady()) {
            // do cleaning work here
            billingClient.endConnection();
            billingClient = null;
            iap_is_ok = false;
        }
        if (mBroadcastReceiver != null)
            Q2.instance.unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = null;
    }

    /**
     * Consumes the purchase matching the order id, or the product id when the order id is empty.
     */
    public static void consume(String strOutOrderid, final String productId) {
        Purchase oPurchase = null;
        Log.i("cocos2d", "call consume. orderId: " + strOutOrderid);
        if(!isIapOK()){
            return;
        }
        for (int i = 0; i < purchaseList.size(); ++i) {
            Purchase ap = purchaseList.get(i);
            // Missing account identifiers give "", so when strOutOrderid is also empty, such a
            // purchase matches whatever productId is.
            String orderId = ap.getAccountIdentifiers() == null ? "" : ap.getAccountIdentifiers().getObfuscatedAccountId();
            if (strOutOrderid.equals("") && ap.getSkus().contains(productId) || strOutOrderid.equals(orderId)) {
                oPurchase = ap;
                break;
            }
        }
        // With no match, it returns without any callback to the game.
        if (oPurchase == null) {
            Log.d(TAG, "purchaseList empty,consume finished");
            return;
        }
        Log.i("cocos2d", "start consume");
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(oPurchase.getPurchaseToken())
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(final BillingResult billingResult, String purchaseToken) {
                // The consume callback is moved to the GL thread so the game is notified there.
                Q2.instance.runOnGLThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Log.d(TAG, "consume success,send to lua");
                                    QSDKObserver.sharedQSDKObserver().onGoogleNotify(CONSUME_OK, productId, "");
                                }
                                // Runs whatever the consume result was, refreshing purchaseList
                                // and re-reporting any purchases still owned.
                                queryInventory();
                            }
                        });
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    public static void dealPurchaseList(final List<Purchase> purchases){
        // Nothing is stored before setup succeeds, and a null or empty list leaves the previous
        // purchaseList in place.
        if(!iap_is_ok) return;
        if(purchases == null || purchases.size() < 1){
            return;
        }
        Q2.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                purchaseList = purchases;
                for(Purchase purchase: purchases){
                    // Only PURCHASED items are reported; pending ones are kept in purchaseList but
                    // not sent to the game.
                    if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                        Log.i(TAG, "dealing purchase: " + purchase.toString());
                        QSDKObserver.sharedQSDKObserver().onGoogleNotify(RESPONSE_OK,  purchase.getOriginalJson(),
                                purchase.getSignature());
                    }
                }
            }
        });
    }

    public static void queryInventory() {
        Log.d(TAG, "queryInventory");
        if(!isIapOK()){
            return;
        }

        // Queries in-app (non-subscription) purchases; the BillingResult code is not checked
        // before the list is handled.
        billingClient.queryPurchasesAsync("inapp"
        , new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, final List<Purchase> purchases) {
                // skip when the activity is not visible
                if(!Q2.isActivityVisible()){
                    return;
                }
                dealPurchaseList(purchases);
            }
        });
    }

    private static final PurchasesUpdatedListener purchasesUpdatedListener =
            new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    int responseCode = billingResult.getResponseCode();
                    // An OK result with a null list, or any other code including a user cancel,
                    // goes to the error branch.
                    if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                        Log.d(TAG, "Purchase successful." + purchases);
                        dealPurchaseList(purchases);
                    }else{
                        // Handle any other error codes.
                        complain("Error purchasing: ");
                        Log.e(TAG, "purchase error:" + billingResult.getDebugMessage());
                    }
                }
            };

    private static final BillingClientStateListener stateListener =
            new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // reconnect
                    iap_is_ok = false;
                    billingClient = null;
                    init();
                }
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d(TAG, "onBillingSetupFinished"+billingResult.getDebugMessage());
                    // Success is judged only by an OK response code.
                    iap_is_ok = (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
                    if (iap_is_ok) {
                        Q2.instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "onBillingSetupFinished");
                                // Tells the game that billing is ready, for example so it can
                                // query prices or inventory.
                                QSDKObserver.sharedQSDKObserver().onGoogleNotify(IAP_INITED, "", "");
                            }
                        });
                    }
                    // Oh noes, there was a problem.
                    else complain("Problem setting up in-app billing: " + billingResult.getResponseCode());
                }
            };


    // 获取当前商品的本地化售价,以及货币种类
    // skuDetails: id;price;currency(,)
    public static void getDetails(final String productIds) {
        if(!isIapOK()) {
            showMessage("提示","GooglePlay初始化,當前無法進行支付，請確定您所在地區支持Google Play支付或重啓游戲再試！");
            return;
        }
        // Expects comma-separated ids, for example "a,b" becomes the list [a, b].
        String[] allProductId = productIds.split(",");

        List<String> details = new ArrayList<>(Arrays.asList(allProductId));
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        builder.setSkusList(details).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(
                builder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList.size() > 0) {
                            Log.d(TAG, "get details:" + skuDetailsList.toString());
                            // Builds three parallel strings joined with ';' in response order, so
                            // position i in each refers to the same product. For example, two
                            // products give "a;b", "$0.99;$1.99" and "USD;USD".
                            final StringBuilder idBuilder = new StringBuilder(skuDetailsList.get(0).getSku());
                            final StringBuilder priceBuilder = new StringBuilder(skuDetailsList.get(0).getPrice());
                            final StringBuilder currencyBuilder = new StringBuilder(skuDetailsList.get(0).getPriceCurrencyCode());
                            // init skuDetais
                            skuDetailMap.put(skuDetailsList.get(0).getSku(), skuDetailsList.get(0));
                            for (int i = 1; i < skuDetailsList.size(); ++i) {
                                idBuilder.append(";");
                                idBuilder.append(skuDetailsList.get(i).getSku());
                                priceBuilder.append(";");
                                priceBuilder.append(skuDetailsList.get(i).getPrice());
                                currencyBuilder.append(";");
                                currencyBuilder.append(skuDetailsList.get(i).getPriceCurrencyCode());
                                // init skuDetais
                                skuDetailMap.put(skuDetailsList.get(i).getSku(), skuDetailsList.get(i));
                            }
                            // Status 0 carries the joined strings; the failure path sends status 2
                            // with empty strings.
                            Q2.instance.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e(TAG, "shit ok?");
                                    QSDKObserver.sharedQSDKObserver().returnProductPrice(0, idBuilder.toString(),
                                            priceBuilder.toString(), currencyBuilder.toString());
                                }
                            });
                        } else {
                            // Process the error code
                            Log.e(TAG, "getDetails error:" + billingResult.getDebugMessage());
                            Q2.instance.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    QSDKObserver.sharedQSDKObserver().returnProductPrice(2, "", "", "");
                                }
                            });
                        }
                    }
                });
    }

    // 调起购买, 只能在Main线程中执行
    public static void purchase(final String productId, final String devPayload) {
        Log.d(TAG, "productId:" + productId + " devPayload:" + devPayload);
        // Launching the flow needs the activity, so the work is posted to the UI thread; the
        // readiness check also runs there.
        Q2.instance.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if (isIapOK()) {
                    SkuDetails skuDetails = skuDetailMap.get(productId);
                    // A product can only be bought after an earlier getDetails call has returned
                    // its details.
                    if (skuDetails == null) {
                        showMessage("提示", "GooglePlay初始化,當前無法進行支付，請確定您所在地區支持Google Play支付或重啓游戲再試！");
                        return;
                    }
                    Log.d(TAG, "start purchase");
                    // Launch the billing flow
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .setObfuscatedAccountId(devPayload)
                            .build();
                    // The outcome is delivered to purchasesUpdatedListener, not returned here.
                    billingClient.launchBillingFlow(Q2.instance, billingFlowParams);
                } else {
                    showMessage("提示", "GooglePlay初始化,當前無法進行支付，請確定您所在地區支持Google Play支付或重啓游戲再試！");
                }
            }
        });
    }
    /**
     * Has an empty body, so resuming the activity does not re-query purchases here.
     */
    public static void onResume(){
    }
}
