/*
 * Lists age choices in the device-selection row layout and highlights the single row at checkPos;
 * setCHecked moves the highlight and getCheckPos returns the item under it.
 */
package com.rensanex.health.adapter;

import android.content.Context;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.hoder.SelectDeviceDialogHoder;
import com.rensanex.health.bean.HealthAgeBean;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import java.util.List;

public class SelectAgeDialogAdapter extends BayMaxBaseAdapter<HealthAgeBean, SelectDeviceDialogHoder> {

    /**
     * Defaults to 0, so the first row is shown checked before setCHecked is ever called.
     */
    private int checkPos;

    public SelectAgeDialogAdapter(List<HealthAgeBean> recordList, Context context) {
        super(recordList, context);
    }

    public void setCHecked(int pos) {
        this.checkPos = pos;
        notifyDataSetChanged();
    }

    public HealthAgeBean getCheckPos() {
        return getItem(checkPos);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_health_dialog_selectdevice;
    }

    @Override
    public void onBindViewHolder(SelectDeviceDialogHoder holder, int position) {
        super.onBindViewHolder(holder, position);
        HealthAgeBean age = recordList.get(position);
        // The family caption in this holder, which is shared with the device dialog, is not used
        // for ages, so it is removed from the layout.
        holder.tvFamily.setVisibility(View.GONE);
        holder.ivSelected.setVisibility(checkPos == position ? View.VISIBLE : View.GONE);
        holder.tvName.setText(age.getAge());
        holder.tvName.setSelected(checkPos == position);
        holder.rl_content.setSelected(checkPos == position);
    }
}
