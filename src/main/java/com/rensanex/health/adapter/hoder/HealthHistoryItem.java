/*
 * View holder for one row of the health history list. The constructor finds four text views of the
 * row layout by id once and keeps them in public fields, so the adapter can fill them for each
 * reading without searching again.
 */
package com.rensanex.health.adapter.hoder;

import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.wrapper.vholder.BaymaxViewHolder;

public class HealthHistoryItem extends BaymaxViewHolder {
    public TextView tv_title;
    public TextView tv_count;
    public TextView tv_time;
    public TextView tvStatus;

    /**
     * tv_title is the date header, shown only on the first reading of a day.
     */
    public HealthHistoryItem(View itemView) {
        // The base constructor must run first. The lookups below then cache the row's views.
        super(itemView);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        tv_count = (TextView) itemView.findViewById(R.id.tv_count);
        tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        // The status text has the id tv_status, and the adapter writes each reading's state into
        // it.
        tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
    }

    @Override
    public int getMenuId() {
        return 0;
    }
}
