/*
 * View holder for a list row with a title, a time and a content text. The constructor finds the
 * three views once by id and keeps them in public fields for the adapter to fill.
 */
package com.rensanex.health.adapter.hoder;

import android.view.View;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.wrapper.vholder.BaymaxViewHolder;

public class HealthHoder extends BaymaxViewHolder {
    public TextView title;
    public TextView time;
    public TextView content;

    public HealthHoder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        time = (TextView) itemView.findViewById(R.id.tv_time);
        content = (TextView) itemView.findViewById(R.id.tv_content);
    }

    @Override
    public int getMenuId() {
        return 0;
    }
}
