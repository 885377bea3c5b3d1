// Stand-in for the Bluetooth device SDK's ToastUtil (com.ble.utils), which no registry serves.
package com.ble.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
