/*
 * Lists location records, each showing its address and the clock part of its location time.
 * refresh copies the given records into the existing list, treating null as empty, and redraws
 * every row.
 */
package com.rensanex.health.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.hoder.HealthMotionItem;
import com.rensanex.health.bean.netresult.LocationBeans;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import java.util.List;

public class HealthMotionAdapter extends BayMaxBaseAdapter<LocationBeans.ObjectBean.LocationBean, HealthMotionItem> {

    public HealthMotionAdapter(List<LocationBeans.ObjectBean.LocationBean> data, Context mContext) {
        super(data, mContext);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_health_hdgj;
    }

    @Override
    public void onBindViewHolder(HealthMotionItem holder, int position) {
        super.onBindViewHolder(holder, position);
        LocationBeans.ObjectBean.LocationBean locationBean = recordList.get(position);
        String address = locationBean.getAddress();
        if (!TextUtils.isEmpty(address))
            holder.tv_area.setText(address);
        // The location time is split on spaces and its second part is taken, so it must contain a
        // space between the date and the time.
        String time = locationBean.getLocationTime().split(" ")[1];
        if (!TextUtils.isEmpty(time))
            holder.tv_time.setText(time);

    }

    @Override
    public void refresh(List<LocationBeans.ObjectBean.LocationBean> locationBeans) {
        // The list is cleared and refilled in place rather than replaced by the given list.
        recordList.clear();
        if(locationBeans != null) {
            recordList.addAll(locationBeans);
        }
        notifyDataSetChanged();
    }
}
