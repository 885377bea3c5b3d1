/*
 * Divider decoration that keeps the spacing computed by SpaceDecoration. It draws a horizontal
 * line through the middle of the gap below each laid-out child. The paint starts light gray with
 * stroke width 1. The color() and lineWidth() setters return this, so calls can be chained after
 * create().
 */
package com.rensanex.health.wrapper.itemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/***
 * ItemDecoration
 */
public class LineDecoration extends SpaceDecoration {

    /**
     * Passed straight to Paint.setStrokeWidth, so it is in pixels, unlike the dp gap.
     */
    private static final int DEFAULT_LINE_WIDTH = 1;// 默认Item分割线的宽度

    private Paint paint;
    private int color = Color.LTGRAY;
    private int lineWidth = DEFAULT_LINE_WIDTH;

    /**
     * Private, so instances come only from create().
     */
    private LineDecoration(Context context, int dp) {
        super(context, dp);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(lineWidth);
    }

    /****
     * create
     *
     * @param context
     * @param dp      unit:dp，-----单位dp。
     * @return
     */
    public static LineDecoration create(Context context, int dp) {
        return new LineDecoration(context, dp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offsets match SpaceDecoration's, so the line sits inside the gap that it reserves.
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Only children currently attached to the RecyclerView are drawn over.
        int count = parent.getChildCount();
        View view = null;
        for (int i = 0; i < count; i++) {
            view = parent.getChildAt(i);
            // The line spans the view minus its horizontal padding, in the middle of the gap below
            // it. For example, spaceWidth 10 gives y = bottom + 5, using integer division.
            c.drawLine(view.getLeft() + view.getPaddingLeft(),
                    view.getBottom() + spaceWidth / 2, view.getRight() - view.getPaddingRight(),
                    view.getBottom() + spaceWidth / 2, paint);
        }
    }

    /****
     * 设置Item分割线的颜色
     *
     * @param color
     * @return
     */
    public LineDecoration color(int color) {
        this.color = color;
        // The paint is changed in place, so the new colour shows on the next draw.
        paint.setColor(color);
        return this;
    }

    /***
     * 设置Item分割线的宽度
     *
     * @param lineWidth
     * @return
     */
    public LineDecoration lineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        // No dp conversion is applied; a value of 2 draws a 2-pixel stroke.
        paint.setStrokeWidth(lineWidth);
        return this;
    }
}
