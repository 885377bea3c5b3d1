/*
 * One call writes the same tag and message twice: to logcat at debug level and to Log4jUtils at
 * info level.
 */
package cn.com.oblenex.star.cloudtalk.general.utils;

import android.util.Log;

import com.rensanex.health.utils.log.Log4jUtils;

/**
 * 云对讲日志：输出到 logcat，同时写入 Log4jUtils 的日志文件
 */
public class CloudLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
        Log4jUtils.i(tag, msg);
    }
}
