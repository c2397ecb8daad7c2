package com.privolin.game.utils.fbapi;

import android.net.Uri;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.privolin.game.main.Q2;
import com.privolin.game.utils.shareSDK.QShareSDK;

public class FBShareAPI{
	
	final private static String TAG = "fb";

	private static void callbackLua(final int result,final String message){
		Q2.instance.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				QShareSDK.callback(result, message);
			}
		});
	}
	
	public static void sendText(String text){
	}
	
	public static void sendImage(String imagePath){
	}
    
    public static void sendLink(String contentUrl,String quoteText,String hashtagLable,String hashtagLink){
    }

	public static void sendStory(String attachmentName,String attachmentCaption,
			String attachmentDescription,String attachmentUrl,String attachmentImageUrl)
	{
		Log.i(TAG, "start share story");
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
		if(ShareDialog.canShow(ShareLinkContent.class)){
			dialog.show(new ShareLinkContent.Builder()
			.setContentUrl(Uri.parse(attachmentUrl)).build());
		}
	}
}
