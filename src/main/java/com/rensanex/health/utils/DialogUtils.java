/*
 * Lazily created singleton, built under a class lock on the first getInstance call. Its field is a
 * weak reference, so it cannot keep a BaseActivity alive.
 */
package com.rensanex.health.utils;

import com.rensanex.health.activity.BaseActivity;

import java.lang.ref.WeakReference;

public class DialogUtils {
    private WeakReference<BaseActivity> activity;
    private static DialogUtils sInstance;

    public static DialogUtils getInstance() {
        if (sInstance == null) {
            synchronized (DialogUtils.class) {
                if (sInstance == null) {
                    sInstance = new DialogUtils();
                }
            }
        }
        return sInstance;
    }

    private DialogUtils() {

    }

}
