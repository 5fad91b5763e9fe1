/*
 * Handles incoming Firebase data messages that carry "msg" and "num" values. When the "openState"
 * preference is on, a remembered login sends the text as an app broadcast; otherwise
 * showNotification posts a system notification. pendingMessage and pendingNumber are static and
 * are overwritten on each message. showNotification reads the number from pendingNumber rather
 * than taking it as an argument, so it has to run after onMessageReceived stores it. A posted
 * notification also turns the screen on through acquireWakeLock and, with "openSound" on, vibrates
 * and plays the default notification sound.
 */
package com.drarano.mydlink.fcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.drarano.mydlink.lite20.AppBroadcasts;
import com.drarano.mydlink.lite20.LaunchActivity;
import com.drarano.mydlink.lite20.LiteUtils;
import com.drarano.mydlinkplus.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FcmMessagingService extends FirebaseMessagingService {
    private static String pendingMessage = "";
    private static String pendingNumber = "";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        if (message != null) {
            try {
                Map<String, String> data = message.getData();
                if (data.size() > 0) {
                    pendingMessage = data.get("msg");
                    pendingNumber = data.get("num");
                    // Both values must be present and non-empty; otherwise the message is dropped
                    // without any notification.
                    if (pendingMessage != null && pendingNumber != null && !pendingMessage.equals("") && !pendingNumber.equals("")) {
                        SharedPreferences preferences = getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE);
                        // openState defaults to false, so nothing is shown until the preference
                        // has been stored as true.
                        boolean enabled = preferences.getBoolean("openState", false);
                        if (enabled) {
                            boolean autoLogin = LiteUtils.getRememberFlag();
                            // With a remembered login, the text goes out through the
                            // ACTION_PUSH_MESSAGE broadcast instead of a status bar notification.
                            if (autoLogin) {
                                Intent intent = new Intent();
                                intent.setAction(AppBroadcasts.ACTION_PUSH_MESSAGE);
                                intent.putExtra("msg", pendingMessage);
                                if (!pendingNumber.isEmpty()) {
                                    intent.putExtra("num", pendingNumber);
                                }
                                sendBroadcast(intent);
                            } else {
                                showNotification(this, pendingMessage);
                            }
                        }
                    } else {
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void showNotification(Context context, String message) {
        SharedPreferences preferences = context.getSharedPreferences("mydlink_fcm", Context.MODE_PRIVATE);
        // The status bar icon is the gcm3 variant from API 21 up and gcm2 below; the package
        // checks below can replace it.
        int iconRid = (Build.VERSION.SDK_INT >= 21) ? R.drawable.ic_stat_gcm3 : R.drawable.ic_stat_gcm2;
        long when = System.currentTimeMillis();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = context.getString(R.string.app_name);
        int appIcon = R.drawable.icon;
        String appPNM = context.getPackageName();
        // Package names are matched ignoring case to pick the app name and icons; any other
        // package keeps the string resource and the default icons.
        if (appPNM.compareToIgnoreCase("com.drarano.mydlinkplus") == 0) {
            appName = "mydlink+";
        } else if (appPNM.compareToIgnoreCase("com.mobilcom.mydlink") == 0) {
            appName = "md Kamera";
            iconRid = R.drawable.icon;
        } else if (appPNM.compareToIgnoreCase("com.drarano.mydlinkbaby") == 0) {
            appName = context.getString(R.string.baby_notify_appname);
            appIcon = R.drawable.icon_baby;
            iconRid = (Build.VERSION.SDK_INT >= 21) ? R.drawable.ic_stat_gcm3_baby : R.drawable.ic_stat_gcm2_baby;
        }
        String title = appName, text = message;
        // Set the icon, scrolling text and timestamp
        Notification notification = new Notification(iconRid, text, when);

        // The legacy Notification with this custom layout is not posted itself; it becomes the
        // builder's public version below.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.status_bar_latest_event_content);
        contentView.setImageViewResource(R.id.icon, appIcon);
        contentView.setTextViewText(R.id.title, title);
        contentView.setTextViewText(R.id.text, text);
        contentView.setLong(R.id.time, "setTime", when);
        notification.contentView = contentView;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(iconRid);
        builder.setContent(contentView);

        // The PendingIntent to launch our activity if the user selects this notification
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.putExtra("mydlink_no", pendingNumber);
        intent.putExtra("notification", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), appIcon);
        // Both the request code and the notification id below come from "num". A later message
        // with the same number therefore replaces the earlier notification, and
        // FLAG_UPDATE_CURRENT refreshes its intent extras. Example: "num" "12" gives id 12.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                Integer.parseInt(pendingNumber), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // 关闭声音
        if (!preferences.getBoolean("openSound", false)) {
            // With openSound off, only lights are requested, and only on the public-version
            // notification.
            notification.defaults = Notification.DEFAULT_LIGHTS;
        }
        // Set the info for the views that show in the notification panel
        builder.setContentTitle(appName);
        builder.setContentText(text);
        builder.setSmallIcon(iconRid);
        builder.setLargeIcon(bm);
        builder.setAutoCancel(true);
        builder.setPublicVersion(notification);
        builder.setContentIntent(contentIntent);
        // From API 26 a channel id is required and is taken from a string resource; older versions
        // get priority 0, the default.
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(context.getString(R.string.notify_channel_id));
        } else {
            builder.setPriority(0);
        }
        nm.notify(Integer.parseInt(pendingNumber), builder.build());
        // Turns the screen on for up to three seconds after the notification is posted.
        acquireWakeLock(context);
        // Vibrator,Ringtone
        if (preferences.getBoolean("openSound", false)) {
            // Vibration for 1000 ms and the default notification ringtone run only with openSound
            // on. Failures here are printed after the notification has already been posted.
            try {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(1000);
                }
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                RingtoneManager.getRingtone(context, notificationSound).play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 点亮屏幕
     */
    @SuppressLint("InvalidWakeLockTag")
    public static void acquireWakeLock(Context context) {
        // Failures are printed and ignored, so the caller continues normally.
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeWl = null;
            if (pm != null) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and the
                // 3000 ms timeout releases it automatically without a release call.
                wakeWl = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP), "GCM_PUSH");
            }
            if (wakeWl != null) {
                wakeWl.acquire(3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
