/*
 * Stand-in for Google Cloud Messaging (not served here; the push service can't be had): a message
 * arrives as the intent the service is started with, its extras the data and "from" its sender.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {
    public static final String EXTRA_FROM = "from";

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        String from = data.getString(EXTRA_FROM);
        data.remove(EXTRA_FROM);
        onMessageReceived(from, data);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
