/*
 * Keeps the content text view and choice image of one list item, found by id in the item view.
 */
package com.rensanex.health.adapter.hoder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.wrapper.vholder.BaymaxViewHolder;

public class SelectFamilyItem extends BaymaxViewHolder {
    public TextView tv_content;
    public ImageView iv_choice;
    public SelectFamilyItem(View itemView) {
        super(itemView);
        tv_content= (TextView) itemView.findViewById(R.id.tv_content);
        iv_choice= (ImageView) itemView.findViewById(R.id.iv_choice);
    }

    /**
     * Returns 0 rather than a view id, unlike HealthQqhmItem.
     */
    @Override
    public int getMenuId() {
        return 0;
    }
}
