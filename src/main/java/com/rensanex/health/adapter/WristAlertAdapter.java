/*
 * Lists wrist alerts with their name and a time line whose format depends on the alert type, and
 * lets a caller remove a row by index.
 */
package com.rensanex.health.adapter;

import android.content.Context;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.DateUtils;

import com.rensanex.health.adapter.hoder.VoiceAlarmHolder;
import com.rensanex.health.bean.WristAlertBean;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WristAlertAdapter extends BayMaxBaseAdapter<WristAlertBean, VoiceAlarmHolder> {

    public WristAlertAdapter(List<WristAlertBean> recordList, Context context) {
        super(recordList, context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_health_wrist_alert;
    }

    @Override
    public void onBindViewHolder(VoiceAlarmHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        WristAlertBean bean = recordList.get(position);
        holder.tv_action.setText(bean.getName());
        int alertType = bean.getAlertType();
        Date date = bean.getDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Hour and minute are zero-padded to two digits. For example, 7:05 becomes "07" and "05",
        // giving "07:05, " followed by the repeat text for a repeating alert.
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        if (hour.length() == 1) hour = "0" + hour;
        if (minute.length() == 1) minute = "0" + minute;

        // 0: repeating alert, 1: one-time alert
        String time = "";
        if (alertType == 0) {
            time = hour + ":" + minute + ", " + bean.getRepeatString();
        } else if (alertType == 1) {
            // A one-time alert shows the full date and time instead. Any other type leaves the
            // time line empty.
            time = DateUtils.format(bean.getDate(), "yyyy年MM月dd日 HH:mm");
        }
        holder.tv_time.setText(time);
    }

    /**
     * Removes the row from the backing list and refreshes all rows. The index must lie within the
     * list, or List.remove throws.
     */
    public void deletePos(int position) {
        recordList.remove(position);
        notifyDataSetChanged();
    }
}
