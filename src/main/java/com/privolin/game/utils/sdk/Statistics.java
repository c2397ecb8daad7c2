/*
 * Sends purchase events to AppsFlyer and logs them; track only writes a log line. trackPayment
 * builds a map of revenue, content type, product id and currency, and logs it as af_purchase
 * against the main activity. count appears only in the log.
 */
package com.privolin.game.utils.sdk;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.privolin.game.main.Q2;

import java.util.HashMap;
import java.util.Map;

public class Statistics {
    public static void track(String event_name, String event_value, int num) {
        Log.i("AppsFlyerLib", String.format("track: %s, %s, %d", event_name, event_value, num));
    }

    public static void trackPayment(String event_value, float money, String currency, int count) {
        Map<String, Object> data = new HashMap<>();
        data.put("af_revenue", money);
        data.put("af_content_type", "IAP");
        data.put("af_content_id", event_value);
        data.put("af_currency", currency);
        AppsFlyerLib.getInstance().logEvent(Q2.instance, "af_purchase", data);

        Log.i("AppsFlyerLib", String.format("purchase: %s, %f, %s, %d", event_value, money, currency, count));
    }
}
