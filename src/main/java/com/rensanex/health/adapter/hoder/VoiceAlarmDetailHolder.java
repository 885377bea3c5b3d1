package com.rensanex.health.adapter.hoder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.wrapper.vholder.BaymaxViewHolder;

public class VoiceAlarmDetailHolder extends BaymaxViewHolder {
    public TextView tv;
    public ImageView iv;

    /**
     * A row of the repeat-day and sound lists: the name and the tick of a chosen row.
     */
    public VoiceAlarmDetailHolder(View itemView) {
        super(itemView);
        tv = (TextView) itemView.findViewById(R.id.tv);
        iv = (ImageView) itemView.findViewById(R.id.iv_select);
    }

    @Override
    public int getMenuId() {
        return 0;
    }
}
