/*
 * onCreate stores the activity in the static instance first, syncs the OpenUDID, and then starts
 * Facebook, QJavaSDK and GoogleStore in that order. onResume and onPause switch a static
 * visibility flag that other code reads through isActivityVisible. onDestroy ends billing before
 * the Cocos2dx teardown, and activity results go to Facebook's callback manager first and then to
 * QJavaSDK.
 */
package com.privolin.game.main;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.mirevo.gamecenter.netconnect.util.Util;
import com.privolin.game.utils.sdk.GoogleStore;
import com.privolin.game.utils.sdk.QJavaSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity: starts billing, the platform SDK, the Facebook callback manager and
 * the device's OpenUDID, and hands activity results on.
 */
public class Q2 extends Cocos2dxActivity {
    /**
     * Set in onCreate and not cleared by onDestroy, so it keeps pointing at the last created
     * activity.
     */
    public static Q2 instance;
    /**
     * Static, so it describes whichever Q2 was resumed or paused last.
     */
    private static boolean activityVisible = false;
    private CallbackManager fbCallbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Util.getOpenUDID returns an empty string until this has run.
        Util.syncOpenUDID(this);
        fbCallbackManager = CallbackManager.Factory.create();
        QJavaSDK.defaultQJavaSDK().initialized(this);
        // Q2Test sees this start report onGoogleNotify(100, , ) to the host and leave
        // GoogleStore.isIapOK true.
        GoogleStore.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityVisible = true;
        GoogleStore.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;
    }

    @Override
    protected void onDestroy() {
        // Q2Test checks that isIapOK is false after destroy and true again on the next start.
        GoogleStore.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both receivers, whatever the request code.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        QJavaSDK.defaultQJavaSDK().onActivityResult(requestCode, resultCode, data);
    }

    public CallbackManager getFBCallbackManager() {
        return fbCallbackManager;
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }
}
