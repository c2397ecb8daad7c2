package com.privolin.game.utils.gcm;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.privolin.game.utils.Notification;

public class MyGcmListenerService extends GcmListenerService {
	private final static String TAG = "MYGCM";
	/**
	 * Called when message is received.
	 *
	 * @param from SenderID of the sender.
	 * @param data Data bundle containing message data as key/value pairs.
	 *             For Set of keys use data.keySet().
	 */
	@Override
	public void onMessageReceived(String from, Bundle data) {
		String message = data.getString("message");
		Log.d(TAG, "From: " + from);
		Log.d(TAG, "Message: " + message);

		sendNotification(message);
	}

	/**
	 * Hands the received GCM message over to the notification helper.
	 *
	 * @param message GCM message received.
	 */
	private void sendNotification(String message) {
		Notification.pushMessage(message, 0, 0);
	}
}
