/*
 * Bridges RecyclerView's ItemTouchHelper callback to an ItemTouchListener. Subclasses decide which
 * drag and swipe directions are allowed, and each move that ItemTouchHelper reports is handed to
 * the listener, which decides whether it counts. Long-press dragging stays off until setDragType
 * is given DRG_TYPE_LONGPRESS, and swipes are accepted but ignored.
 */
package com.rensanex.health.wrapper.itemtouchcallback;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.rensanex.health.wrapper.itemtouchhelper.BayMaxItemTouchHelper;
import com.rensanex.health.wrapper.vholder.BaymaxViewHolder;

/**
 * BayMax的ItemTouch封装回调类 用来处理Item滑动/拖拽
 */

public abstract class BayMaxItemCallBack extends ItemTouchHelper.Callback {

    /**
     * May be null; then every move is refused and onMoved runs only the base behaviour.
     */
    private ItemTouchListener mListener;
    private BayMaxItemTouchHelper.DrgType mDragType = BayMaxItemTouchHelper.DrgType.DRAG_TYPE_DEFAULT;

    public BayMaxItemCallBack(ItemTouchListener listener) {
        this.mListener = listener;
    }

    @Override
    public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (mListener != null) {
            // Both holders are cast, so every item in the list must use a BaymaxViewHolder or this
            // throws ClassCastException.
            return mListener.onMove(recyclerView, (BaymaxViewHolder) source, (BaymaxViewHolder) target);
        }
        return false;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        if (mListener != null) {
            mListener.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        }
    }

    public void setDragType(BayMaxItemTouchHelper.DrgType dragType) {
        this.mDragType = dragType;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With DRAG_TYPE_DEFAULT this returns false, so dragging starts only when code calls
        // startDrag, as the view holder's touch handle does.
        return this.mDragType == BayMaxItemTouchHelper.DrgType.DRG_TYPE_LONGPRESS;
    }

    public interface ItemTouchListener {

        boolean onMove(RecyclerView recyclerView, BaymaxViewHolder source, BaymaxViewHolder target);

        void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y);
    }

}
