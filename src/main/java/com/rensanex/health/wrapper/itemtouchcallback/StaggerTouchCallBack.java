/*
 * Gives movement flags for StaggeredGridLayoutManager lists: dragging follows the scroll axis and
 * swiping goes across it. Any other layout manager is rejected with IllegalArgumentException.
 */
package com.rensanex.health.wrapper.itemtouchcallback;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

public class StaggerTouchCallBack extends BayMaxItemCallBack {
    public StaggerTouchCallBack(ItemTouchListener listener) {
        super(listener);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Without an adapter or a layout manager the item gets 0, meaning neither drag nor swipe.
        if (recyclerView.getAdapter() == null) {
            return 0;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return 0;
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            int dragFlags;
            int swipeFlags;
            // A vertical list drags up and down and swipes left or right; the horizontal branch
            // swaps the two.
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            // makeMovementFlags packs both sets into one int for ItemTouchHelper; moves still
            // reach the listener through the base class.
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            throw new IllegalArgumentException("Use StaggeredGridLayoutManager but the recyclerview did not  use StaggeredGridLayoutManager!");
        }
    }
}
