/*
 * Holds the views of one family list item, each looked up once by id from the inflated item view
 * so binding code can set them directly. There are two rows of three circular images, each row in
 * its own RelativeLayout, plus a name, an edit image, delete and add texts, a CirCleMore view and
 * a nested RecyclerView.
 */
package com.rensanex.health.adapter.hoder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.widget.CirCleMore;
import com.rensanex.health.wrapper.vholder.BaymaxViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class FamilyItem extends BaymaxViewHolder {
    public CircleImageView icon3;
    public TextView tv_delete;
    public CircleImageView icon13;
    public RecyclerView recyclerView;
    public RelativeLayout rl_icon_case2;
    public RelativeLayout rl_icon_case1;
    public CircleImageView icon1;
    public CirCleMore iconMore;
    public CircleImageView icon2;
    public TextView tvName;
    public CircleImageView icon12;
    public CircleImageView icon11;
    public ImageView tvEdit;
    public TextView tv_add;

    public FamilyItem(View itemView) {
        super(itemView);
        // findViewById gives null for an id missing from the layout, and the cast passes null
        // through, so any field here can be null.
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        icon1 = (CircleImageView) itemView.findViewById(R.id.icon_case1_1);
        icon2 = (CircleImageView) itemView.findViewById(R.id.icon_case1_2);
        icon3 = (CircleImageView) itemView.findViewById(R.id.icon_case1_3);
        // icon1 to icon3 come from the icon_case1 ids and icon11 to icon13 from the icon_case2
        // ids.
        icon11 = (CircleImageView) itemView.findViewById(R.id.icon_case2_1);
        icon12 = (CircleImageView) itemView.findViewById(R.id.icon_case2_2);
        icon13 = (CircleImageView) itemView.findViewById(R.id.icon_case2_3);
        rl_icon_case1 = (RelativeLayout) itemView.findViewById(R.id.rl_icon_case1);
        rl_icon_case2 = (RelativeLayout) itemView.findViewById(R.id.rl_icon_case2);
        tvEdit = (ImageView) itemView.findViewById(R.id.iv_edit);
        iconMore = (CirCleMore) itemView.findViewById(R.id.icon_more);
        tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
        tv_add = (TextView) itemView.findViewById(R.id.tv_add);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
    }

    /**
     * Returns 0 rather than a view id, as most holders here do.
     */
    @Override
    public int getMenuId() {
        return 0;
    }
}
