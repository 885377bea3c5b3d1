/*
 * Keeps a text view and a choice image of one list item, found by id in the item view.
 */
package com.rensanex.health.adapter.hoder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.wrapper.vholder.BaymaxViewHolder;

public class MedicalItem extends BaymaxViewHolder {
    public ImageView iv_choise;
    public TextView tv_content;
    public MedicalItem(View itemView) {
        super(itemView);
        // The field iv_choise is bound to the view with id iv_choice.
        iv_choise= (ImageView) itemView.findViewById(R.id.iv_choice);
        tv_content= (TextView) itemView.findViewById(R.id.tv_content);
    }

    @Override
    public int getMenuId() {
        return 0;
    }
}
