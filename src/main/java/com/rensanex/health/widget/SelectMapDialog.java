/*
 * Shows two map choices in a two-column grid and lets exactly one be marked selected at a time.
 * setData builds the list, the adapter and the grid, so it must run after construction and before
 * items can appear. Each item click marks only the clicked entry and records its index in
 * mPosition. The confirm button hands that index as a string to the inherited listener and then
 * closes the dialog.
 */
package com.rensanex.health.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.SelectMapDialogAdapter;
import com.rensanex.health.bean.MapBean;
import com.rensanex.health.wrapper.BayMaxWrapper;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;
import com.rensanex.health.wrapper.layoutmanager.LayoutManagerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地图弹窗
 */

public class SelectMapDialog extends BaseDialog {

    private RecyclerView mRecyclerView;
    private ViewGroup titleView;
    private TextView tv_sure;
    /**
     * Starts at 0 to match setData, which marks the first entry as selected.
     */
    private int mPosition;
    private SelectMapDialogAdapter adapter;
    /**
     * For example, clicking index 1 sets mPosition to 1, selects entry 1 and clears entry 0, then
     * redraws every row so only one row shows as selected.
     */
    private BayMaxBaseAdapter.OnItemClickListener itemClickListener = new BayMaxBaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            for (int i = 0; i < mapBeanList.size(); i++) {
                if (i == position) {
                    mPosition = position;
                    mapBeanList.get(i).setSelect(true);
                } else {
                    mapBeanList.get(i).setSelect(false);
                }
            }
            // A full refresh is used because two rows change, the newly selected one and the
            // previously selected one.
            adapter.notifyDataSetChanged();
        }
    };
    private List<MapBean> mapBeanList = new ArrayList<>();

    public SelectMapDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Without a content view or a live activity there is nothing to bind, so the views and
        // click handlers stay unset.
        if (contentView == null || activity == null || activity.get() == null) {
            return;
        }
        mRecyclerView = contentView.findViewById(R.id.recycler);
        tv_sure = contentView.findViewById(R.id.tv_sure);
        titleView = contentView.findViewById(R.id.title_layout);
        titleView.setBackgroundColor(activity.get().getResources().getColor(R.color.white));
        ((TextView) titleView.findViewById(R.id.tvtitle)).setText(activity.get().fitString(R.string.health_select_map));
        titleView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mListener != null) {
                        // The position is sent as text: with the second entry chosen, the first
                        // value is "1" and the second value is empty.
                        mListener.onValues(mPosition + "", "");
                    }
                    dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appends to the existing list on each call, and replaces the adapter that the click listener
     * refreshes.
     */
    public void setData() {
        MapBean bean = new MapBean();
        bean.setName(activity.get().fitString(R.string.gaode_map));
        bean.setSelect(true);
        mapBeanList.add(bean);
        MapBean bean1 = new MapBean();
        bean1.setName(activity.get().fitString(R.string.baidu_map));
        bean1.setSelect(false);
        mapBeanList.add(bean1);
        adapter = new SelectMapDialogAdapter(mapBeanList,activity.get());
        new BayMaxWrapper(activity.get(), mRecyclerView)
                .adapter(adapter)
                .layoutManager(LayoutManagerFactory.grid(activity.get(), 2))
                .itemClickListener(itemClickListener)
                .end();

    }

    @Override
    protected boolean attachToParent() {
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_dialog_selectdevice;
    }

    @Override
    protected ViewGroup getParentRoot() {
        return null;
    }

}
