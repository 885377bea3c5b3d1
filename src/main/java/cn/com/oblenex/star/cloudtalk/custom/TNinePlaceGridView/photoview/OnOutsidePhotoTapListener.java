package cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView.photoview;

import android.widget.ImageView;

/*
 * 目的:  图片以外事件监听器
 */
public interface OnOutsidePhotoTapListener {

    /**
     * 当PhotoView的主要“图片”部分之外发生单点触摸时回调。
     * @param imageView-Contained View.
     */
    void onOutsidePhotoTap(ImageView imageView);
}
