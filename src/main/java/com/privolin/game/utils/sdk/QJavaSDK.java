/*
 * A static facade that game scripts call for platform login, logout, account fields, payment,
 * loadAcd and showVideo. It forwards each call to a single JavaSDKInterface implementation. The
 * implementation is picked by the first call that reaches init; only platform 10 is mapped, to
 * FBSDK. Until an implementation exists, each forwarder returns "", 0 or nothing. The exception is
 * logout, which still reports a logout to the game.
 */
package com.privolin.game.utils.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.privolin.game.main.Q2;

public class QJavaSDK {

    public static final String TAG = "QJAVASDK";

    public static JavaSDKInterface pJavaSDKInterface;
    public static Context pContext;
    public static int pPlatform;
    public static final String CNY = "CNY";
    /**
     * Set after the first init, whatever platform it received. An unsupported first platform
     * therefore leaves pJavaSDKInterface null for good, because later init calls return early even
     * with 10.
     */
    private static boolean hasInit;

    private static QJavaSDK sharedQJavaSDK;
    /**
     * Creates the instance on first use, and later calls return that instance.
     */
    public static QJavaSDK defaultQJavaSDK(){
        if(sharedQJavaSDK == null){
            sharedQJavaSDK = new QJavaSDK();
        }
        return sharedQJavaSDK;
    }
    public void initialized(Context ctx) {
        pContext = ctx;
    }
    public static Context getContext(){
        return pContext;
    }
    //初始化，登入，登出
    private static void init(int platform){
        if(hasInit){
            return;

        }
        pPlatform = platform;
        // For example, login(10) creates an FBSDK, while login(3) only logs an error.
        switch (pPlatform){
            case 10:
                pJavaSDKInterface = new FBSDK();
                break;
            default:
                Log.e(TAG, platform + "platform was not supported");
        }

        hasInit = true;
    }

    //供 Lua 代码调用
    public static void login(int platform) {
        QJavaSDK.init(platform);
        // init leaves pJavaSDKInterface null for any platform other than 10.
        if (pJavaSDKInterface == null) return;
        pJavaSDKInterface.login();
    }

    //供 Lua 代码调用
    public static void logout() {
        if (pJavaSDKInterface == null){
            // With no platform SDK, the logout is reported to the game at once with param 1, as
            // FBSDK's logout does after its own sign-out.
            QSDKObserver.sharedQSDKObserver().onLogoutNotify(1);
            return;
        }
        pJavaSDKInterface.logout();
    }


    //供 Lua 代码调用
    public static String getOpenId() {
        if (pJavaSDKInterface == null) return "";
        return pJavaSDKInterface.getOpenId();
    }

    //供 Lua 代码调用
    public static String getAccessToken() {
        if (pJavaSDKInterface == null) return "";
        return pJavaSDKInterface.getAccessToken();
    }

    //供 Lua 代码调用
    public static long getUid() {
        if (pJavaSDKInterface == null) return 0;
        return pJavaSDKInterface.getUid();
    }

    //供 Lua 代码调用
    public static long getTime() {
        if (pJavaSDKInterface == null) return 0;
        return pJavaSDKInterface.getTime();
    }

    //供 Lua 代码调用
    public static String getUdid() {
        if (pJavaSDKInterface == null) return "";
        return pJavaSDKInterface.getUdid();
    }

    public static void pay(int payWay, String serverId, String strOutOrderid, String strObjectName, float fMoney, String szCurrency)
    {
        if (pJavaSDKInterface == null) return;
        pJavaSDKInterface.pay(payWay, serverId, strOutOrderid, strObjectName, fMoney, szCurrency);
    }

    //供 Lua 代码调用
    public static void createRole(final int roleId, final String roleName) {
        if (pJavaSDKInterface == null) return;
        // The server id is fixed to "0", and roleId is passed as its decimal string.
        final String serverId = "0";
        pJavaSDKInterface.createRole(serverId,Integer.toString(roleId),roleName);
    }

    public static void binduser(int platform){
        QJavaSDK.init(platform);
        if (pJavaSDKInterface == null) return;
        pJavaSDKInterface.binduser();
    }





    public static void usercenter() {
        if (pJavaSDKInterface == null) return;
        pJavaSDKInterface.usercenter();
    }

    public static String getCurrency()
    {
        if (pJavaSDKInterface == null) return "";
        return pJavaSDKInterface.getCurrency();
    }

    public static void exitGame()
    {
        // Goes straight to the native side with param 0, without involving any platform SDK.
        QSDKObserver.sharedQSDKObserver().onExitGame(0);
    }



    public static void loadAcd(final int i, final String s) {
        if (pJavaSDKInterface == null) {
            // These two calls default to platform 10 when nothing has been chosen yet, then run on
            // the UI thread.
            init(10);
        }
        if (pJavaSDKInterface == null) return;

        Q2.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pJavaSDKInterface.loadAcd(i,s);
            }
        });

    }
    public static void showVideo(final int i, final String s) {
        if (pJavaSDKInterface == null) {
            init(10);
        }
        if (pJavaSDKInterface == null) return;
        Q2.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pJavaSDKInterface.showVideo(i,s);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Contract for a platform SDK. FBSDK reports login, logout and binding results through
     * QSDKObserver rather than through return values.
     */
    public interface JavaSDKInterface{
        void login();
        void logout();
        String getOpenId();
        String getAccessToken();
        long getUid();
        long getTime();
        String getUdid();
        String getCurrency();
        void createRole(String serverId, String roleId, String roleName);
        void pay(int payWay, String serverId, String strOutOrderid, String strObjectName, float fMoney, String szCurrency);
        void usercenter();
        void binduser();

        void loadAcd(int i,String s);
        void showVideo(int i,String s);

    }
}
