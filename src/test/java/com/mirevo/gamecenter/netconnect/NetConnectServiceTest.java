/*
 * Drives NetConnectService's public calls against local HTTP and HTTPS servers answered by the
 * portal object, and checks the messages posted to a Handler, the reports the portal records and
 * the rows the local account database keeps. Setup installs the recording host, starts Q2,
 * registers game 7 with the portal, points the JVM's proxy settings at both servers, and calls
 * initParams last. Replies arrive later, so tests wait through next or awaitReport, which pump the
 * main looper until a new message or report shows up.
 */
package com.mirevo.gamecenter.netconnect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.util.DisplayMetrics;

import com.mirevo.gamecenter.netconnect.bean.GameInfo;
import com.mirevo.gamecenter.netconnect.bean.UserInfo;
import com.mirevo.gamecenter.netconnect.db.GameDBHelper;
import com.mirevo.gamecenter.netconnect.openudid.OpenUDID_service;
import com.mirevo.gamecenter.netconnect.util.MD5;
import com.mirevo.gamecenter.netconnect.util.Util;
import com.privolin.game.RecordingHost;
import com.privolin.game.main.Q2;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import example.servers.SdkPortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The game-center SDK as its caller uses it: initParams, then calls with a Handler. */
@RunWith(RobolectricTestRunner.class)
public class NetConnectServiceTest {
    /**
     * Built with the same key string that initParams gets as its second argument;
     * gameInfoGivesGameOrReason passes a different key and gets "invalid token" back.
     */
    private final SdkPortalStandIn portal = new SdkPortalStandIn("private-key");
    private HttpServer server;
    private HttpsServer secureServer;
    private Q2 context;
    /**
     * Messages the handler received, in arrival order; next indexes into this list.
     */
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) copies the message, because the looper recycles the original
            // once handleMessage returns.
            messages.add(Message.obtain(msg));
        }
    };

    @Before
    public void start() throws Exception {
        // Installed before Q2 starts, so callbacks fired during onCreate reach the recording host.
        RecordingHost.install();
        context = RecordingHost.startQ2().get();
        portal.addGame("app-key", "7", "三国", "Three Kingdoms");
        // proxyServer points the JVM's http proxy at this server, so plain-http requests to the
        // SDK's fixed hosts land here.
        server = RecordingHost.proxyServer();
        portal.attach(server);
        server.start();
        // Does the same for https requests to service.sdkportal.example, through a local CONNECT
        // tunnel.
        secureServer = RecordingHost.secureProxyServer("service.sdkportal.example");
        portal.attach(secureServer);
        secureServer.start();
        NetConnectService.initParams("app-key", "private-key", "channel-3");
    }

    @After
    public void end() {
        // stop(0) returns without waiting for exchanges still in progress.
        server.stop(0);
        secureServer.stop(0);
        RecordingHost.endQ2();
    }

    /** The next message the SDK sends the caller's Handler. */
    private Message next() throws Exception {
        // The size is read first, so only a message added after this call can end the wait.
        final int count = messages.size();
        RecordingHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return messages.size() > count;
            }
        });
        // The message at the old size is the first new one, even if several arrived meanwhile.
        return messages.get(count);
    }

    /**
     * Waits for the first entry in the given list, such as portal.active or portal.online; a
     * second report is not awaited.
     */
    private static void awaitReport(final List<Map<String, String>> reports) throws Exception {
        RecordingHost.await(new Callable<Boolean>() {
            public Boolean call() {
                return !reports.isEmpty();
            }
        });
    }

    @Test
    public void callGameAnalyticsReportsSignedDeviceAndSdk() throws Exception {
        // resolution is width*height, so 1280 and 720 are sent as 1280*720; version is the app's
        // versionName, the 1.6.2 that Q2Test also sees.
        DisplayMetrics dm = new DisplayMetrics();
        dm.widthPixels = 1280;
        dm.heightPixels = 720;
        NetConnectService.callGameAnalytics(context, "3.1", dm);
        awaitReport(portal.active);
        Map<String, String> sent = portal.active.get(0);
        assertEquals(Util.getOpenUDID(), sent.get("udid"));
        assertEquals("1.6.2", sent.get("version"));
        assertEquals("3.1", sent.get("sdkversion"));
        assertEquals("1280*720", sent.get("resolution"));
        assertEquals("channel-3", sent.get("chid"));
    }

    /**
     * Codes: 18 with a UserInfo for a new account and its password saved locally, 19 when the name
     * is already taken.
     */
    @Test
    public void registerSavesAccountAndTakenNameIsRefused() throws Exception {
        NetConnectService.doRegisterAccount(context, handler, "alice", "pw-a");
        Message registered = next();
        assertEquals(18, registered.what);
        assertEquals("alice", ((UserInfo) registered.obj).getUsername());
        assertEquals("pw-a", GameDBHelper.getInstance(context).queryPasswordByName("alice"));

        NetConnectService.doRegisterAccount(context, handler, "alice", "other");
        assertEquals(19, next().what);
    }

    /**
     * Codes: 15 on success with a UserInfo, 17 for an unknown name, 16 for a wrong password, and
     * -16 when the https server gives no answer. A successful login puts the name first in the
     * saved list.
     */
    @Test
    public void loginSavesAccountAndReportsEachError() throws Exception {
        NetConnectService.doRegisterAccount(context, handler, "bob", "pw-b");
        next();
        NetConnectService.doLoginAccount(context, handler, "bob", "pw-b");
        Message login = next();
        assertEquals(15, login.what);
        UserInfo user = (UserInfo) login.obj;
        assertEquals("bob", user.getUsername());
        assertEquals(32, user.getSign().length());
        assertEquals("bob", GameDBHelper.getInstance(context).queryAllUserName()[0]);

        NetConnectService.doLoginAccount(context, handler, "nobody", "pw");
        assertEquals(17, next().what);
        NetConnectService.doLoginAccount(context, handler, "bob", "wrong");
        assertEquals(16, next().what);
        // The tunnel still accepts and answers CONNECT, but the connection to the stopped server
        // fails and the client socket is closed, so the TLS handshake fails instead of getting a
        // reply.
        secureServer.stop(0);
        NetConnectService.doLoginAccount(context, handler, "bob", "pw-b");
        assertEquals(-16, next().what);
    }

    /**
     * Change password: 15 with the new password as obj, 16 with the server's reason once the old
     * password no longer matches, and 16 with a fixed Chinese network-error text when no reply
     * comes.
     */
    @Test
    public void changePasswordGivesNewPasswordOrReason() throws Exception {
        NetConnectService.doRegisterAccount(context, handler, "carol", "old");
        next();
        NetConnectService.callChangePwd(context, handler, "old", "new", "carol");
        Message changed = next();
        assertEquals(15, changed.what);
        assertEquals("new", changed.obj);

        NetConnectService.callChangePwd(context, handler, "old", "newer", "carol");
        Message refused = next();
        assertEquals(16, refused.what);
        assertEquals("old password wrong", refused.obj);

        secureServer.stop(0);
        NetConnectService.callChangePwd(context, handler, "new", "newer", "carol");
        Message noServer = next();
        assertEquals(16, noServer.what);
        assertEquals("网络异常或服务器无响应", noServer.obj);
    }

    /**
     * obj is a GameInfo matching what setup registered; with a different key passed to initParams
     * the portal answers 16 with "invalid token".
     */
    @Test
    public void gameInfoGivesGameOrReason() throws Exception {
        NetConnectService.doGameInfo(context, handler);
        Message info = next();
        assertEquals(15, info.what);
        GameInfo game = (GameInfo) info.obj;
        assertEquals("7", game.getGid());
        assertEquals("三国", game.getGame_name());
        assertEquals("Three Kingdoms", game.getGame_ename());

        NetConnectService.initParams("app-key", "wrong-key", "channel-3");
        NetConnectService.doGameInfo(context, handler);
        Message refused = next();
        assertEquals(16, refused.what);
        assertEquals("invalid token", refused.obj);
    }

    /**
     * No price and "0" both give the default price of 100, while "250" is kept. e comes back as
     * "a&b", so the value is encoded and its & does not split the query. t is the MD5 of i, the
     * price, then uid 42, server s1, gid 7, role hero and the udid; for the default price that is
     * i + "100" + "42s17hero" + udid.
     */
    @Test
    public void payWebViewUrlIsSignedWithDefaultOrGivenPrice() {
        String[] urls = {
                NetConnectService.getPayWebViewUrl(context, "7", "hero", "s1", "42", "a&b"),
                NetConnectService.getPayWebViewUrl(context, "7", "hero", "s1", "42", "a&b", "0"),
                NetConnectService.getPayWebViewUrl(context, "7", "hero", "s1", "42", "a&b", "250")};
        String[] prices = {"100", "100", "250"};
        for (int i = 0; i < urls.length; i++) {
            Uri url = Uri.parse(urls[i]);
            assertEquals("billing.sdkportal.example", url.getHost());
            assertEquals(prices[i], url.getQueryParameter("c"));
            assertEquals(Util.getOpenUDID(), url.getQueryParameter("d"));
            assertEquals("a&b", url.getQueryParameter("e"));
            assertEquals(MD5.md5_string(url.getQueryParameter("i") + prices[i] + "42s17hero" + Util.getOpenUDID()),
                    url.getQueryParameter("t"));
        }
    }

    /**
     * Each of the six arguments after the context arrives under its own form field: uid, psid,
     * role, level, isfirst and sessid.
     */
    @Test
    public void onlinePlayerIsReported() throws Exception {
        NetConnectService.doOnlinePNum(context, "42", "s1", "hero", "30", "1", "sess-9");
        awaitReport(portal.online);
        Map<String, String> sent = portal.online.get(0);
        assertArrayEquals(new String[] {"42", "s1", "hero", "30", "1", "sess-9"}, new String[] {sent.get("uid"),
                sent.get("psid"), sent.get("role"), sent.get("level"), sent.get("isfirst"), sent.get("sessid")});
    }

    /**
     * The OpenUDID service, reached through its IBinder, answers the first call transaction with
     * the int it was sent and then the udid, which must match the udid the online report carried.
     */
    @Test
    public void anotherAppReadsTheUdidTheRequestsSend() throws Exception {
        NetConnectService.doOnlinePNum(context, "42", "s1", "hero", "30", "0", "sess-9");
        awaitReport(portal.online);
        // create runs the service's onCreate before onBind is called directly.
        IBinder binder = Robolectric.buildService(OpenUDID_service.class).create().get().onBind(new Intent());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInt(5);
        // Each parcel is rewound so the service reads the request from its start, and the test
        // reads the reply from its start.
        data.setDataPosition(0);
        binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
        reply.setDataPosition(0);
        assertEquals(5, reply.readInt());
        assertEquals(portal.online.get(0).get("udid"), reply.readString());
    }
}
