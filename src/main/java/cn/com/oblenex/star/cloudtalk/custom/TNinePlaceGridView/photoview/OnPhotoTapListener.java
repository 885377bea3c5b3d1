package cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView.photoview;

import android.widget.ImageView;

/*
 * 目的: 图片上的点击事件监听器
 */
public interface OnPhotoTapListener {

    /**
     * 图片点击回调
     * @param view - 点击视图
     * @param x- 图片点击后x坐标
     * @param y- 图片点击后y坐标
     */
    void onPhotoTap(ImageView view, float x, float y);
}
