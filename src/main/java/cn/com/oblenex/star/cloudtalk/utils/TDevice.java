/*
 * Reads the screen width in pixels from the system display metrics, which needs no Context.
 */
package cn.com.oblenex.star.cloudtalk.utils;

import android.content.res.Resources;

/**
 * 设备信息
 */
public class TDevice {

    /**
     * 屏幕宽度（像素）
     */
    public static float getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
