/*
 * Keeps the views of one member list item, each looked up once by the id of the same name in the
 * item view: a circular user image, name and imei texts, more, select and watch images, a manager
 * text, a remove text, and a title row with its text.
 */
package com.rensanex.health.adapter.hoder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.rensanex.health.wrapper.vholder.BaymaxViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

public class MenberItem extends BaymaxViewHolder {
    public TextView tv_name;
    public TextView tv_imei;
    public ImageView iv_more;
    public ImageView iv_select;
    public TextView tv_manager;
    public RelativeLayout rl_title;
    public TextView tv_title;
    public ImageView iv_watch;
    public TextView tv_remove;
    public RelativeLayout rl_nameinfo;
    public CircleImageView iv_user;

    public MenberItem(View itemView) {
        super(itemView);
        // Each lookup yields null when the layout lacks that id, and the cast keeps the null, so a
        // field is usable only if its id exists in the inflated layout.
        iv_user = (CircleImageView) itemView.findViewById(R.id.iv_user);
        rl_nameinfo = (RelativeLayout) itemView.findViewById(R.id.rl_nameinfo);
        tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        tv_imei = (TextView) itemView.findViewById(R.id.tv_imei);
        iv_more = (ImageView) itemView.findViewById(R.id.iv_more);
        iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
        tv_manager = (TextView) itemView.findViewById(R.id.tv_manager);
        rl_title = (RelativeLayout) itemView.findViewById(R.id.rl_title);
        tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        iv_watch = (ImageView) itemView.findViewById(R.id.iv_watch);
        tv_remove = (TextView) itemView.findViewById(R.id.tv_remove);
    }

    @Override
    public int getMenuId() {
        return 0;
    }
}
