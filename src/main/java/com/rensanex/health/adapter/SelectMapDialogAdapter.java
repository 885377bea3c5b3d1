/*
 * Lists map choices in the device-selection row layout. Each row's tick and highlight come
 * straight from the bean's own select flag, so callers choose the selected rows by setting those
 * flags and refreshing.
 */
package com.rensanex.health.adapter;

import android.content.Context;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.hoder.SelectDeviceDialogHoder;
import com.rensanex.health.bean.MapBean;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import java.util.List;

public class SelectMapDialogAdapter extends BayMaxBaseAdapter<MapBean, SelectDeviceDialogHoder> {

    /**
     * Holds the list passed to the constructor; rows are read from it rather than from recordList.
     */
    private List<MapBean> mMapBeanList;

    public SelectMapDialogAdapter(List<MapBean> recordList, Context context) {
        super(recordList, context);
        mMapBeanList = recordList;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_health_dialog_selectdevice;
    }

    @Override
    public void onBindViewHolder(SelectDeviceDialogHoder holder, int position) {
        super.onBindViewHolder(holder, position);
        MapBean mapBean = mMapBeanList.get(position);
        // A null name is skipped, and the family caption is never touched here.
        if (mapBean.getName() != null) {
            holder.tvName.setText(mapBean.getName());
        }

        if (mapBean.isSelect()) {
            holder.ivSelected.setVisibility(View.VISIBLE);
            holder.rl_content.setSelected(true);
        } else {
            holder.ivSelected.setVisibility(View.GONE);
            holder.rl_content.setSelected(false);
        }
    }
}
