/*
 * Routes share requests to the Facebook share helper by platform code, and reports unsupported
 * platforms through the native callbackShare method of a lazily created singleton. Only the
 * Facebook code is dispatched; every other code, including the WeChat one, goes straight to the
 * callback with the message "platform not support". It also turns a Bitmap into PNG bytes.
 */
package com.privolin.game.utils.shareSDK;

import android.graphics.Bitmap;

import com.privolin.game.utils.fbapi.FBShareAPI;

import java.io.ByteArrayOutputStream;

public class QShareSDK {

   public static final int PLATFORM_WECHAT = 1;
   public static final int PLATFORM_FB = 2;

    private static QShareSDK _instance;
    /**
     * Created on first use; callback depends on this instance to reach the native method.
     */
    public static QShareSDK getInstance() {
        if(_instance == null)
            _instance = new QShareSDK();
        return _instance;
    }

    /**
     * Implemented in native code; the static callback method forwards to it.
     */
    public native void callbackShare(int bRet, String error_msg);
    public static void callback(int bRet, String error_msg)
    {
        getInstance().callbackShare(bRet, error_msg);
    }

    /*
    *  分享文字内容
    */
    public static void shareTextTo(int platform, String description) {
        switch (platform) {
            case PLATFORM_FB:
                FBShareAPI.sendText(description);
                break;
            default:
                callback(PLATFORM_FB,"platform not support");
                break;
        }
    }

    /*
    *  分享图片内容
    */
    public static void shareImageTo(int platform, String localPath) {
        switch (platform) {
            case PLATFORM_FB:
                FBShareAPI.sendImage(localPath);
                break;

            default:
                callback(PLATFORM_FB,"platform not support");
                break;
        }
    }

    /*
	*  分享链接
	*/
    public static void shareLinkTo(int platform, String imageUrl,
                                   String title, String subTitle, String link) {
        switch (platform) {
            case PLATFORM_FB:
                // sendLink takes the link first and the image URL last, which is not the order of
                // this method's parameters.
                FBShareAPI.sendLink(link,title,subTitle, imageUrl);
                break;
            default:
                callback(PLATFORM_FB, "platform not support");
                break;
        }
    }

    public static void shareStoryTo(int platform, String localPath, String contentTitle,
                     String contentUrl, String placeId, String peopleIds)
    {
        switch (platform) {
            case PLATFORM_FB:
                // sendStory takes placeId before contentUrl, the reverse of this method's
                // parameter order.
                FBShareAPI.sendStory(localPath, contentTitle, placeId, contentUrl, peopleIds);
                break;
            default:
                callback(PLATFORM_FB, "platform not support");
                break;
        }
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress so the pixels are still there to encode; when needRecycle
        // is true the caller must not use bmp again.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        // The bytes are already copied into result, so closing the stream does not affect them.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
