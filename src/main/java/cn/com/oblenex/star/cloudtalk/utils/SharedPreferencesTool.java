/*
 * Typed get and put wrappers over one private preferences file, reached through the application
 * Context so callers need not pass one. Each read takes a default that is returned when the key is
 * absent. Writes use apply, so memory is updated at once and the disk is updated in the
 * background.
 */
package cn.com.oblenex.star.cloudtalk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.oblenex.star.cloudtalk.MainApplication;

/**
 * 应用数据的本地存储（SharedPreferences），使用 MainApplication 的 Context
 */
public class SharedPreferencesTool {

    private static final String SP_NAME = "cloudtalk_config";

    private static SharedPreferences getSp() {
        // The file is looked up on every call; the framework caches the preferences instance for
        // each file name.
        return MainApplication.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getSp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }
}
