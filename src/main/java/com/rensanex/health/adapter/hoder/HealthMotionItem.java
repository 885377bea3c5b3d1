/*
 * Keeps the time and area text views of one list item, found by id in the item view.
 */
package com.rensanex.health.adapter.hoder;

import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.wrapper.vholder.BaymaxViewHolder;

public class HealthMotionItem extends BaymaxViewHolder {
    public TextView tv_time;
    public TextView tv_area;


    public HealthMotionItem(View itemView) {
        super(itemView);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        tv_area = (TextView) itemView.findViewById(R.id.tv_area);
    }

    /**
     * Returns 0 rather than a view id, like most holders here.
     */
    @Override
    public int getMenuId() {
        return 0;
    }
}
