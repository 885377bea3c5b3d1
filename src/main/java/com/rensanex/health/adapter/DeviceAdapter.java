/*
 * Shows family members grouped under family name headers, with each member's name, photo, watch
 * icon and IMEI. setFamilyList flattens the families into the adapter's recordList, and fitchIndex
 * records where each family starts. onBindViewHolder uses those positions to show a header only on
 * each family's first row. Header titles come from memberFamilyMap, keyed by the family id and
 * member id that fitchIndex writes onto every member.
 */
package com.rensanex.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.R;

import com.bumptech.glide.Glide;
import com.rensanex.health.adapter.hoder.MenberItem;
import com.rensanex.health.bean.netresult.WatchListBean;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceAdapter extends BayMaxBaseAdapter<WatchListBean.ObjectBean.MembersBean, MenberItem> {

    /**
     * Flattened positions, stored as strings, where a family header is shown. Only fitchIndex
     * builds this list, so setFamilyList must be given a non-null list before any row binds.
     */
    private List<String> indexList;
    private List<WatchListBean.ObjectBean> familyList;
    /**
     * Keys take the form "familyId-memberId", for example "12-5", so equal member ids in different
     * families do not collide.
     */
    private HashMap<String,WatchListBean.ObjectBean> memberFamilyMap;

    public DeviceAdapter(List<WatchListBean.ObjectBean.MembersBean> recordList, Context context) {
        super(recordList, context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_health_lefticonl;
    }



    @Override
    public void onBindViewHolder(MenberItem holder, int position) {
        super.onBindViewHolder(holder, position);
        WatchListBean.ObjectBean.MembersBean bean = recordList.get(position);

        holder.tv_manager.setVisibility(View.GONE);
        // If the family has no name, the title view is not set for this row.
        if (indexList.contains(""+position)) {
            holder.rl_title.setVisibility(View.VISIBLE);
            String memberIndex = bean.getMemberId()+"";
            WatchListBean.ObjectBean objectBean = memberFamilyMap.get(bean.getFamilyId()+"-"+memberIndex);
            String title = null;
            if(objectBean!=null){
                title = objectBean.getFamilyName();
            }
            if (!TextUtils.isEmpty(title)){
                holder.tv_title.setText(title);
            }
        } else {
            holder.rl_title.setVisibility(View.GONE);
        }

        // The health record's name is used only when the member has both a wrist device and a
        // health record; otherwise the member's own name is shown.
        if (bean.getWristDevice()!=null&&bean.getHealth()!=null){
            holder.tv_name.setText(bean.getHealth().getName());
        }else {
            holder.tv_name.setText(bean.getMemberName());
        }
        if (bean.getWristDevice()!=null){
            holder.iv_select.setVisibility(View.VISIBLE);
            holder.iv_select.setImageResource(R.mipmap.icon_watch);
        }else {
            holder.iv_select.setVisibility(View.GONE);
        }
        // Photo priority is the member image, then the health record image (only with a wrist
        // device), then the default icon.
        if (!TextUtils.isEmpty(bean.getImgPath())) {
            Glide.with(mContext).load(bean.getImgPath()).asBitmap().into(holder.iv_user);
        } else if (bean.getWristDevice()!=null&&bean.getHealth()!=null&&!TextUtils.isEmpty(bean.getHealth().getImgPath())){
            Glide.with(mContext).load(bean.getHealth().getImgPath()).asBitmap().into(holder.iv_user);
        } else {
            holder.iv_user.setImageResource(R.mipmap.health_icon_default);
        }
        if (bean.getWristDevice() != null&&!TextUtils.isEmpty(bean.getWristDevice().getImei())){
            holder.tv_imei.setText(bean.getWristDevice().getImei());
        } else {
            holder.tv_imei.setText("");
        }
    }

    public void setFamilyList(List<WatchListBean.ObjectBean> familyList) {
        this.familyList = familyList;
        fitchIndex();
        notifyDataSetChanged();
    }

    /**
     * Families that are null, have null members or have no members add no rows and no header, and
     * they do not advance the index. For example, families of 2, 0 and 3 members give five rows
     * and indexList ["0","2"]. recordList is cleared first, so earlier rows are replaced; a null
     * familyList leaves everything as it was.
     */
    private void fitchIndex() {
        if (familyList==null){
            return;
        }
        indexList = new ArrayList<>();
        memberFamilyMap = new HashMap<>();
        recordList.clear();
        int index  = 0;
        for (int i = 0;i<familyList.size();i++){
            WatchListBean.ObjectBean objectBean = familyList.get(i);
            if (objectBean==null||objectBean.getMembers()==null){
                continue;
            }
            int memberSize = objectBean.getMembers().size();
            if (memberSize>0){
                List<WatchListBean.ObjectBean.MembersBean> members = objectBean.getMembers();
                recordList.addAll(members);
                for (int j = 0;j<members.size();j++){
                    WatchListBean.ObjectBean.MembersBean temp = members.get(j);
                    // Writes the family id onto each member object, so onBindViewHolder can
                    // rebuild the map key from the row alone.
                    temp.setFamilyId(objectBean.getFamilyId());
                    memberFamilyMap.put(objectBean.getFamilyId()+"-"+temp.getMemberId(),objectBean);
                }
                indexList.add(index+"");
                index+=memberSize;
            }
        }

    }

    /**
     * Positions at or past the end are ignored. Only this one row is animated out.
     */
    public void remove(int position){
        if(position >= recordList.size())
            return;
        recordList.remove(position);
        notifyItemRemoved(position);
    }
}
