/*
 * ItemTouchHelper that keeps its BayMaxItemCallBack, so a drag mode set here reaches the callback,
 * and exposes that mode to view holders.
 */
package com.rensanex.health.wrapper.itemtouchhelper;

import android.support.v7.widget.helper.ItemTouchHelper;

import com.rensanex.health.wrapper.itemtouchcallback.BayMaxItemCallBack;

/**
 * 封装的BayMax的ItemTouchHelper类 用来实现Item的滑动和拖拽
 */

public class BayMaxItemTouchHelper extends ItemTouchHelper {

    private DrgType mDragType = DrgType.DRAG_TYPE_DEFAULT;
    private BayMaxItemCallBack mCallBack;

    public BayMaxItemTouchHelper(BayMaxItemCallBack callback) {
        super(callback);
        this.mCallBack = callback;
    }

    public void setItemDragType(DrgType dragType) {
        if (this.mDragType == null) {
            return;
        }
        // The callback uses the type to turn long-press dragging on or off; the copy kept here is
        // what getDragType returns.
        mCallBack.setDragType(dragType);
        this.mDragType = dragType;
    }

    public DrgType getDragType() {
        return this.mDragType;
    }

    public enum DrgType {
        DRAG_TYPE_DEFAULT, DRG_TYPE_LONGPRESS
    }
}
