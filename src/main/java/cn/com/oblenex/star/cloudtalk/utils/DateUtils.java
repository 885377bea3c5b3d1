/*
 * Formats dates in the device locale and shows call durations as clock-style timers.
 */
package cn.com.oblenex.star.cloudtalk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat is built on every call because instances of that class are not
        // thread-safe to share.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static Date getNow() {
        return new Date();
    }

    /**
     * 秒数显示为计时：65 -> "01:05"，3725 -> "01:02:05"
     */
    public static String getTimerTime(int seconds) {
        int hour = seconds / 3600;
        // Takes the remainder first, then divides: 3725 % 3600 = 125, and 125 / 60 = 2 minutes.
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        if (hour > 0) {
            // Locale.US keeps ASCII digits whatever the device language is.
            return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.US, "%02d:%02d", minute, second);
    }
}
