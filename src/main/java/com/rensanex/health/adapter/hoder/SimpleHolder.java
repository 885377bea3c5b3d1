/*
 * Keeps one text view and one RelativeLayout of a list item, found by the ids tv and view in the
 * item view.
 */
package com.rensanex.health.adapter.hoder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.wrapper.vholder.BaymaxViewHolder;

public class SimpleHolder extends BaymaxViewHolder {
    public RelativeLayout view;
    public TextView tv;

    public SimpleHolder(View itemView) {
        super(itemView);
        tv = (TextView) itemView.findViewById(R.id.tv);
        // The field named view is this RelativeLayout, not the holder's itemView.
        view = (RelativeLayout) itemView.findViewById(R.id.view);

    }

    @Override
    public int getMenuId() {
        return 0;
    }
}
