/*
 * Gives every RecyclerView item extra offsets: top and left grow and right shrinks by 5 units
 * scaled through DimenUtils.
 */
package com.rensanex.health.adapter.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rensanex.health.utils.DimenUtils;

//网格布局item内间距
public class GriItemDec extends RecyclerView.ItemDecoration {
    private Context context;

    public GriItemDec(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The int cast truncates, so with scaleY of 1.5 and a zero base offset, top becomes 7, not
        // 7.5.
        outRect.top = (int) (outRect.top + 5 * DimenUtils.getInstance(context).scaleY);
        outRect.left = (int) (outRect.left + 5 * DimenUtils.getInstance(context).scaleX);
        outRect.right = (int) (outRect.right - 5 * DimenUtils.getInstance(context).scaleX);
    }
}
