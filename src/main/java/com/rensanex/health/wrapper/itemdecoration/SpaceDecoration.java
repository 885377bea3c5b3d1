/*
 * Reserves vertical space around each RecyclerView item. It converts a dp value to pixels with
 * DimenUtils' scaleY and splits the result evenly between the item's top and bottom.
 */
package com.rensanex.health.wrapper.itemdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rensanex.health.utils.DimenUtils;

/**
 * ItemDecoration
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_SPACE_WIDTH = 10;// 默认Item间距的宽度

    protected Context mContext;
    /**
     * The default is always replaced in the constructor, so it is never the width actually used.
     */
    protected int spaceWidth = DEFAULT_SPACE_WIDTH;

    public SpaceDecoration(Context context, int dp) {
        DimenUtils instance = DimenUtils.getInstance(context);
        // The result is truncated to an int; for example, scaleY 1.5 and dp 5 give 7.
        spaceWidth = (int) (instance.scaleY * dp);
        this.mContext = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adjacent items each add half, so two neighbours are separated by the full width. An odd
        // width loses a pixel: 7 gives 3 above and 3 below.
        outRect.top += spaceWidth / 2;
        outRect.bottom += spaceWidth / 2;
    }


    /****
     * create
     * @param context
     * @param dp unit:dp，-----单位dp。
     * @return
     */
    public static SpaceDecoration create(Context context, int dp) {
        return new SpaceDecoration(context, dp);
    }
}
