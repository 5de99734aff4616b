/*
 * Stand-in for the support library's NotificationManagerCompat (a renamed copy of it, which Maven
 * Central doesn't serve): posting and channels, on the platform's NotificationManager.
 */
package cn.ralvidor.android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.util.List;

public class NotificationManagerCompat {
    private final NotificationManager mManager;

    private NotificationManagerCompat(Context context) {
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    /**
     * The id of the app's first notification channel, or null when it has none.
     */
    public String getDefaultChannel() {
        List<NotificationChannel> channels = mManager.getNotificationChannels();
        return channels == null || channels.isEmpty() ? null : channels.get(0).getId();
    }

    public void createNotificationChannel(String id, String name) {
        mManager.createNotificationChannel(
                new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT));
    }

    public void notify(int id, Notification notification) {
        mManager.notify(id, notification);
    }
}
