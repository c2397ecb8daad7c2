package com.privolin.game.utils.gcm;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {
	private final static String TAG = "MYGCM";
	/**
	 * Called if InstanceID token is updated. This may occur if the security of
	 * the previous token had been compromised. Note that this is called when the InstanceID token
	 * is initially generated so this is where you would retrieve the token.
	 */
	@Override
	public void onTokenRefresh() {
		//此时将注册逻辑交给其他的独立线程去做
		Intent intent = new Intent(this, RegistrationIntentService.class);
		startService(intent);
		Log.i(TAG, "start registerion intent service service");
	}
}
