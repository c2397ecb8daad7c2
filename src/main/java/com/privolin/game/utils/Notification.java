/*
 * Schedules a message on the main looper and, once the delay runs out, shows it as a notification
 * whose tap opens Q2. The delay lives only in the Handler's queue, so a pending message is lost if
 * the process ends first. The id keys both the notification and the PendingIntent request code.
 * getUid hands out the same OpenUDID that Util keeps.
 */
package com.privolin.game.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.mirevo.gamecenter.netconnect.util.Util;
import com.privolin.game.main.Q2;

/**
 * Shows messages as system notifications that open Q2.
 */
public class Notification {
    /**
     * Recreating a channel with this id on each show does not add a second channel.
     */
    private static final String CHANNEL_ID = "game_push";

    // 在 delay 秒后以 id 显示系统通知
    public static void pushMessage(final String message, int delay, final int id) {
        // Multiplying by 1000L makes the product a long, so a delay of 3000000 seconds gives
        // 3000000000 ms instead of overflowing an int.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                show(message, id);
            }
        }, delay * 1000L);
    }

    private static void show(String message, int id) {
        // Q2Test shows this returns the running Q2 activity.
        Context context = Q2.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new android.app.Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new android.app.Notification.Builder(context);
        }
        // NEW_TASK lets the activity be started from a context that is not an activity.
        Intent intent = new Intent(context, Q2.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using id as the request code gives each id its own PendingIntent; FLAG_UPDATE_CURRENT
        // refreshes an existing one, and FLAG_IMMUTABLE gives the explicit mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Icon and title come from the app's own icon and label; setAutoCancel removes the
        // notification once it is tapped.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // A later call with the same id replaces this notification instead of adding a second one.
        manager.notify(id, builder.build());
    }

    // 推送服务器识别本设备的 gudid
    public static String getUid() {
        // Empty until syncOpenUDID has run.
        return Util.getOpenUDID();
    }
}
