/*
 * Declares a callback for one fling gesture, taking both motion events and velocities.
 */
package cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView.photoview;

import android.view.MotionEvent;

/**
 * 单次甩动监听器
 */
public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
