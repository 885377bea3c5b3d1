/*
 * Shows a short toast with the given text; it must be called from a thread with a Looper, normally
 * the UI thread.
 */
package cn.com.oblenex.star.cloudtalk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtils {

    public static void makeText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
