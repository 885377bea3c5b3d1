/*
 * Shows alert time entries as text, with a tick for each entry whose select flag is set, using the
 * same row layout and holder as the sound list.
 */
package com.rensanex.health.adapter;

import android.content.Context;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.hoder.VoiceAlarmDetailHolder;
import com.rensanex.health.bean.VoiceAlarmDetailBean;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import java.util.List;

public class WristAlertTimeAdapter extends BayMaxBaseAdapter<VoiceAlarmDetailBean, VoiceAlarmDetailHolder> {
    public WristAlertTimeAdapter(List<VoiceAlarmDetailBean> recordList, Context context) {
        super(recordList, context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_health_wrist_alert_time;
    }

    @Override
    public void onBindViewHolder(VoiceAlarmDetailHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        VoiceAlarmDetailBean alarmDetailBean = recordList.get(position);
        holder.tv.setText(alarmDetailBean.getTime());
        // The unticked icon is made INVISIBLE, not GONE, so it still takes up its space in the
        // row. Both states are bound because holders are reused.
        holder.iv.setVisibility(alarmDetailBean.isSelect() ? View.VISIBLE : View.INVISIBLE);
    }
}
