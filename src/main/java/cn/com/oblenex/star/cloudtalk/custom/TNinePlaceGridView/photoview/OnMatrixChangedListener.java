package cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView.photoview;

import android.graphics.RectF;

/*
 * 目的: 缩放矩阵改变监听器
 */
public interface OnMatrixChangedListener {
    /**
     * 当矩阵改变时回调
     * @param rect-矩阵的边界
     */
    void onMatrixChanged(RectF rect);
}
