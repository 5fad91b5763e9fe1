/*
 * Receives push messages carrying "msg" and "num" and shows them to the user only when the
 * "openState" preference is true. If the app is in the foreground, the text is rebroadcast with
 * AppSettings.pushMessageAction. Otherwise a status-bar notification is posted that opens
 * LaunchActivity with the number. The static fields hold the latest message and number so that
 * showNotification can read the number without a parameter. The "openSound" preference decides
 * between lights only and vibration plus the default ringtone.
 */
package com.drarano.mydlink.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.drarano.mydlink.lite20.AppLifecycle;
import com.drarano.mydlink.lite20.AppSettings;
import com.drarano.mydlink.lite20.LaunchActivity;
import com.drarano.mydlinkplus.R;
import com.google.android.gms.gcm.GcmListenerService;

public class GcmListener extends GcmListenerService {

    private static String logTag = "GcmListener";
    /**
     * These are static and overwritten by every incoming message, including ones later dropped for
     * a missing key.
     */
    private static String message = null;
    private static String mydlinkNo = null;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);
        message = data.getString("msg");
        mydlinkNo = data.getString("num");
        Log.d(logTag, "received message = " + message + "  mydlink no = " + mydlinkNo);

        // Both keys must be present; an empty string still passes.
        if (message == null || mydlinkNo == null) {
            return;
        }

        SharedPreferences pref = getSharedPreferences("mydlink_gcm", 0);
        // openState defaults to false, so with no saved preference the message is dropped
        // silently.
        if (pref.getBoolean("openState", false) == true) {
            // app at the foreground or background?
            if (AppLifecycle.isInForeground()) {
                // APP is at the foreground
                Intent icClient = new Intent();
                icClient.setAction(AppSettings.pushMessageAction);
                icClient.putExtra("msg", message);
                // An empty number is left out, so receivers see no "num" extra at all.
                if (!mydlinkNo.isEmpty()) {
                    icClient.putExtra("num", mydlinkNo);
                }
                sendBroadcast(icClient);
            } else {
                // APP is at the background
                showNotification(this, message);
            }
        }
    }

    private static void showNotification(Context c, String msg) {
        SharedPreferences pref = c.getSharedPreferences("mydlink_gcm", 0);

        int icon;
        // API 21 and above get the gcm3 icon; older versions get gcm2.
        if (Build.VERSION.SDK_INT >= 21) {
            // Android OS 5.0 and above
            icon = R.drawable.ic_stat_gcm3;
        } else {
            // Android OS version below Android 5.0
            icon = R.drawable.ic_stat_gcm2;
        }

        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        // The title defaults to the app_name resource. The package checks below replace it, and
        // the second match also swaps the icon.
        CharSequence contentTitle = c.getString(R.string.app_name);

        String packageName = c.getPackageName();
        if (packageName.compareToIgnoreCase("com.drarano.mydlinkplus") == 0) {
            contentTitle = "mydlink+";
        } else if (packageName.compareToIgnoreCase("com.mobilcom.mydlink") == 0) {
            contentTitle = "md Kamera";
            icon = R.drawable.icon;
        }

        // Build notification
        Notification notification = new Notification(icon, msg, when);
        RemoteViews contentView = new RemoteViews(c.getPackageName(), R.layout.status_bar_latest_event_content);
        // The custom layout always shows gcm2, whatever icon was chosen above.
        contentView.setImageViewResource(R.id.icon, R.drawable.ic_stat_gcm2);
        contentView.setTextViewText(R.id.title, contentTitle);
        contentView.setTextViewText(R.id.text, msg);
        contentView.setLong(R.id.time, "setTime", when);
        notification.contentView = contentView;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(c)
                .a(icon)
                .a(contentView);

        Intent notificationIntent = new Intent(c, LaunchActivity.class);
        notificationIntent.putExtra("mydlink_no", mydlinkNo);
        notificationIntent.putExtra("notification", true);
        // CLEAR_TASK together with NEW_TASK discards any existing task for the activity, so
        // tapping the notification always starts LaunchActivity fresh.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bitmap ic = BitmapFactory.decodeResource(c.getResources(), R.drawable.ic_stat_gcm2);
        // The parsed number serves as both request code and notification id, so each number keeps
        // one notification. A newer message for it replaces the old one, and FLAG_UPDATE_CURRENT
        // refreshes the extras. An empty number uses 0. A non-numeric number throws
        // NumberFormatException.
        int notifyId = mydlinkNo.isEmpty() ? 0 : Integer.parseInt(mydlinkNo);
        PendingIntent contentIntent = PendingIntent.getActivity(c, notifyId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        // Auto-cancel dismisses the public-version notification when it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Remove the sound if we don't need it.
        if (pref.getBoolean("openSound", false) != true) {
            notification.defaults = Notification.DEFAULT_LIGHTS;
        }

        builder.a(contentTitle);
        builder.b(msg);
        builder.a(icon);
        builder.setLargeIcon(ic);
        builder.a(true);
        builder.setPublicVersion(notification);
        builder.a(contentIntent);

        if (Build.VERSION.SDK_INT >= 26) {
            builder.a("notify_channel_id");
        } else {
            builder.b(0);
        }

        // Send the notification.
        notificationManager.notify(notifyId, builder.a());

        // Play the sound
        if (pref.getBoolean("openSound", false) == true) {
            // Vibrates for 1000 ms and then plays the default notification ringtone. Any exception
            // is printed and ignored, and the notification has already been posted by then.
            try {
                Vibrator vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(1000);
                }
                Uri notification1 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(c, notification1);
                r.play();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
