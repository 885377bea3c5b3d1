package cn.com.oblenex.star.cloudtalk.language;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.oblenex.star.cloudtalk.MainApplication;

/**
 * 描述:语言等设置的本地存储（SharedPreferences）
 * The methods without a Context use MainApplication's context, so they need the application
 * created first.
 */
public class SpUtil {

    private static final String SP_NAME = "cloudtalk_setting";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key was never saved.
     */
    public static String getString(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    /**
     * Returns 0 when the key was never saved.
     */
    public static int getInt(String key) {
        return getSp(MainApplication.getContext()).getInt(key, 0);
    }

    public static void saveInt(String key, int value) {
        getSp(MainApplication.getContext()).edit().putInt(key, value).apply();
    }
}
