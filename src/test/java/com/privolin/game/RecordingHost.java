package com.privolin.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privolin.game.main.Q2;
import com.privolin.game.utils.sdk.QSDKObserver;
import com.privolin.game.utils.shareSDK.QShareSDK;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Does the host's part in tests: the game's C++ behind the natives, recording the calls. */
public class RecordingHost extends QSDKObserver {
    public final List<String> calls = new ArrayList<>();
    private static ActivityController<Q2> started;

    public static RecordingHost install() {
        RecordingHost host = new RecordingHost();
        QSDKObserver.sharedQSDKObserver = host;
        return host;
    }

    /** Starts Q2 as the system does, to resumed, and runs what it queued. */
    public static ActivityController<Q2> startQ2() {
        started = Robolectric.buildActivity(Q2.class).setup();
        idle();
        return started;
    }

    /** Ends the Q2 last started, as the system does, unless a test ended it. */
    public static void endQ2() {
        if (started != null && !started.get().isDestroyed()) {
            started.destroy();
        }
        started = null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work done on background threads. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /** A server on this machine that the code's fixed hosts reach through the JVM's proxy setting. */
    public static HttpServer proxyServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    @Override
    public void onLoginNotify(int param, String msg) {
        calls.add("onLoginNotify(" + param + ", " + msg + ")");
    }

    @Override
    public void onLogoutNotify(int param) {
        calls.add("onLogoutNotify(" + param + ")");
    }

    @Override
    public void onBindUserNotify(int param) {
        calls.add("onBindUserNotify(" + param + ")");
    }

    @Override
    public void onExitGame(int param) {
        calls.add("onExitGame(" + param + ")");
    }

    @Override
    public void returnProductPrice(int ret, String skuDetailsList, String priceList, String currencyList) {
        calls.add("returnProductPrice(" + ret + ", " + skuDetailsList + ", " + priceList + ", " + currencyList + ")");
    }

    @Override
    public void onGoogleNotify(int type, String receiptOrPID, String signature) {
        calls.add("onGoogleNotify(" + type + ", " + receiptOrPID + ", " + signature + ")");
    }

    /** The host's share callback; set as QShareSDK's instance by installShare. */
    public static class Share extends QShareSDK {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void callbackShare(int bRet, String error_msg) {
            calls.add("callbackShare(" + bRet + ", " + error_msg + ")");
        }
    }

    public static Share installShare() throws Exception {
        Share share = new Share();
        Field instance = QShareSDK.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, share);
        return share;
    }
}
