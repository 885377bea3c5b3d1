/*
 * Reports whether the app's notifications are switched on, through a shared instance that is
 * created on first use.
 */
package cn.com.oblenex.star.cloudtalk.permission;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知权限检查
 */
public class NotificationPermission {

    private static NotificationPermission instance;

    /**
     * The method is synchronized so that two threads calling at the same moment cannot each create
     * an instance.
     */
    public static synchronized NotificationPermission getInstance() {
        if (instance == null) {
            instance = new NotificationPermission();
        }
        return instance;
    }

    /**
     * 应用的通知是否开启
     */
    public boolean checkPermission(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
