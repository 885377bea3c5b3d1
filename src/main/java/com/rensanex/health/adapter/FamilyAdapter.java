/*
 * Binds one card per family, each holding a nested member list rendered by FamilyChildListAdapter.
 * The card compares the family's manager id with the "health_userId" preference to decide whether
 * the viewer manages it. That result sets the visibility of the edit, delete and add controls and
 * is passed to the nested adapter. Clicks on those controls and on member rows go back to the
 * FamillyMana screen, which performs the delete, add and remove actions, or to an edit listener
 * set from outside. removeItem drops a family card by position.
 */
package com.rensanex.health.adapter;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.com.oblenex.star.cloudtalk.R;
import cn.com.oblenex.star.cloudtalk.utils.SharedPreferencesTool;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rensanex.health.activity.FamillyMana;
import com.rensanex.health.activity.MyUserInfoActivity;
import com.rensanex.health.activity.UpdateMenberInfoActivity;
import com.rensanex.health.adapter.hoder.FamilyItem;
import com.rensanex.health.bean.FamilyItemBean;
import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FamilyAdapter extends BayMaxBaseAdapter<FamilyItemBean, FamilyItem> {

    /**
     * Host screen, which is also the Context for the nested layout managers and for the intents
     * started from member clicks.
     */
    private FamillyMana famillyMana;
    /**
     * Passed unchanged to the member editor intent as community_id; mUserId goes the same way as
     * extra_userid and plays no part in the manager check.
     */
    private String mCommunityId;
    private String mUserId;

    public FamilyAdapter(List<FamilyItemBean> recordList, FamillyMana famillyMana,String communityId,String userId) {
        super(recordList, famillyMana);
        this.famillyMana = famillyMana;
        mCommunityId = communityId;
        mUserId = userId;
    }

    @Override
    public FamilyItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_health_family;
    }

    /**
     * A new LinearLayoutManager and FamilyChildListAdapter are created on every bind, so the
     * nested list always reflects the current bean's members and the isManager value computed
     * here.
     */
    @Override
    public void onBindViewHolder(final FamilyItem holder, final int position) {
        super.onBindViewHolder(holder, position);
        final FamilyItemBean bean = recordList.get(position);
        String adminId = bean.getManager();
        // The manager check uses the stored login id, not mUserId; when nothing is stored, the
        // empty default string is compared.
        String userId = SharedPreferencesTool.getString("health_userId", "");
        final boolean isManager = adminId.equals(userId);//我是管理者，则可以编辑删除，否则隐藏
        if(isManager){
            holder.tvEdit.setVisibility(View.VISIBLE);
            holder.tv_delete.setVisibility(View.VISIBLE);
            holder.tv_add.setVisibility(View.VISIBLE);
        }else{
            holder.tvEdit.setVisibility(View.GONE);
            holder.tv_delete.setVisibility(View.GONE);
            holder.tv_add.setVisibility(View.GONE);
        }
        // An empty family name leaves the name view as it was, so a recycled holder keeps its
        // previous text.
        if (!TextUtils.isEmpty(bean.getFname())) {
            holder.tvName.setText(bean.getFname());
        }
        final List<FamilyListBean.ObjectBean.MembersBean> menbers = bean.getMenbers();

        holder.recyclerView.setLayoutManager(new LinearLayoutManager(famillyMana));
        FamilyChildListAdapter childListAdapter = new FamilyChildListAdapter(R.layout.item_family_child, menbers,isManager);
        holder.recyclerView.setAdapter(childListAdapter);
        // The edit, delete and add handlers are attached only when the family has at least one
        // member; for a null or empty list this bind sets no listener on those buttons.
        if (menbers != null) {
            int size = menbers.size();
            if (size > 0) {
                holder.tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card's adapter position is stored in the view's item_pos tag, so the
                        // external edit listener can read which family was tapped. It is read at
                        // click time, so it stays correct after earlier cards are removed.
                        v.setTag(R.id.item_pos,holder.getAdapterPosition());
                        if (editClickListener != null) {
                            editClickListener.onClick(v);
                        }
                    }
                });
                holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the live adapter position rather than the bind-time position, so
                        // deleting after other cards have been removed still targets the right
                        // family.
                        famillyMana.detele(holder.getAdapterPosition());
                    }
                });
                holder.tv_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        famillyMana.addPerson(holder.getAdapterPosition());
                    }
                });
            }
        }
        // The position given here is the member's index in menbers, not the family card's
        // position.
        childListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(menbers == null){
                    return;
                }
                final FamilyListBean.ObjectBean.MembersBean membersBean = menbers.get(position);
                if(view.getId() == R.id.ll_content){
                    // Members without a wrist device or health record open the plain user info
                    // screen. Members with both open the health member editor.
                    if(membersBean.getWristDevice() == null || membersBean.getHealth() == null) {
                        String imgPath = membersBean.getImgPath();
                        String userName = membersBean.getUserName();
                        String phoneNo = membersBean.getPhoneNo();
                        Intent intent = new Intent(famillyMana, MyUserInfoActivity.class);
                        intent.putExtra("string_title_extra",famillyMana.getResources().getString(R.string.user_info));
                        intent.putExtra("phoneNo", phoneNo);
                        intent.putExtra("userName", userName);
                        intent.putExtra("ImgPath", imgPath);
                        intent.putExtra("userId", membersBean.getUserId());
                        famillyMana.startActivity(intent);
                    }else{
                        // Opens the member editor with the outer family's name and with isManager
                        // as extra_editable; sex and the extra_usertype_infam user type are sent
                        // as strings via "" concatenation, while page_type and extra_type stay
                        // numeric.
                        famillyMana.startActivity(new Intent(famillyMana, UpdateMenberInfoActivity.class)
                                .putExtra("page_type", membersBean.getUserType())
                                .putExtra("community_id", mCommunityId)
                                .putExtra("device_id", membersBean.getWristDevice().getDeviceId())
                                .putExtra("extra_userid", mUserId)
                                .putExtra("extra_family_id", membersBean.getFamilyId())
                                .putExtra("extra_family_name", bean.getFname())
                                .putExtra("extra_type", membersBean.getUserType())
                                .putExtra("user_name", membersBean.getHealth().getName())
                                .putExtra("extra_age", membersBean.getHealth().getAge())
                                .putExtra("extra_sex", "" + membersBean.getHealth().getSex())
                                .putExtra("extra_history", membersBean.getHealth().getMedicalHistory())
                                .putExtra("extra_imgpath", membersBean.getHealth().getImgPath())
                                .putExtra("extra_usertype_infam", "" + membersBean.getUserType())
                                .putExtra("extra_blood_type", membersBean.getHealth().getBloodType())
                                .putExtra("extra_editable", isManager));
                    }

                }else if(view.getId() == R.id.tv_remove){
                    // The member id is sent as a string alongside the family id so the host screen
                    // can remove that member from that family.
                    famillyMana.remove(membersBean.getFamilyId(), "" + membersBean.getMemberId());
                }
            }
        });
    }

    /**
     * Index i is one-based, so the member used is menbers.get(i - 1). When both an account image
     * and a health image exist, both requests target the same view and the health image is
     * requested last.
     */
    private void setImage(int i, CircleImageView iv_user_big, List<FamilyListBean.ObjectBean.MembersBean> menbers) {
        FamilyListBean.ObjectBean.MembersBean item = menbers.get(i - 1);
        if (item == null) {
            return;
        }
        String ImgPath = item.getImgPath();
        if (!TextUtils.isEmpty(ImgPath)) {
            Glide.with(mContext).load(ImgPath).asBitmap().into(iv_user_big);
        }
        if(item.getHealth() != null) {
            if (!TextUtils.isEmpty(item.getHealth().getImgPath())) {
                Glide.with(mContext).load(item.getHealth().getImgPath()).asBitmap().into(iv_user_big);
            }
        }
    }

    /**
     * May stay null; edit taps are then ignored.
     */
    public View.OnClickListener editClickListener;

    public void setEditClickListener(View.OnClickListener l) {
        editClickListener = l;
    }

    /**
     * Positions at or past the end of the list are ignored; notifyItemRemoved animates just this
     * card instead of redrawing the whole list.
     */
    public void removeItem(int position) {
        if (position >= recordList.size()) return;
        recordList.remove(position);
        notifyItemRemoved(position);
    }
}
