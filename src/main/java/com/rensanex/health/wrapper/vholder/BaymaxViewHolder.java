/*
 * View holder base that caches its root view and an optional anchor view found through getMenuId,
 * and uses that anchor as both a drag handle and a menu button. Attaching a BayMaxItemTouchHelper
 * in default drag mode wires the handle, and a touch-down then starts a drag only after
 * setDragEnable(true). Both click listeners read the item position from a view tag under
 * R.id.item_pos, so setPostionTag must run before any click.
 */
package com.rensanex.health.wrapper.vholder;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.itemtouchhelper.BayMaxItemTouchHelper;

/**
 * BayMax的ViewHolder封装 支持拖拽操作
 */

public abstract class BaymaxViewHolder extends RecyclerView.ViewHolder {

    private View itemView;
    private View menuView;
    private BayMaxItemTouchHelper mHelper;
    private boolean canItemDrag;

    public BaymaxViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        checkAnchorParams(itemView);
    }

    private void checkAnchorParams(View itemView) {
        int menuId = getMenuId();
        // A zero id means no anchor: menuView stays null, and the drag handle and menu click are
        // never wired.
        if (menuId != 0) {
            this.menuView = itemView.findViewById(menuId);
        } else {
            if (mHelper != null && mHelper.getDragType().ordinal() ==
                    BayMaxItemTouchHelper.DrgType.valueOf("DRAG_TYPE_DEFAULT").ordinal()) {
                throw new IllegalStateException("You must provid id of anchorview by overrid getMenuId in your ViewHolder when use ItemTouchHelper");
            }
        }
    }

    private void setDragTouchListener() {
        View.OnTouchListener mDragListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // canItemDrag is read at touch time, so setDragEnable may be called before or
                    // after the helper is attached; it starts false.
                    if (mHelper != null && canItemDrag) {
                        mHelper.startDrag(BaymaxViewHolder.this);
                    }
                }
                // Returning false leaves the event unconsumed, so the view's other touch and click
                // handling still runs.
                return false;
            }
        };

        if (menuView != null && mHelper != null) {
            // In long-press mode no handle is set; the callback's isLongPressDragEnabled lets
            // ItemTouchHelper start drags instead.
            if (mHelper.getDragType() == BayMaxItemTouchHelper.DrgType.DRAG_TYPE_DEFAULT) {
                menuView.setOnTouchListener(mDragListener);
            }
        }
    }

    public void setOnItemClickListener(final BayMaxBaseAdapter.OnItemClickListener listener) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no position tag was set, getTag returns null and the unboxing cast throws
                // NullPointerException.
                int itemPos = (int) v.getTag(R.id.item_pos);
                if (listener != null) {
                    listener.onItemClick(itemPos);
                }
            }
        });
    }

    public void setItmTouchHelper(BayMaxItemTouchHelper helper) {
        this.mHelper = helper;
        setDragTouchListener();
    }

    public void setPostionTag(int i) {
        // Both views carry the same position, so either click listener reports the same index.
        itemView.setTag(R.id.item_pos, i);
        if (menuView != null) {
            menuView.setTag(R.id.item_pos, i);
        }
    }

    public void setOnMenuClickLsistener(final BayMaxBaseAdapter.OnMenuClickListener listener) {
        if (menuView != null) {
            menuView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag(R.id.item_pos);
                    // A null listener throws NullPointerException here when the menu is clicked.
                    listener.onMenuClick(position);
                }
            });
        }
    }

    public abstract int getMenuId();

    public void setDragEnable(boolean canItemDrag) {
        this.canItemDrag = canItemDrag;
    }

    public View getView() {
        return this.itemView;
    }
}
