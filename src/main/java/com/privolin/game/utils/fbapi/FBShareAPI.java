/*
 * Shares text, images and links through the Facebook share dialog for the game's Lua side. Each
 * public send method builds a ShareContent and passes it to showDialog. showDialog creates a
 * dialog bound to the activity Q2.instance and registers a result callback on that activity's
 * callback manager. It shows the dialog only when the SDK reports it can show that content class.
 * Success and error results return through callbackLua as code 0 or -1.
 */
package com.privolin.game.utils.fbapi;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.privolin.game.main.Q2;
import com.privolin.game.utils.shareSDK.QShareSDK;

public class FBShareAPI{
	
	final private static String TAG = "fb";

	/**
	 * Defers QShareSDK.callback onto the GL thread through runOnGLThread, so the result reaches
	 * the script side there rather than on the thread that delivered the SDK result.
	 */
	private static void callbackLua(final int result,final String message){
		Q2.instance.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				QShareSDK.callback(result, message);
			}
		});
	}
	
	public static void sendText(String text){
		Log.i(TAG, "start share text");
		showDialog(new ShareLinkContent.Builder().setQuote(text).build());
	}
	
	public static void sendImage(String imagePath){
		Log.i(TAG, "start share image");
		SharePhoto photo = new SharePhoto.Builder().setBitmap(BitmapFactory.decodeFile(imagePath)).build();
		showDialog(new SharePhotoContent.Builder().addPhoto(photo).build());
	}
    
    public static void sendLink(String contentUrl,String quoteText,String hashtagLable,String hashtagLink){
		Log.i(TAG, "start share link");
		showDialog(new ShareLinkContent.Builder()
			.setContentUrl(Uri.parse(contentUrl))
			.setQuote(quoteText)
			.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashtagLable).build()).build());
    }

	public static void sendStory(String attachmentName,String attachmentCaption,
			String attachmentDescription,String attachmentUrl,String attachmentImageUrl)
	{
		Log.i(TAG, "start share story");
		// Only attachmentUrl is used here; the story becomes a plain link share.
		showDialog(new ShareLinkContent.Builder()
			.setContentUrl(Uri.parse(attachmentUrl)).build());
	}

	private static void showDialog(ShareContent content)
	{
		final ShareDialog dialog = new ShareDialog(Q2.instance);
		dialog.registerCallback(Q2.instance.getFBCallbackManager(),new FacebookCallback<Sharer.Result>() {
			
			@Override
			public void onSuccess(Sharer.Result result) {
				callbackLua(0, "");
			}
			
			@Override
			public void onError(FacebookException error) {
				Log.i(TAG, error.toString());
				callbackLua(-1, "facebook share fail");
			}
			
			@Override
			public void onCancel() {
			
			}
		});
		// When the dialog cannot show this content class, nothing is shown and no callback fires,
		// so the caller receives no result.
		if(ShareDialog.canShow(content.getClass())){
			dialog.show(content);
		}
	}
}
