/*
 * Fetches a GCM registration token for this install and reports it to a push server over HTTP GET,
 * together with the uid from Notification. IntentService runs onHandleIntent on a worker thread,
 * so the blocking token fetch and network call stay off the main thread. onHandleIntent passes the
 * token to sendRegistrationToServer. That method builds the encoded query URL, opens the
 * connection, reads the whole response and logs its status and message fields. Each failure is
 * logged and ends the attempt, and none is retried.
 */
package com.privolin.game.utils.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.privolin.game.utils.Notification;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationIntentService extends IntentService {

	private final static String TAG = "MYGCM";
	/**
	 * IntentService needs a no-argument constructor; the name passed to super names its worker
	 * thread.
	 */
	public RegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			// Initially this call goes out to the network to retrieve the token, subsequent calls
			// are local.
			InstanceID instanceID = InstanceID.getInstance(this);
			String token = instanceID.getToken("YOUR_GCM_SENDER_ID",
					"GCM", null);
			Log.i(TAG, "GCM Registration Token: " + token);
			sendRegistrationToServer(token);
		} catch (Exception e) {
			Log.d(TAG, "Failed to complete token refresh", e);

		}
	}


	private void sendRegistrationToServer(String token) {
		// Unencoded form of the URL, used only in the log message when encoding fails.
		String baseUrl = "http://push-service.example/android_device_token.php?appid=YOUR_APP_ID&gudid=" + Notification.getUid() + "&token=" + token;
		String urlString = null;
		URL url;
		try {
			// only the query values are encoded so the URL keeps its scheme and path
			urlString = "http://push-service.example/android_device_token.php?appid=YOUR_APP_ID&gudid="
					+ URLEncoder.encode(String.valueOf(Notification.getUid()),"UTF-8")
					+ "&token=" + URLEncoder.encode(String.valueOf(token),"UTF-8");
			url = new URL(urlString);
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			Log.e(TAG, "encode Url fail,baseUrl = "+baseUrl);
			return;
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			Log.e(TAG, "create URL fail,urlString = "+urlString);
			return;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "plain/text; charset=UTF-8");
			conn.setRequestMethod("GET");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "connect push-service.example fail,url = "+url.toString());
			return;
		}
		BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line = "";
			StringBuilder stringBuilder = new StringBuilder();
			// readLine strips line breaks, so a multi-line response is joined into one string
			// before JSON parsing.
			while ((line = reader.readLine()) != null) {
				stringBuilder.append(line);
			}
			String response = stringBuilder.toString();

			JSONObject json_obj = new JSONObject(response);
			// getString throws JSONException when status or message is missing, which the catch
			// below handles.
			Log.i(TAG, json_obj.getString("status"));
			Log.i(TAG, json_obj.getString("message"));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs whether the read succeeds or fails, releasing the connection opened above.
			conn.disconnect();
		}
	}
}
