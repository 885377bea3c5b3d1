/*
 * Wraps a RecyclerView so callers can configure it through chained calls. The constructor sets a
 * default vertical linear layout and a cyan one-dp line decoration, and later calls can replace or
 * extend these. Settings given before an adapter exists are held in fields and applied when
 * adapter() is called. Settings given afterwards go straight to the current adapter, so the result
 * does not depend on call order. end() only checks that a layout manager was set.
 */
package com.rensanex.health.wrapper;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.itemdecoration.LineDecoration;
import com.rensanex.health.wrapper.itemtouchhelper.BayMaxItemTouchHelper;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;

/**
 * @desc 用于客户端封装RecyclerView,设置LayoutManager，ItemDecoration，Adapter，ItemTouchHelper等。
 *
 */
public class BayMaxWrapper {

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private BayMaxBaseAdapter adapter;
    /**
     * Holds only the default line or the decoration most recently passed to itemDecoration(). This
     * is the one removeItemDecoration() removes.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Stored even before an adapter exists, so adapter() can attach it later.
     */
    private BayMaxItemTouchHelper mHelper;
    private BayMaxItemTouchHelper.DrgType dragType;
    private BayMaxBaseAdapter.OnItemClickListener itemClickListener;
    private BayMaxBaseAdapter.OnMenuClickListener menuClickListener;
    /**
     * Defaults to false, and adapter() passes this value to every adapter it receives.
     */
    private boolean itemDragEnable;

    public BayMaxWrapper(Context context, RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        defaultInitialization(context);//一些必要的初始化工作
    }

    /**
     * 默认的初始化
     *
     * @param context
     */
    private void defaultInitialization(Context context) {
        if (context != null) {
            // With a null context no layout manager is set, so end() throws unless
            // layoutManager() is called later.
            layoutManager = LayoutManagerFactory.linear(context, LayoutManagerFactory.TYPE_LINEAR_VERTICAL_ORDER);
            mRecyclerView.setLayoutManager(layoutManager);
        }
        // Runs whatever the context, so the default divider is added even when no default layout
        // manager was set.
        itemDecoration = LineDecoration.create(context, 1).color(Color.CYAN);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * 给RecyclerView设置适配器，并把已设置的ItemTouchHelper、点击事件和拖动开关应用到该Adapter上。
     *
     * @param adapter
     * @return
     */
    public BayMaxWrapper adapter(BayMaxBaseAdapter adapter) {
        if (adapter != null) {
            mRecyclerView.setAdapter(adapter);
            this.adapter = adapter;
            // Re-runs itemTouchHelper() so a helper stored before any adapter existed is now
            // attached to the RecyclerView and given to this adapter.
            if (mHelper != null) this.itemTouchHelper(mHelper);
            if (itemClickListener != null) adapter.setOnItemClickListener(itemClickListener);
            if (menuClickListener != null) adapter.setMenuClickListener(menuClickListener);
            // Pushed unconditionally, so a new adapter gets an explicit false when drag was never
            // enabled.
            adapter.setItemDragEnable(itemDragEnable);
        }
        return this;
    }


    /**
     * 设置ItemDecoration
     *
     * @return
     */
    public BayMaxWrapper itemDecoration(RecyclerView.ItemDecoration decoration) {
        if (decoration != null) {
            this.itemDecoration = decoration;
            // Adds the decoration without removing the default line. Call removeItemDecoration()
            // first to replace the line.
            mRecyclerView.addItemDecoration(decoration);
        }
        return this;
    }

    /**
     * 移除ItemDecoration
     *
     * @return
     */
    public BayMaxWrapper removeItemDecoration() {
        // Removes only the tracked decoration and does not clear the field. Any other added
        // decorations stay attached.
        mRecyclerView.removeItemDecoration(itemDecoration);
        return this;
    }

    /**
     * 设置LayoutManager
     *
     * @param layoutManager
     * @return
     */
    public BayMaxWrapper layoutManager(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager != null) {
            this.layoutManager = layoutManager;
            mRecyclerView.setLayoutManager(layoutManager);
        }
        return this;
    }


    /**
     * 设置ItemitemTouchHelper
     *
     * @param helper
     * @return
     */
    public BayMaxWrapper itemTouchHelper(BayMaxItemTouchHelper helper) {
        this.mHelper = helper;
        // Attaching waits for an adapter, because the adapter must also receive the helper.
        if (helper != null && adapter != null) {
            helper.attachToRecyclerView(mRecyclerView);//附加到RecyclerView
            adapter.setItemTouchHelper(helper);
        }
        // Runs whether or not an adapter exists, so a drag type set earlier reaches a helper that
        // is supplied later.
        if (dragType != null && mHelper != null) mHelper.setItemDragType(dragType);
        return this;
    }

    public BayMaxWrapper dragType(BayMaxItemTouchHelper.DrgType dragType) {
        this.dragType = dragType;
        // Until a helper is set, the type is only stored, and itemTouchHelper() applies it later.
        if (mHelper != null) mHelper.setItemDragType(this.dragType);
        return this;
    }


    public BayMaxWrapper itemClickListener(BayMaxBaseAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        // With no adapter yet, adapter() applies the stored listener instead.
        if (adapter != null) adapter.setOnItemClickListener(itemClickListener);
        return this;
    }

    public BayMaxWrapper menuClickLsistener(BayMaxBaseAdapter.OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
        if (adapter != null) adapter.setMenuClickListener(menuClickListener);
        return this;
    }

    public void end() {
        // Only a validation step with no other effect. It fails when the context was null and
        // layoutManager() was never given a non-null manager.
        if (layoutManager == null)
            throw new IllegalStateException("You must provide a LayoutManager for RecyclerView!");
    }

    public BayMaxWrapper itemDragEnable(boolean enable) {
        itemDragEnable = enable;
        // Stored so a later adapter() call applies it; an existing adapter also updates its
        // created holders.
        if (adapter != null) adapter.setItemDragEnable(enable);
        return this;
    }
}
