/*
 * Fixes screen scale factors against a 720×1280 base when getInstance is first called; the first
 * context decides, and later contexts are ignored. A 1080-pixel-wide screen gives scaleX 1.5.
 */
package com.rensanex.health.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DimenUtils {
    private static DimenUtils sInstance;
    public float scaleX;
    public float scaleY;
    public float dentis;

    public static DimenUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DimenUtils.class) {
                if (sInstance == null) {
                    sInstance = new DimenUtils(context);
                }
            }
        }
        return sInstance;
    }

    private DimenUtils(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        scaleX = (dm.widthPixels * 1.0f) / 720;
        scaleY = (dm.heightPixels * 1.0f) / 1280;
        dentis = dm.density;
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
     */
    public int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


}
