/*
 * Exercises the push path with Q2 running. A service intent with from and message extras must
 * produce exactly one system notification with that text. A token refresh must start the
 * registration service, whose work sends the instance token and the OpenUDID as gudid to the push
 * server reached through the local proxy.
 */
package com.privolin.game.utils.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;
import com.mirevo.gamecenter.netconnect.util.Util;
import com.privolin.game.RecordingHost;
import com.privolin.game.main.Q2;
import com.sun.net.httpserver.HttpServer;

import example.servers.PushServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Before
    public void start() {
        RecordingHost.install();
        RecordingHost.startQ2();
    }

    @After
    public void end() {
        RecordingHost.endQ2();
    }

    @Test
    public void receivedMessageShowsNotification() {
        Intent message = new Intent().putExtra("from", "sender-1").putExtra("message", "Your troops are ready");
        // startCommand hands the intent to the service as a started command.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        // Runs tasks queued on the main looper, so the notification is posted before it is
        // counted.
        RecordingHost.idle();

        // Q2.instance was set by startQ2 in the @Before step.
        NotificationManager manager = (NotificationManager) Q2.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Your troops are ready", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tokenRefreshRegistersTokenWithGudid() throws Exception {
        PushServiceStandIn push = new PushServiceStandIn();
        // Points the JVM's http proxy at this server, so the registration request reaches the
        // handlers that push.attach adds.
        HttpServer server = RecordingHost.proxyServer();
        push.attach(server);
        server.start();
        try {
            Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
            // The listener service must have started RegistrationIntentService;
            // getNextStartedService returns the recorded intent without running it.
            Intent registration = shadowOf(Q2.instance.getApplication()).getNextStartedService();
            assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
            // onHandleIntent runs on the test thread, so the registration request completes before
            // the finally block stops the server.
            Robolectric.buildService(RegistrationIntentService.class, registration).create().get().onHandleIntent(registration);
        } finally {
            // Stopping here frees the port even when a check inside throws.
            server.stop(0);
        }
        assertEquals(1, push.registrations.size());
        Map<String, String> sent = push.registrations.get(0);
        assertEquals(Util.getOpenUDID(), sent.get("gudid"));
        // The expected token is fetched the same way, with the same sender id and GCM scope, so
        // the test compares against whatever token InstanceID returns.
        assertEquals(InstanceID.getInstance(Q2.instance).getToken("YOUR_GCM_SENDER_ID", "GCM", null), sent.get("token"));
    }
}
