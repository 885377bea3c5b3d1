/*
 * Shows plain text rows whose look follows each bean's select flag: a selected row uses the
 * red_button_press colour and is enabled, and any other row uses color_666666 and is disabled.
 */
package com.rensanex.health.adapter;

import android.content.Context;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.adapter.hoder.SimpleHolder;
import com.rensanex.health.bean.SimpleBean;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import java.util.List;

public class SimpleAdapter extends BayMaxBaseAdapter<SimpleBean, SimpleHolder> {
    /**
     * The constructor's context, kept for resolving colours while binding.
     */
    private Context mContext;

    public SimpleAdapter(List<SimpleBean> recordList, Context context) {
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
        SimpleBean simpleBean = recordList.get(position);
        holder.tv.setText(simpleBean.getName());

        // Both the colour and the enabled state are set on every bind because holders are reused
        // across rows.
        if (simpleBean.isSelect()) {
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.red_button_press));
            holder.tv.setEnabled(true);
        } else {
            holder.tv.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            holder.tv.setEnabled(false);
        }
    }
}
