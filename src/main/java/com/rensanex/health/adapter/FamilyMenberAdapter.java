/*
 * Lists the members of one family for the FamiMenber screen, showing name, avatar and a marker
 * chosen by role and watch binding. Unlike the nested list in family cards, the remove button
 * shows for every non-manager member without a wrist device, with no manager check. Its tap calls
 * FamiMenber.remove with the member id as a string. The IMEI view is hidden on every row.
 */
package com.rensanex.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.R;

import com.bumptech.glide.Glide;
import com.rensanex.health.activity.FamiMenber;
import com.rensanex.health.adapter.hoder.MenberItem;
import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import java.util.List;

public class FamilyMenberAdapter extends BayMaxBaseAdapter<FamilyListBean.ObjectBean.MembersBean, MenberItem> {

    /**
     * Host screen that receives remove requests from the rows.
     */
    private final FamiMenber mFamiMenber;

    public FamilyMenberAdapter(FamiMenber famiMenber, List<FamilyListBean.ObjectBean.MembersBean> data, Context mContext) {
        super(data, mContext);
        this.mFamiMenber = famiMenber;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_health_lefticonl;
    }

    @Override
    public void onBindViewHolder(MenberItem holder, int position) {
        super.onBindViewHolder(holder, position);
        final FamilyListBean.ObjectBean.MembersBean bean = recordList.get(position);
        // An empty user name clears the field, so a recycled row does not keep an old name.
        if (!TextUtils.isEmpty(bean.getUserName())) {
            holder.tv_name.setText(bean.getUserName());
        } else {
            holder.tv_name.setText("");
        }

        // An account image loads straight over whatever the view shows. Otherwise pending loads
        // are cancelled, the default icon is set, and the health-record image is tried.
        if (!TextUtils.isEmpty(bean.getImgPath())) {
            Glide.with(mContext).load(bean.getImgPath()).asBitmap().into(holder.iv_user);
        }else {
            Glide.clear(holder.iv_user);
            holder.iv_user.setImageResource(R.mipmap.health_icon_default);
            if(bean.getHealth() != null) {
                String imgPath = bean.getHealth().getImgPath();
                if (!TextUtils.isEmpty(imgPath)) {
                    Glide.with(mContext).load(imgPath).asBitmap().into(holder.iv_user);
                }
            }
        }

        // User type 2 shows only the manager label, so such a member never gets a remove button
        // here.
        if (2 == bean.getUserType()) {//管理员
            holder.tv_manager.setVisibility(View.VISIBLE);
            holder.iv_watch.setVisibility(View.GONE);
            holder.tv_remove.setVisibility(View.GONE);
        } else {
            holder.tv_manager.setVisibility(View.GONE);
            if (bean.getWristDevice() != null) {
                final FamilyListBean.ObjectBean.MembersBean.Health health = bean.getHealth();

                if (health != null) {
                    holder.tv_name.setText(health.getName());
                }
                holder.iv_watch.setVisibility(View.VISIBLE);
                holder.tv_remove.setVisibility(View.GONE);
                holder.tv_manager.setVisibility(View.GONE);
            } else {//手表没有绑定
                holder.iv_watch.setVisibility(View.GONE);
                holder.tv_manager.setVisibility(View.GONE);
                holder.tv_remove.setVisibility(View.VISIBLE);

            }
        }

        // A new listener capturing this row's bean is set on every bind, even when the button is
        // hidden.
        holder.tv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFamiMenber.remove(""+bean.getMemberId());
            }
        });
        holder.tv_imei.setVisibility(View.GONE);
    }
}
