package cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView.photoview;

import android.view.View;

/*
 * 目的:View上的点击事件监听器
 */
public interface OnViewTapListener {

    /**
     * A callback to receive where the user taps on a View.
     *
     * @param view - View the user tapped.
     * @param x    - x coordinate of the tap.
     * @param y    - y coordinate of the tap.
     */
    void onViewTap(View view, float x, float y);
}
