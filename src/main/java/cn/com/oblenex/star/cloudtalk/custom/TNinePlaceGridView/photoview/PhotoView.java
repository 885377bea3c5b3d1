/*
 * ImageView whose zoom, drag, fling and tap handling all live in a PhotoViewAttacher created in
 * the constructor. The view forces the MATRIX scale type so the attacher's matrix is what gets
 * drawn, refits on each new drawable, and forwards tap listeners to the attacher.
 */
package cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 目的: 可缩放, 拖动的图片视图 (手势由PhotoViewAttacher处理)
 */
public class PhotoView extends ImageView {

    private PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
        attacher = new PhotoViewAttacher(this);
        // Calls ImageView directly; MATRIX makes the view draw with the matrix the attacher sets.
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The view's constructor may set an image before the attacher exists.
        if (attacher != null) {
            attacher.update();
        }
    }

    /**
     * 图片上的点击
     */
    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }

    /**
     * 图片以外区域的点击
     */
    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        attacher.setOnOutsidePhotoTapListener(listener);
    }
}
