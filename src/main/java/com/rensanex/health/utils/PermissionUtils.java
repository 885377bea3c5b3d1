/*
 * Runtime permission checks and requests. Below API 23 every permission counts as granted and
 * nothing is requested.
 */
package com.rensanex.health.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    private static PermissionUtils instance;

    private PermissionUtils() {
    }

    public static PermissionUtils getInstance() {
        if (instance == null) {
            synchronized (PermissionUtils.class) {
                if (instance == null) {
                    instance = new PermissionUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Asks only when at least one permission is missing; the answer arrives in the activity's
     * onRequestPermissionsResult with requestCode.
     */
    public void quirePermission(Activity at, String[] permissions, int requestCode) {
        boolean isGranted = cheeckPermission(at, permissions);
        if (isGranted) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            at.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Returns false at the first permission that is not granted; an empty array gives true.
     */
    public boolean cheeckPermission(Activity at, String[] permissions) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                int perm = ContextCompat.checkSelfPermission(at, permissions[i]);
                if (perm == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                } else {
                    return false;
                }
            }
        } else {
            return true;
        }
        return granted;
    }

}
