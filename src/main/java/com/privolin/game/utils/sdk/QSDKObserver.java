/*
 * Declares the native callbacks through which the Java SDK code reports results to the game's
 * native side. Each method is implemented outside Java and must be bound there before it is first
 * called. sharedQSDKObserver creates a single instance on first use, and callers share it.
 */
package com.privolin.game.utils.sdk;

public class QSDKObserver {
    public static QSDKObserver sharedQSDKObserver;

    public native void onPayNotify(int param, String msg);
    public native void onAcdNotify(int type, int param, String msg, String extra);
    public native void onLoginNotify(int param, String msg);
    public native void onLogoutNotify(int param);
    public native void returnProductPrice(int ret, String skuDetailsList, String priceList,String currencyList);
    public native void onLoginBackNotify();
    public native void onGuestLogin();
    public native void onExitGame(int param);
    public native void onGoogleNotify(final int type, String receiptOrPID, String signature);
    public native void onNameVerified(String json);
    public native void onBindUserNotify(int param);

    public static QSDKObserver sharedQSDKObserver(){
        if (sharedQSDKObserver == null){
            sharedQSDKObserver = new QSDKObserver();
        }
        return sharedQSDKObserver;
    }
}
