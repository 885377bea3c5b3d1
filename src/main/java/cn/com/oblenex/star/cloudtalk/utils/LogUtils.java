/*
 * Writes error-level messages to logcat under one fixed tag shared by the whole app.
 */
package cn.com.oblenex.star.cloudtalk.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    private static final String TAG = "cloudtalk";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
