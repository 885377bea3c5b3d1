package cn.com.oblenex.star.cloudtalk.custom.TNinePlaceGridView.photoview;

/**
 * 目的: 缩放, 拖动, 甩动手势回调
 */
interface OnGestureListener {
    /**
     * 缩放改变
     * @param scaleFacto- 缩放因子
     * @param focusX- 焦点坐标x
     * @param focusY-焦点坐标y
     */
    void onScale(float scaleFacto, float focusX, float focusY);

    /**
     * 拖动
     * @param dx-x方向偏移量
     * @param dy-y方向偏移量
     */
    void onDrag(float dx, float dy);

    /**
     *  甩动
     * @param startX
     * @param startY
     * @param velocityX
     * @param velocityY
     */
    void onFling(float startX, float startY, float velocityX,
            float velocityY);
}
