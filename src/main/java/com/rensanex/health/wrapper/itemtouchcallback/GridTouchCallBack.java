/*
 * Gives movement flags for lists laid out by GridLayoutManager: items may be dragged in any
 * direction and swiped up or left, and any other layout manager is rejected.
 */
package com.rensanex.health.wrapper.itemtouchcallback;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class GridTouchCallBack extends BayMaxItemCallBack {

    public GridTouchCallBack(ItemTouchListener listener) {
        super(listener);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // With no adapter or no layout manager, 0 is returned, so ItemTouchHelper allows no drag
        // or swipe for the item.
        if (recyclerView.getAdapter() == null) {
            return 0;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return 0;
        }
        if (layoutManager instanceof GridLayoutManager) {
            // Drag is allowed in all four directions and swipe to up and left. makeMovementFlags packs
            // both into one int.
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            int swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.LEFT;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            // Any non-grid manager, a plain LinearLayoutManager included, throws here on the first
            // flag query.
            throw new IllegalArgumentException("Use GridLayoutManager but the recyclerview did not use GridLayoutManager!");
        }
    }
}
