/*
 * Connects the Facebook login SDK to the game's platform-SDK interface. login and binduser both
 * clear the SDK session and start a login with public_profile read permission on the UI thread. A
 * callback created once stores the returned user id and token, then reports back to the game on
 * the GL thread. The isBinding flag, set before each login starts, decides whether that report
 * goes to onBindUserNotify or onLoginNotify. The getters return the stored or fixed values, and
 * the payment, role, user-center, loadAcd and showVideo methods do nothing.
 */
package com.privolin.game.utils.sdk;

import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.privolin.game.main.Q2;

import java.util.Arrays;

public class FBSDK implements QJavaSDK.JavaSDKInterface {
    private final String TAG = "fb";
    private FacebookCallback facebookCallback;
    private String userName;
    private String accessToken;
    /**
     * Chooses which notification loginCallback sends. login and binduser write it before doLogin,
     * and it is read later on the GL thread when the success callback fires.
     */
    private boolean isBinding;

    public FBSDK(){
        userName = "";
        accessToken = "";
        isBinding = false;
        // Only a successful login reaches the game. A cancel is ignored and an error is only
        // logged, so the game receives no notification in those cases.
        facebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                FBSDK.this.loginCallback(loginResult.getAccessToken());
            }
            @Override
            public void onCancel() {
            }
            @Override
            public void onError(FacebookException exception) {
                Log.i(TAG, exception.toString());
            }
        };
    }
    /**
     * The id and token are stored before the GL-thread task is posted, so getOpenId and
     * getAccessToken already return them when the game handles the notification.
     */
    private void loginCallback(AccessToken token) {
        userName = token.getUserId();
        accessToken = token.getToken();
        Q2.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "login ok call lua");
                if(isBinding){
                    QSDKObserver.sharedQSDKObserver().onBindUserNotify(1);
                }else{
                    QSDKObserver.sharedQSDKObserver().onLoginNotify(1, "");
                }
            }
        });
    }
    // 供 Java 代码调用
    @Override
    public void login() {
        // Clears a flag left by an earlier binduser, so this success is reported as a plain login.
        isBinding = false;
        doLogin();
    }
    /**
     * All the SDK calls below run on the UI thread. Logging out first clears any previous SDK
     * session before the new login request.
     */
    private void doLogin(){
        Log.d(TAG, "start login xxx");
        Q2.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "login run on ui thread");
                LoginManager.getInstance().logOut();
                // Routes the login result through the activity's callback manager to
                // facebookCallback. This runs again on every login attempt.
                LoginManager.getInstance().registerCallback(Q2.instance.getFBCallbackManager(),
                        facebookCallback);
                LoginManager.getInstance().logInWithReadPermissions(Q2.instance, Arrays.asList("public_profile"));
            }
        });
    }
    // 供 Java 代码调用
    @Override
    public void logout() {
        LoginManager.getInstance().logOut();
        Q2.instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                QSDKObserver.sharedQSDKObserver().onLogoutNotify(1);
            }
        });
    }
    // 供 Java 代码调用
    @Override
    public String getOpenId() {
        return userName;
    }
    // 供 Java 代码调用
    @Override
    public String getAccessToken() {
        return accessToken;
    }
    // 供 Java 代码调用
    @Override
    public long getUid() {
        // Always 0 here, as is getTime; callers get the user id through getOpenId.
        return 0;
    }
    // 供 Java 代码调用
    @Override
    public long getTime() {
        return 0;
    }
    // 供 Java 代码调用
    @Override
    public String getUdid() {
        return "";
    }
    // 供 Java 代码调用
    @Override
    public String getCurrency() {
        // A fixed currency code, not taken from the login session.
        return "CNY";
    }
    // 供 Java 代码调用
    @Override
    public void pay(int payWay, String serverId, String strOutOrderid, String strObjectName, float fMoney, String szCurrency) {
    }
    // 供 Java 代码调用
    @Override
    public void usercenter() {
    }
    // 供 Java 代码调用
    @Override
    public void createRole(String serverId, String roleId, String roleName) {
    }
    // 供 Java 代码调用
    @Override
    public void binduser(){
        // Same flow as login, but the flag sends a successful result to onBindUserNotify. This
        // logOut runs on the calling thread, before the one doLogin performs on the UI thread.
        LoginManager.getInstance().logOut();
        isBinding = true;
        doLogin();
    }



    @Override
    public void loadAcd(int i, String s) {

    }

    @Override
    public void showVideo(int i, String s) {

    }

    private void loadAndCacheAcd(int i, String s) {
    }
}
