/*
 * Draws a fixed-size "more" badge: a filled circle in color F64041 with three small white dots
 * across its middle. onMeasure ignores the parent's constraints and reports 60 by 60 design units
 * scaled by DimenUtils scaleX and scaleY. The dot positions are also scaled, but the dot radius
 * stays in pixels.
 */
package com.rensanex.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.utils.DimenUtils;

public class CirCleMore extends View {

    private Context mContext;
    private Paint mp;
    public CirCleMore(Context context) {
        this(context,null);
    }

    public CirCleMore(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CirCleMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
            mp=new Paint(Paint.ANTI_ALIAS_FLAG);
            mp.setStyle(Paint.Style.FILL_AND_STROKE);
            mp.setStrokeWidth(2);
            this.mContext = mContext;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DimenUtils mDimenUtils= DimenUtils.getInstance(mContext);
        // Overrides the size from super.onMeasure; with scale 1 the view is always 60 by 60
        // pixels.
        setMeasuredDimension((int) (60f*mDimenUtils.scaleX),(int) (60f*mDimenUtils.scaleY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mp.setColor(mContext.getResources().getColor(R.color.F64041));
        // The radius is half the smaller side minus 1, so the 2 px stroke stays inside the bounds.
        canvas.drawCircle((getMeasuredWidth()-2)/2,getMeasuredHeight()/2-1,Math.min(getMeasuredWidth(),getMeasuredHeight())/2-1,mp);
        mp.setColor(mContext.getResources().getColor(R.color.white));
        DimenUtils mDimenUtils= DimenUtils.getInstance(mContext);
        // three white dots spaced 12 units apart
        canvas.drawCircle(mDimenUtils.scaleX*4+(15f*mDimenUtils.scaleX),getMeasuredHeight()/2-1,2f,mp);
        canvas.drawCircle(mDimenUtils.scaleX*4+(15f+12f)*mDimenUtils.scaleX,getMeasuredHeight()/2-1,2f,mp);
        canvas.drawCircle(mDimenUtils.scaleX*4+((15f+12*2)*mDimenUtils.scaleX),getMeasuredHeight()/2-1,2f,mp);
    }
}
