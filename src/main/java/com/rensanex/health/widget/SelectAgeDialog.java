/*
 * Bottom dialog that lists age options in a three-column grid. Tapping a cell records its position
 * and marks it checked in the adapter. The confirm button passes the recorded position to the
 * listener given through setItemClickListener, without dismissing the dialog itself, while the
 * back icon dismisses. The constructors wire the title and buttons, and setData must follow to
 * fill the grid.
 */
package com.rensanex.health.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.SelectAgeDialogAdapter;
import com.rensanex.health.adapter.decoration.GriItemDec;
import com.rensanex.health.bean.HealthAgeBean;
import com.rensanex.health.wrapper.BayMaxWrapper;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;

import java.util.List;

/**
 * 健康手表选择年龄框
 */

public class SelectAgeDialog extends BottomDialog {
    private ViewGroup titleView;
    private TextView tvSure;

    private RecyclerView mRecyclerView;
    private SelectAgeDialogAdapter adapter;
    private BayMaxBaseAdapter.OnItemClickListener itemClickListener;

    public SelectAgeDialog(Context context) {
        super(context);
        init();
    }

    public SelectAgeDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected SelectAgeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Skips all setup when the content view or host activity is absent, which leaves the buttons
     * unwired and mRecyclerView null.
     */
    private void init() {
        if (contentView == null || activity == null || activity.get() == null) {
            return;
        }
        mRecyclerView = contentView.findViewById(R.id.recycler);

        titleView = (ViewGroup) contentView.findViewById(R.id.title_layout);
        ((TextView) titleView.findViewById(R.id.tvtitle)).setText(activity.get().fitString(R.string.health_select_age));
        titleView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        tvSure = contentView.findViewById(R.id.tv_sure);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(selectedPos);
                }
            }
        });
    }

    /**
     * Starts at 0, so confirming before any tap reports the first position.
     */
    private int selectedPos;

    /**
     * Each call builds a new adapter and configures the recycler again. activity.get() is passed
     * straight on, so the host activity must still be present.
     */
    public void setData(List<HealthAgeBean> loginBeanList) {
        adapter = new SelectAgeDialogAdapter(loginBeanList, activity.get());
        new BayMaxWrapper(activity.get(), mRecyclerView)
                .adapter(adapter)
                .layoutManager(LayoutManagerFactory.grid(activity.get(), 3))
                .itemClickListener(new BayMaxBaseAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        selectedPos = position;
                        adapter.setCHecked(position);
                    }
                })
                .itemDecoration(new GriItemDec(getContext()))
                .end();
    }


    @Override
    protected boolean attachToParent() {
        return false;
    }

    @Override
    protected ViewGroup getParentRoot() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_dialog_selectdevice;
    }

    public void setItemClickListener(BayMaxBaseAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
