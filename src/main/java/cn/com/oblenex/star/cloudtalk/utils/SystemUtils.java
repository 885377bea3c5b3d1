/*
 * Reports whether a process with the given name is running and whether it is in the foreground.
 */
package cn.com.oblenex.star.cloudtalk.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 系统工具
 */
public class SystemUtils {

    /**
     * 应用进程是否在运行
     *
     * @return 0 未运行，1 在前台，2 在后台
     */
    public static int isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android versions this list holds only the caller's own processes, so other
        // packages read as not running.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Matches the exact process name, so a package's extra processes with suffixed
                // names do not match; a null packageName throws.
                if (packageName.equals(process.processName)) {
                    // Any importance other than foreground, including visible, counts as
                    // background (2).
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 1 : 2;
                }
            }
        }
        return 0;
    }
}
