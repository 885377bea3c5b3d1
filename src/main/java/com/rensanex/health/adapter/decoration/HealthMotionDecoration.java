/*
 * Draws a column of filled grey circles joined by vertical lines over a RecyclerView's visible
 * children, on top of the spacing SpaceDecoration adds. The constructor scales the 34 and 25 base
 * units once through DimenUtils, and onDrawOver then picks shapes for each child. The first child
 * gets a circle and a line down to its bottom, the last gets a line down into a circle, and every
 * other child gets both.
 */
package com.rensanex.health.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.utils.DimenUtils;
import com.rensanex.health.wrapper.itemdecoration.SpaceDecoration;

public class HealthMotionDecoration extends SpaceDecoration {
    /**
     * RADIUS and STROKE_WIDTH are raw pixels, unlike TOPMARGIN and PADDINDLEFT, which are scaled
     * in the constructor.
     */
    private final int RADIUS = 10;//圆半径
    private final int STROKE_WIDTH = 1;//描边宽度
    private Paint mPaint;

    private final int COLOR;
    private final int TOPMARGIN=34;
    private final int PADDINDLEFT=25;
    private int topMargin;
    private int pad;

    public HealthMotionDecoration(Context context, int space) {
        super(context, space);
        this.mContext = context;
        COLOR = context.getResources().getColor(R.color.color_CFCFCF);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(STROKE_WIDTH);//描边宽度
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(COLOR);
        topMargin = (int) (TOPMARGIN * DimenUtils.getInstance(context).scaleY);
        pad = (int) (PADDINDLEFT * DimenUtils.getInstance(context).scaleX);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parent.getChildAt(i);
            int left = childAt.getLeft();
            int top = childAt.getTop();
            // Index i counts attached child views, not adapter positions, and the first-child
            // branch wins when only one child is shown.
            if (i == 0) {
                //第一个item
                left += RADIUS;
                // Lines sit at left + RADIUS + pad and circle centres one pixel to the right; with
                // pad 25 and a child at x 0, that is x 35 for lines and x 36 for circles.
                c.drawCircle(left + 1 + pad, topMargin + top + 20, RADIUS, mPaint);
                c.drawLine(left + pad, top + topMargin + 20, left + pad, childAt.getBottom(), mPaint);
            } else if (i == childCount - 1) {
                //最后一个item
                left += RADIUS;
                c.drawLine(left + pad, top, left + pad, top + topMargin, mPaint);
                c.drawCircle(left + 1 + pad, top + topMargin + RADIUS, RADIUS, mPaint);
            } else {
                //中间的item
                left += RADIUS;
                c.drawLine(left + pad, top, left + pad, top + topMargin, mPaint);
                c.drawCircle(left + 1 + pad, topMargin + top + RADIUS, RADIUS, mPaint);
                c.drawLine(left + pad, top + topMargin + 20, left + pad, childAt.getBottom(), mPaint);
            }
        }
    }
}
