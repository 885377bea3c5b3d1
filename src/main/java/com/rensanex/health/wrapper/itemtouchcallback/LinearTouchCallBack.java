/*
 * Gives movement flags for LinearLayoutManager lists: dragging runs along the list's orientation
 * and swiping is off. A caller can pass its own ItemTouchListener, or only a SwipedListener.
 * createListener wraps a SwipedListener into a listener that moves the item view, swaps the two
 * holders' position tags and reports the pair.
 */
package com.rensanex.health.wrapper.itemtouchcallback;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.rensanex.health.wrapper.vholder.BaymaxViewHolder;

/**
 * 线性的ItemTouch回调类
 */

public class LinearTouchCallBack extends BayMaxItemCallBack {

    public LinearTouchCallBack(SwipedListener swipedListener) {
        // createListener is static because it runs inside the super call, before this object can
        // be used.
        super(createListener(swipedListener));
    }

    public LinearTouchCallBack(ItemTouchListener listener) {
        super(listener);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getAdapter() == null) {
            return 0;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return 0;
        }
        if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            int dragFlags;
            if (orientation == LinearLayoutManager.VERTICAL) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            // Zero swipe flags means ItemTouchHelper never starts a swipe on these items.
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            throw new IllegalArgumentException("Use LinearTouchCallBack but the recyclerview did not  use LinearLayoutManager!");
        }
    }

    private static ItemTouchListener createListener(final SwipedListener swipedListener) {
        return new ItemTouchListener() {
            @Override
            public boolean onMove(RecyclerView recyclerView, BaymaxViewHolder source, BaymaxViewHolder target) {

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                int sourcePos = source.getAdapterPosition();
                int targetPos = target.getAdapterPosition();
                // Only the views are told to move; this method does not reorder the adapter's
                // data.
                adapter.notifyItemMoved(sourcePos, targetPos);
                // For example, dragging the item at 2 over the one at 3 tags the source with 3 and
                // the target with 2, then calls onSwiped(3, 2), target first.
                source.setPostionTag(targetPos);
                target.setPostionTag(sourcePos);
                if (swipedListener != null) {
                    swipedListener.onSwiped(targetPos, sourcePos);
                }
                // Returning false tells ItemTouchHelper the move was not taken, so it does not
                // call onMoved for it.
                return false;
            }

            @Override
            public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {

            }
        };
    }

    public interface SwipedListener {
        void onSwiped(int targetPos, int sourcePos);
    }
}
