/*
 * Calls QShareSDK's static share methods for Facebook and checks both the extras of the share
 * screen started from Q2.instance and the callbackShare strings the share recorder collects.
 * shareScreen answers the started request with a given result and returns the request so a test
 * can read what was shared. An OK answer with a post id gives code 0 with an empty message; a
 * cancellation with an error gives -1.
 */
package com.privolin.game.utils.shareSDK;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManagerImpl;
import com.facebook.share.widget.ShareDialog;
import com.privolin.game.RecordingHost;
import com.privolin.game.main.Q2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

/** Sharing to Facebook, called as the Lua side calls QShareSDK. */
@RunWith(RobolectricTestRunner.class)
public class QShareSDKTest {
    private RecordingHost.Share share;

    @Before
    public void start() throws Exception {
        RecordingHost.install();
        RecordingHost.startQ2();
        share = RecordingHost.installShare();
    }

    @After
    public void end() {
        RecordingHost.endQ2();
    }

    /** The share screen that was started; it answers with the given result. */
    private static Intent shareScreen(int resultCode, Intent result) {
        ShadowActivity activity = shadowOf(Q2.instance);
        ShadowActivity.IntentForResult request = activity.getNextStartedActivityForResult();
        // Fails unless the next started activity is Facebook's share action, catching a call that
        // opened nothing or something else.
        assertEquals(ShareDialog.ACTION_SHARE, request.intent.getAction());
        activity.receiveResult(request.intent, resultCode, result);
        RecordingHost.idle();
        return request.intent;
    }

    private static Intent shared() {
        return shareScreen(Activity.RESULT_OK, new Intent().putExtra(CallbackManagerImpl.EXTRA_POST_ID, "post"));
    }

    @Test
    public void shareTextAsQuote() {
        QShareSDK.shareTextTo(QShareSDK.PLATFORM_FB, "hello");
        // Plain text travels as the quote extra.
        assertEquals("hello", shared().getStringExtra(ShareDialog.EXTRA_QUOTE));
        assertEquals(Collections.singletonList("callbackShare(0, )"), share.calls);
    }

    @Test
    public void shareImageAsPhoto() throws Exception {
        // A 4x4 bitmap is written as PNG to a temporary file whose path is shared; the photo sent
        // keeps width 4.
        File png = File.createTempFile("share", ".png");
        FileOutputStream out = new FileOutputStream(png);
        out.write(QShareSDK.bmpToByteArray(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), true));
        out.close();
        QShareSDK.shareImageTo(QShareSDK.PLATFORM_FB, png.getPath());
        Bitmap photo = (Bitmap) shared().getParcelableArrayListExtra(ShareDialog.EXTRA_PHOTOS).get(0);
        assertNotNull(photo);
        assertEquals(4, photo.getWidth());
        assertEquals(Collections.singletonList("callbackShare(0, )"), share.calls);
    }

    @Test
    public void shareLinkSharesTheLinkAndFailureCallsBack() {
        // The image URL goes unchecked; the title becomes the quote, "#sub" the hashtag and the
        // last argument the link.
        QShareSDK.shareLinkTo(QShareSDK.PLATFORM_FB, "http://img.example/a.png", "title", "#sub", "http://link.example/");
        // Cancelled with a network error, the share reports -1 with facebook share fail.
        Intent request = shareScreen(Activity.RESULT_CANCELED,
                new Intent().putExtra(CallbackManagerImpl.EXTRA_ERROR, "network"));
        assertEquals("http://link.example/", request.getStringExtra(ShareDialog.EXTRA_LINK));
        assertEquals("title", request.getStringExtra(ShareDialog.EXTRA_QUOTE));
        assertEquals("#sub", request.getStringExtra(ShareDialog.EXTRA_HASHTAG));
        assertEquals(Collections.singletonList("callbackShare(-1, facebook share fail)"), share.calls);
    }

    @Test
    public void shareStorySharesTheContentUrl() {
        QShareSDK.shareStoryTo(QShareSDK.PLATFORM_FB, "/sdcard/a.png", "title", "http://story.example/", "place", "people");
        // Of the story's arguments only the content URL is checked, sent as the link extra.
        assertEquals("http://story.example/", shared().getStringExtra(ShareDialog.EXTRA_LINK));
        assertEquals(Collections.singletonList("callbackShare(0, )"), share.calls);
    }

    @Test
    public void otherPlatformIsNotSupported() {
        // Another platform opens no share screen and reports code 2 at once.
        QShareSDK.shareTextTo(QShareSDK.PLATFORM_WECHAT, "hello");
        assertEquals(Collections.singletonList("callbackShare(2, platform not support)"), share.calls);
    }

    @Test
    public void bmpToByteArrayGivesPng() {
        byte[] bytes = QShareSDK.bmpToByteArray(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), false);
        // Every PNG starts with byte 0x89 and the letters PNG, so four bytes show the format.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(bytes, 4));
    }
}
