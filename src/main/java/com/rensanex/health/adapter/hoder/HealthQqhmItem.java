/*
 * Keeps the name, phone and sos text views and the iv_next image of one list item, each found by
 * id in the item view.
 */
package com.rensanex.health.adapter.hoder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.wrapper.vholder.BaymaxViewHolder;

public class HealthQqhmItem extends BaymaxViewHolder {
    public ImageView iv_next;
    public TextView tv_phone;
    public TextView tv_name;
    public TextView tv_sos;

    public HealthQqhmItem(View itemView) {
        super(itemView);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        iv_next = (ImageView) itemView.findViewById(R.id.iv_next);
        tv_sos = (TextView) itemView.findViewById(R.id.tv_sos);
        tv_phone = (TextView) itemView.findViewById(R.id.tv_phone);

    }

    /**
     * Unlike the other holders here, which return 0, this one returns the id of the iv_next image.
     */
    @Override
    public int getMenuId() {
        return R.id.iv_next;
    }
}
