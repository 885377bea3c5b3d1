package com.rensanex.health.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * Singleton that keeps a weak reference to the first Activity passed in. Later getInstance calls
 * ignore their argument, so every call goes through that first Activity while it is alive.
 */
public class CallUtils {
    private WeakReference<Activity> weak;
    private static CallUtils sInstance;

    public static CallUtils getInstance(Activity a) {
        if (sInstance == null) {
            synchronized (CallUtils.class) {
                if (sInstance == null) {
                    sInstance = new CallUtils(a);
                }
            }
        }
        return sInstance;
    }

    private CallUtils(Activity a) {
        weak = new WeakReference<Activity>(a);
    }

    public void startCall(String phoneNumber) {
        String[] pss = new String[]{Manifest.permission.CALL_PHONE};
        PermissionUtils pu = PermissionUtils.getInstance();

        // Once that Activity has been collected, startCall does nothing.
        if (weak != null && weak.get() != null) {
            boolean isGranted = pu.cheeckPermission(weak.get(), pss);
            if (isGranted) {
                call(phoneNumber);
            } else {
                // Without the permission the check only runs again. No call is placed and the
                // number is not kept.
                pu.cheeckPermission(weak.get(), pss);
            }
        }

    }


    private void call(String phoneNumber) {
        Intent it = new Intent(Intent.ACTION_CALL);
        it.setData(Uri.parse("tel:" + phoneNumber));
        weak.get().startActivity(it);
    }


}
