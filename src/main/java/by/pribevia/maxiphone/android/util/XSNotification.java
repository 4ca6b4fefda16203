/*
 * Builds and posts one app notification. From API level 26 it uses a channel named by channelId;
 * below that it uses the compat builder. Every post uses R.string.app_name as the notification id,
 * so each new notification replaces the one shown.
 */
package by.pribevia.maxiphone.android.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import by.pribevia.maxiphone2.R;

/**
 * 创建Notification
 *
 */
public class XSNotification extends ContextWrapper {

    private NotificationManager notificationManager;
    /**
     * Static and public. Each constructor overwrites it with the app_name string, so "channel_1"
     * remains only until the first instance is constructed.
     */
    public static String channelId = "channel_1";

    public XSNotification(Context context) {
        super(context);
        channelId = context.getString(R.string.app_name);
    }

    /**
     * Fetched lazily on first use and then reused for this instance.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * 创建通知
     */
    public Notification.Builder buildNotification(String contentTitle,
                                                  String contentText, int icon, String message, PendingIntent pendingIntent) {
        // Below API level 26 this returns null, so showNotification calls it only on API 26 and
        // up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(getApplicationContext(), channelId)
                    .setContentTitle(contentTitle)
                    .setContentText(contentText)
                    .setSmallIcon(icon).setTicker(message)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

        }
        return null;
    }

    /**
     * showNotification calls this before every post. Android treats creating a channel that
     * already exists, with the same values, as doing nothing.
     */
    public void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "channel_name_1",
                    NotificationManager.IMPORTANCE_HIGH);
            getNotificationManager().createNotificationChannel(notificationChannel);
        }
    }

    /**
     * 创建兼容通知
     */
    public NotificationCompat.Builder buildCompatNotification(String contentTitle,
                                                              String contentText, int icon, String message, PendingIntent pendingIntent) {
        // The builder gets no channel id, so showNotification uses it only below API level 26.
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(contentTitle).setContentText(contentText).setTicker(message)
                .setContentIntent(pendingIntent)
                .setSmallIcon(icon).setAutoCancel(true);
    }

    public void cancelNotification(){

        // From API level 26 the channel is deleted, and the next showNotification creates it again
        // through createChannel. Below that, the notification with id R.string.app_name is
        // cancelled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            getNotificationManager().deleteNotificationChannel(channelId);
        } else{
            getNotificationManager().cancel(R.string.app_name);
        }

    }

    /**
     * 发送通知
     */
    public void showNotification(String contentTitle, String contentText, int icon,
                                 String message, PendingIntent pendingIntent) {

        // Both branches post with the same id, which is also the id that cancelNotification
        // cancels below API level 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
            Notification notification = buildNotification(contentTitle, contentText, icon, message, pendingIntent).build();
            getNotificationManager().notify(R.string.app_name, notification);
        } else {
            Notification notification = buildCompatNotification(contentTitle, contentText, icon, message, pendingIntent).getNotification();
            getNotificationManager().notify(R.string.app_name, notification);
        }
    }
}
