/*
 * Shows a list of named sound options with a tick beside each one whose select flag is set;
 * several rows can show a tick if several flags are set.
 */
package com.rensanex.health.adapter;

import android.content.Context;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.hoder.VoiceAlarmDetailHolder;
import com.rensanex.health.bean.SimpleBean;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import java.util.List;

public class WristAlertSoundAdapter extends BayMaxBaseAdapter<SimpleBean, VoiceAlarmDetailHolder> {
    public WristAlertSoundAdapter(List<SimpleBean> recordList, Context context) {
        super(recordList, context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_health_wrist_alert_time;
    }

    @Override
    public void onBindViewHolder(VoiceAlarmDetailHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SimpleBean alarmDetailBean = recordList.get(position);
        holder.tv.setText(alarmDetailBean.getName());
        // INVISIBLE rather than GONE keeps the tick's space in the row. Both states are bound
        // because holders are reused.
        holder.iv.setVisibility(alarmDetailBean.isSelect() ? View.VISIBLE : View.INVISIBLE);
    }
}
