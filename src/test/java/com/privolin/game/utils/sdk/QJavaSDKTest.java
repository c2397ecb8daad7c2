/*
 * Calls QJavaSDK's static methods as the script side would and checks the callback strings
 * RecordingHost records. Login and bind open Facebook's login screen from Q2.instance, and
 * facebookAnswers returns an id and token to it. Tests that take out the static backend
 * pJavaSDKInterface put it back in finally, since the field outlives each test.
 */
package com.privolin.game.utils.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.privolin.game.RecordingHost;
import com.privolin.game.main.Q2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/** The platform SDK with its Facebook backend, called as the Lua side calls QJavaSDK. */
@RunWith(RobolectricTestRunner.class)
public class QJavaSDKTest {
    private RecordingHost host;

    @Before
    public void start() {
        host = RecordingHost.install();
        RecordingHost.startQ2();
        host.calls.clear();
    }

    @After
    public void end() {
        RecordingHost.endQ2();
    }

    /** The Facebook login screen answers as the signed-in user; the result reaches Q2. */
    private static void facebookAnswers(String userId, String token) {
        ShadowActivity activity = shadowOf(Q2.instance);
        // Takes the next request started for a result, checks it is Facebook's login action and
        // answers RESULT_OK with user id and token extras; idle lets the answer reach the host.
        ShadowActivity.IntentForResult request = activity.getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, request.intent.getAction());
        activity.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(CallbackManagerImpl.EXTRA_USER_ID, userId)
                .putExtra(CallbackManagerImpl.EXTRA_ACCESS_TOKEN, token));
        RecordingHost.idle();
    }

    @Test
    public void loginThroughFacebookGivesIdAndToken() {
        // One login gives a single onLoginNotify(1, ), after which the backend returns the id and
        // token given.
        QJavaSDK.login(10);
        facebookAnswers("1001", "token-1001");
        assertEquals(Collections.singletonList("onLoginNotify(1, )"), host.calls);
        assertEquals("1001", QJavaSDK.getOpenId());
        assertEquals("token-1001", QJavaSDK.getAccessToken());
    }

    @Test
    public void binduserNotifiesBindNotLogin() {
        // The same screen answers, yet binduser reports onBindUserNotify(1) and no login call.
        QJavaSDK.binduser(10);
        facebookAnswers("1002", "token-1002");
        assertEquals(Collections.singletonList("onBindUserNotify(1)"), host.calls);
    }

    @Test
    public void logoutNotifiesWithAndWithoutBackend() {
        // Logging in creates the backend; logout then reports onLogoutNotify(1) both with it and
        // after it is removed.
        QJavaSDK.login(10);
        QJavaSDK.logout();
        RecordingHost.idle();
        QJavaSDK.JavaSDKInterface backend = QJavaSDK.pJavaSDKInterface;
        QJavaSDK.pJavaSDKInterface = null;
        try {
            QJavaSDK.logout();
        } finally {
            QJavaSDK.pJavaSDKInterface = backend;
        }
        assertEquals(Arrays.asList("onLogoutNotify(1)", "onLogoutNotify(1)"), host.calls);
    }

    @Test
    public void gettersWithoutBackendCurrencyWithFacebookAndExitGame() {
        QJavaSDK.login(10);
        assertEquals("CNY", QJavaSDK.getCurrency());
        QJavaSDK.JavaSDKInterface backend = QJavaSDK.pJavaSDKInterface;
        QJavaSDK.pJavaSDKInterface = null;
        try {
            // The result is "" only if every getter returns an empty string, since a null would
            // add the text "null".
            assertEquals("", QJavaSDK.getOpenId() + QJavaSDK.getAccessToken() + QJavaSDK.getUdid() + QJavaSDK.getCurrency());
            assertEquals(0, QJavaSDK.getUid() + QJavaSDK.getTime());
        } finally {
            QJavaSDK.pJavaSDKInterface = backend;
        }
        // Called with the backend restored; it reports onExitGame(0).
        QJavaSDK.exitGame();
        assertEquals(Collections.singletonList("onExitGame(0)"), host.calls);
    }

    @Test
    public void unsupportedPlatformLeavesEveryCallWithoutBackend() throws Exception {
        // hasInit is private, so reflection clears it and finally restores it; cleared and without
        // a backend, none of these calls creates a backend or reaches the host.
        Field hasInit = QJavaSDK.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        QJavaSDK.JavaSDKInterface backend = QJavaSDK.pJavaSDKInterface;
        boolean wasInit = hasInit.getBoolean(null);
        hasInit.setBoolean(null, false);
        QJavaSDK.pJavaSDKInterface = null;
        try {
            QJavaSDK.login(3);
            QJavaSDK.binduser(3);
            QJavaSDK.loadAcd(1, "ad");
            QJavaSDK.showVideo(1, "video");
            RecordingHost.idle();
            assertNull(QJavaSDK.pJavaSDKInterface);
        } finally {
            hasInit.setBoolean(null, wasInit);
            QJavaSDK.pJavaSDKInterface = backend;
        }
        assertEquals(Collections.emptyList(), host.calls);
    }
}
