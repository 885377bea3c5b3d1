/*
 * Posts notifications that open a given intent when tapped and dismiss themselves, on a fixed
 * channel that is created on Android O and later when it is missing. A static counter shared by
 * all instances gives each post its own id.
 */
package cn.com.oblenex.star.cloudtalk.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 系统通知，使用 WelcomeActivity 创建的通知渠道 "cloud"
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "cloud";
    /**
     * Because the counter is static, ids keep counting across instances; they start again from 1
     * when the process restarts.
     */
    private static int notifyId = 0;

    private Context context;
    private NotificationManager manager;

    public NotificationUtils(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 每条通知使用新的 id，不覆盖之前的通知
     */
    public void sendNotification(int smallIcon, String content, String title, PendingIntent intent) {
        // Channels exist only from Android O; on older versions the builder does not use the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "cloud channel", NotificationManager.IMPORTANCE_HIGH));
        }
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build();
        // Pre-increment makes the first id 1 and the next one 2, so no id is reused while the
        // process lives.
        manager.notify(++notifyId, notification);
    }
}
