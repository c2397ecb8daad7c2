/*
 * Checks Q2's lifecycle under Robolectric with a recording host installed first. After a full
 * start the static instance and context are the new activity, billing is up and has reported once
 * to the host, QJavaSDK and the Facebook callback manager are set, and the stored OpenUDID matches
 * Util's copy. A second test checks that destroy takes billing down and that a later start brings
 * it back with a second report. Each test ends Q2 in @After.
 */
package com.privolin.game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mirevo.gamecenter.netconnect.util.Util;
import com.privolin.game.RecordingHost;
import com.privolin.game.utils.sdk.GoogleStore;
import com.privolin.game.utils.sdk.QJavaSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class Q2Test {

    @After
    public void end() {
        RecordingHost.endQ2();
    }

    @Test
    public void startJoinsBillingPlatformSdkFacebookAndOpenUdid() {
        RecordingHost host = RecordingHost.install();
        ActivityController<Q2> controller = RecordingHost.startQ2();
        Q2 q2 = controller.get();

        assertSame(q2, Q2.instance);
        assertSame(q2, Q2.getContext());
        assertEquals("1.6.2", Util.getVersionName(q2));
        // The only callback the host sees during start is onGoogleNotify with type 100 and two
        // empty strings.
        assertEquals(Collections.singletonList("onGoogleNotify(100, , )"), host.calls);
        assertTrue(GoogleStore.isIapOK());
        // True because setup has taken Q2 through onResume.
        assertTrue(Q2.isActivityVisible());
        assertSame(q2, QJavaSDK.getContext());
        assertNotNull(q2.getFBCallbackManager());
        String udid = q2.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).getString("openudid", null);
        assertFalse(udid.isEmpty());
        assertEquals(udid, Util.getOpenUDID());

        // pause runs onPause, which clears the static flag.
        controller.pause();
        assertFalse(Q2.isActivityVisible());
    }

    @Test
    public void destroyEndsBillingAndANewStartConnectsAgain() {
        RecordingHost host = RecordingHost.install();
        // Runs the whole teardown in lifecycle order, so endQ2 later finds this Q2 destroyed and
        // skips it.
        RecordingHost.startQ2().pause().stop().destroy();
        assertFalse(GoogleStore.isIapOK());

        RecordingHost.startQ2();
        assertTrue(GoogleStore.isIapOK());
        // The host is installed once and each start adds one identical entry, so two starts give
        // two.
        assertEquals(Arrays.asList("onGoogleNotify(100, , )", "onGoogleNotify(100, , )"), host.calls);
    }
}
