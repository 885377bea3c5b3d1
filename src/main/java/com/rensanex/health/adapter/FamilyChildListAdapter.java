/*
 * Renders the member rows inside one family card, each with a name, an avatar and one of three
 * markers: the manager label, a watch icon or a remove button. The marker is chosen from the
 * member's user type and whether a wrist device is bound. Taps on the row body and the remove
 * button are registered here, but they are handled by whoever sets the item-child click listener,
 * which FamilyAdapter does.
 */
package com.rensanex.health.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.oblenex.star.cloudtalk.R;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanex.health.bean.netresult.FamilyListBean;

import java.util.List;

public class FamilyChildListAdapter extends BaseQuickAdapter<FamilyListBean.ObjectBean.MembersBean, BaseViewHolder> {

    /**
     * Fixed at construction, so a change in manager status needs a new adapter instance.
     */
    private final boolean mIsManager;

    public FamilyChildListAdapter(int layoutResId, List<FamilyListBean.ObjectBean.MembersBean> data, boolean isManager) {
        super(layoutResId, data);
        this.mIsManager = isManager;
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyListBean.ObjectBean.MembersBean item) {
        TextView tvName1;
        ImageView iv_user_big;
        ImageView iv_watch;
        TextView tv_manager;
        TextView tv_remove;
        tvName1 = helper.getView(R.id.tv_name);
        iv_user_big = helper.getView(R.id.iv_user);
        iv_watch = helper.getView(R.id.iv_watch);
        tv_manager = helper.getView(R.id.tv_manager);
        tv_remove = helper.getView(R.id.tv_remove);

        // Registering these ids routes their taps, with the row position, to the adapter's
        // OnItemChildClickListener.
        helper.addOnClickListener(R.id.ll_content);
        helper.addOnClickListener(R.id.tv_remove);

        // The name falls back to the phone number when the user name is empty; for a member with a
        // wrist device, a health record's name later overrides both.
        if (!TextUtils.isEmpty(item.getUserName())) {
            tvName1.setText(item.getUserName());
        } else {
            tvName1.setText(item.getPhoneNo());
        }
        // Cancelling any pending Glide request and resetting to the default icon first keeps a
        // recycled row from showing a previous member's avatar while loading or when no path
        // exists.
        Glide.clear(iv_user_big);
        iv_user_big.setImageResource(R.mipmap.health_icon_default);
        // The account image takes priority; the health-record image is only tried when the account
        // image path is empty.
        if (!TextUtils.isEmpty(item.getImgPath())) {
            Glide.with(mContext).load(item.getImgPath()).asBitmap().into(iv_user_big);
        } else {
            if(item.getHealth() != null) {
                if (!TextUtils.isEmpty(item.getHealth().getImgPath())) {
                    Glide.with(mContext).load(item.getHealth().getImgPath()).asBitmap().into(iv_user_big);
                }
            }
        }

        if (2 == item.getUserType()) {//管理员
            tv_manager.setVisibility(View.VISIBLE);
            iv_watch.setVisibility(View.GONE);
            tv_remove.setVisibility(View.GONE);
        } else {
            tv_manager.setVisibility(View.GONE);
            // A member with a bound wrist device shows the watch icon and no remove button, and
            // takes its display name from the health record when one is present.
            if (item.getWristDevice() != null) {
                final FamilyListBean.ObjectBean.MembersBean.Health health = item.getHealth();

                if (health != null) {
                    tvName1.setText(health.getName());
                }
                iv_watch.setVisibility(View.VISIBLE);
                tv_remove.setVisibility(View.GONE);
                tv_manager.setVisibility(View.GONE);
            } else {//手表没有绑定
                iv_watch.setVisibility(View.GONE);
                tv_manager.setVisibility(View.GONE);
                if(mIsManager){//成员只有管理者才可以删除用户
                    tv_remove.setVisibility(View.VISIBLE);
                }else{
                    tv_remove.setVisibility(View.GONE);
                }

            }
        }
    }
}
