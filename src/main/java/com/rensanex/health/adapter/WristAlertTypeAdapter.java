/*
 * Lists alert types by name and styles each row from its select flag the same way the plain text
 * list does: red_button_press colour and enabled when selected, color_666666 and disabled
 * otherwise.
 */
package com.rensanex.health.adapter;

import android.content.Context;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.hoder.SimpleHolder;
import com.rensanex.health.bean.WristAlertTypeResultBean;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import java.util.List;

public class WristAlertTypeAdapter extends BayMaxBaseAdapter<WristAlertTypeResultBean.WristAlertType, SimpleHolder> {
    /**
     * The constructor's context, kept for resolving colours at bind time.
     */
    private Context mContext;

    public WristAlertTypeAdapter(List<WristAlertTypeResultBean.WristAlertType> recordList, Context context) {
        super(recordList, context);
        mContext = context;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_simple;
    }

    @Override
    public void onBindViewHolder(SimpleHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        WristAlertTypeResultBean.WristAlertType alertType = recordList.get(position);
        holder.tv.setText(alertType.getAlertName());

        // The colour and the enabled state are reset on every bind so a reused holder does not
        // keep another row's look.
        if (alertType.isSelect()) {
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.red_button_press));
            holder.tv.setEnabled(true);
        } else {
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            holder.tv.setEnabled(false);
        }
    }
}
