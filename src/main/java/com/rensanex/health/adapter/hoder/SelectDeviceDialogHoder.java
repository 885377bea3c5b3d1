/*
 * Keeps two text views, an image and a RelativeLayout of one list item, found by id in the item
 * view.
 */
package com.rensanex.health.adapter.hoder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.wrapper.vholder.BaymaxViewHolder;

public class SelectDeviceDialogHoder extends BaymaxViewHolder {
    public TextView tvFamily;
    public TextView tvName;
    public ImageView ivSelected;
    public RelativeLayout rl_content;

    public SelectDeviceDialogHoder(View itemView) {
        super(itemView);
        // Field names differ from ids: tvFamily is bound to tv_title and tvName to tv_content.
        tvFamily = (TextView) itemView.findViewById(R.id.tv_title);
        tvName = (TextView) itemView.findViewById(R.id.tv_content);
        ivSelected = (ImageView) itemView.findViewById(R.id.iv_selected);
        rl_content = (RelativeLayout) itemView.findViewById(R.id.rl_content);
    }

    /**
     * Returns 0 rather than a view id.
     */
    @Override
    public int getMenuId() {
        return 0;
    }
}
