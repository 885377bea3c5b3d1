package cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView.photoview;

/*
 * 目的: 缩放监听器
 */
public interface OnScaleChangedListener {
    /**
     * 缩放改变回调
     * @param scaleFactor-缩放因子
     * @param focusX-缩放中心
     * @param focusY-缩放中心
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
