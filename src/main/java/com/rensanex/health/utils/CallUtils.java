package com.rensanex.health.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * Singleton that keeps a weak reference to the Activity of the latest getInstance call, so a call
 * goes through the screen that asks for it.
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
        sInstance.weak = new WeakReference<Activity>(a);
        return sInstance;
    }

    private CallUtils(Activity a) {
        weak = new WeakReference<Activity>(a);
    }

    public void startCall(String phoneNumber) {
        String[] permissions = new String[]{Manifest.permission.CALL_PHONE};
        PermissionUtils pu = PermissionUtils.getInstance();

        // Once that Activity has been collected, startCall does nothing.
        if (weak != null && weak.get() != null) {
            boolean isGranted = pu.cheeckPermission(weak.get(), permissions);
            if (isGranted) {
                call(phoneNumber);
            } else {
                // Without the permission it is asked for; the screen's onRequestPermissionsResult
                // places the call once it is granted.
                pu.quirePermission(weak.get(), permissions, 1);
            }
        }

    }


    private void call(String phoneNumber) {
        Intent it = new Intent(Intent.ACTION_CALL);
        it.setData(Uri.parse("tel:" + phoneNumber));
        weak.get().startActivity(it);
    }


}
