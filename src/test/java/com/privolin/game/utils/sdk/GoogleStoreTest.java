/*
 * Drives GoogleStore and Statistics through the stub Play billing client and stub AppsFlyer, then
 * checks the strings RecordingHost records or the text of the last dialog. Each test starts from
 * an emptied PlayStoreStandIn, a newly installed host and a started Q2 whose startup calls are
 * cleared. Products, the payment outcome and held purchases are set on PlayStoreStandIn before
 * GoogleStore is called. The stub client answers through posts to the main looper, so
 * RecordingHost.idle() runs before any result is read.
 */
package com.privolin.game.utils.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.privolin.game.RecordingHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

/** Billing and payment tracking, called as the Lua side calls them, from Q2's start. */
@RunWith(RobolectricTestRunner.class)
public class GoogleStoreTest {
    /**
     * Dialog text expected from GoogleStore both after destroy() and when buying a product whose
     * details were never fetched.
     */
    private static final String NOT_READY = "GooglePlay初始化,當前無法進行支付，請確定您所在地區支持Google Play支付或重啓游戲再試！";
    private RecordingHost host;

    @Before
    public void start() {
        PlayStoreStandIn.reset();
        host = RecordingHost.install();
        RecordingHost.startQ2();
        host.calls.clear();
    }

    @After
    public void end() {
        RecordingHost.endQ2();
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return shadowOf(dialog).getMessage().toString();
    }

    private static Purchase held(String orderId, String productId, int state) throws Exception {
        Purchase purchase = new Purchase("{\"orderId\":\"GPA." + orderId + "\",\"productId\":\"" + productId
                + "\",\"purchaseToken\":\"token-" + orderId + "\",\"purchaseState\":" + state
                + ",\"obfuscatedAccountId\":\"" + orderId + "\"}", "sig-" + orderId);
        PlayStoreStandIn.holdPurchase(purchase);
        return purchase;
    }

    /**
     * The host call expected when a held purchase is reported: code 0, then its exact JSON and
     * signature.
     */
    private static String reported(Purchase purchase) {
        return "onGoogleNotify(0, " + purchase.getOriginalJson() + ", " + purchase.getSignature() + ")";
    }

    @Test
    public void getDetailsReportsKnownProductsAndFailsUnknownOnes() {
        PlayStoreStandIn.addProduct("a", "pa", "ca");
        PlayStoreStandIn.addProduct("b", "pb", "cb");
        // "a,b" reports the known skus, prices and currencies, each joined with ';', under code 0;
        // "x,y", which the store lacks, reports code 2 with three empty fields.
        GoogleStore.getDetails("a,b");
        RecordingHost.idle();
        GoogleStore.getDetails("x,y");
        RecordingHost.idle();
        assertEquals(Arrays.asList("returnProductPrice(0, a;b, pa;pb, ca;cb)", "returnProductPrice(2, , , )"), host.calls);
    }

    @Test
    public void getDetailsWhileNotConnectedShowsMessage() {
        GoogleStore.destroy();
        GoogleStore.getDetails("a");
        RecordingHost.idle();
        assertEquals(NOT_READY, dialogMessage());
        assertTrue(host.calls.isEmpty());
    }

    @Test
    public void paidPurchaseIsReportedWithJsonAndSignature() throws Exception {
        PlayStoreStandIn.addProduct("gem", "$1", "USD");
        // Details must be fetched first, since buying a product never fetched shows the not-ready
        // dialog, as the next test checks.
        GoogleStore.getDetails("gem");
        RecordingHost.idle();
        host.calls.clear();
        PlayStoreStandIn.payNextPurchase();
        GoogleStore.purchase("gem", "order-7");
        RecordingHost.idle();

        assertEquals(1, host.calls.size());
        // Splitting on ", " isolates the JSON because org.json's compact output and the UUID token
        // contain no such separator.
        Purchase bought = new Purchase(host.calls.get(0).split(", ")[1], "");
        assertEquals(Collections.singletonList("gem"), bought.getSkus());
        assertEquals("order-7", bought.getAccountIdentifiers().getObfuscatedAccountId());
        assertTrue(host.calls.get(0).matches("onGoogleNotify\\(0, \\{.*\\}, \\S+\\)"));
    }

    @Test
    public void unpaidPurchaseShowsErrorAndUnknownProductShowsMessage() {
        PlayStoreStandIn.addProduct("gem", "$1", "USD");
        GoogleStore.getDetails("gem");
        RecordingHost.idle();
        host.calls.clear();
        // No payNextPurchase, so the flow comes back user-cancelled and GoogleStore shows the
        // purchasing error dialog.
        GoogleStore.purchase("gem", "order-8");
        RecordingHost.idle();
        assertEquals("Error: Error purchasing: ", dialogMessage());

        GoogleStore.purchase("never-detailed", "order-9");
        RecordingHost.idle();
        assertEquals(NOT_READY, dialogMessage());
        assertTrue(host.calls.isEmpty());
    }

    @Test
    public void queryInventoryReportsPurchasedAndLeavesPendingUnreported() throws Exception {
        Purchase paid = held("1", "gem", Purchase.PurchaseState.PURCHASED);
        held("2", "coin", Purchase.PurchaseState.PENDING);
        // Only the PURCHASED entry is reported; the PENDING one stays held without a call.
        GoogleStore.queryInventory();
        RecordingHost.idle();
        assertEquals(Collections.singletonList(reported(paid)), host.calls);
    }

    @Test
    public void consumeByOrderIdThenByProductIdReportsAndQueriesAgain() throws Exception {
        held("1", "gem", Purchase.PurchaseState.PURCHASED);
        Purchase coin = held("2", "coin", Purchase.PurchaseState.PURCHASED);
        GoogleStore.queryInventory();
        RecordingHost.idle();
        host.calls.clear();

        // Consuming gem reports 101 with the sku, then inventory is queried again and coin, still
        // held, is reported.
        GoogleStore.consume("1", "gem");
        RecordingHost.idle();
        assertEquals(Arrays.asList("onGoogleNotify(101, gem, )", reported(coin)), host.calls);

        host.calls.clear();
        // An empty order id falls back to the product id; once coin is consumed nothing is held,
        // so no report follows.
        GoogleStore.consume("", "coin");
        RecordingHost.idle();
        assertEquals(Collections.singletonList("onGoogleNotify(101, coin, )"), host.calls);
    }

    @Test
    public void trackPaymentLogsPurchaseEvent() {
        Statistics.trackPayment("gem", 4.99f, "USD", 2);
        // The AppsFlyerLib singleton's list is never cleared between tests, so the last event is
        // read.
        AppsFlyerLib.Event event = AppsFlyerLib.getInstance().events.get(AppsFlyerLib.getInstance().events.size() - 1);
        assertEquals("af_purchase", event.name);
        assertEquals(4.99f, event.values.get("af_revenue"));
        assertEquals("IAP", event.values.get("af_content_type"));
        assertEquals("gem", event.values.get("af_content_id"));
        assertEquals("USD", event.values.get("af_currency"));
    }
}
