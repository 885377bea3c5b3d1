/*
 * Lists family members grouped under family name headers for picking one member, and marks the
 * chosen row with a check icon. setFamilyList flattens the families into recordList. fitchIndex
 * notes each family's first position and builds a "familyId-memberId" to family map for the header
 * titles, which the bind step reads. setSelectedPos moves the single check mark and redraws the
 * list.
 */
package com.rensanex.health.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.com.oblenex.star.cloudtalk.R;

import com.bumptech.glide.Glide;
import com.rensanex.health.adapter.hoder.MenberItem;
import com.rensanex.health.bean.netresult.FamilyListBean;
import com.rensanex.health.wrapper.adapter.BayMaxBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DispatchWatchAdapter extends BayMaxBaseAdapter<FamilyListBean.ObjectBean.MembersBean, MenberItem> {
    private List<FamilyListBean.ObjectBean> familyList;
    /**
     * A position in the flattened list, not tied to a member. It defaults to 0, so the first row
     * is marked until setSelectedPos is called. It is not changed when setFamilyList rebuilds the
     * rows.
     */
    private int selectedPos = 0;
    private Map<String, FamilyListBean.ObjectBean> memberFamilyMap;

    public DispatchWatchAdapter(List<FamilyListBean.ObjectBean.MembersBean> dataList, Context context) {
        super(dataList, context);
    }

    @Override
    public MenberItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // The manager label, more icon and IMEI are hidden once, when the holder is made.
        // onBindViewHolder never shows them, so reused holders keep them hidden.
        MenberItem holder = super.onCreateViewHolder(parent, viewType);
        holder.iv_more.setVisibility(View.GONE);
        holder.tv_manager.setVisibility(View.GONE);
        holder.tv_imei.setVisibility(View.GONE);
        return holder;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_health_lefticonl;
    }

    @Override
    public void onBindViewHolder(MenberItem holder, int position) {
        super.onBindViewHolder(holder, position);
        FamilyListBean.ObjectBean.MembersBean bean = recordList.get(position);
        // indexList starts empty, so before setFamilyList no header is shown and memberFamilyMap,
        // still null at that point, is never read.
        if (indexList.contains(""+position)) {
            holder.rl_title.setVisibility(View.VISIBLE);
            String memberIndex = bean.getMemberId()+"";
            FamilyListBean.ObjectBean objectBean = memberFamilyMap.get(bean.getFamilyId()+"-"+memberIndex);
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
        FamilyListBean.ObjectBean.MembersBean item = recordList.get(position);
        holder.tv_name.setText(item.getUserName());
        if(!TextUtils.isEmpty(item.getImgPath()))
            Glide.with(mContext).load(item.getImgPath()).asBitmap().into(holder.iv_user);
        else
            holder.iv_user.setImageResource(R.mipmap.health_icon_default);
        // Only the row equal to selectedPos shows the check icon, and all other rows hide it, so a
        // recycled row does not keep an old mark.
        if(position == selectedPos){
            holder.iv_select.setImageResource(R.mipmap.health_icon_select);
            holder.iv_select.setVisibility(View.VISIBLE);
        }else{
            holder.iv_select.setVisibility(View.GONE);
        }
    }

    public void setFamilyList(List<FamilyListBean.ObjectBean> mList) {
        this.familyList = mList;
        fitchIndex();
        notifyDataSetChanged();
    }
    private List<String> indexList = new ArrayList<>();
    /**
     * Clears recordList and indexList and rebuilds both from the families in order. Null or empty
     * families add no rows and no header, and a null familyList leaves the current rows as they
     * were. For example, families of 1 and 4 members give five rows and indexList ["0","1"].
     */
    private void fitchIndex() {
        if (familyList==null){
            return;
        }
        memberFamilyMap = new HashMap<>();
        recordList.clear();
        indexList.clear();
        int index  = 0;
        for (int i = 0;i<familyList.size();i++){
            FamilyListBean.ObjectBean objectBean = familyList.get(i);
            if (objectBean==null||objectBean.getMembers()==null){
                continue;
            }
            int memberSize = objectBean.getMembers().size();
            if (memberSize>0){
                List<FamilyListBean.ObjectBean.MembersBean> members = objectBean.getMembers();
                recordList.addAll(members);
                for (int j = 0;j<members.size();j++){
                    FamilyListBean.ObjectBean.MembersBean temp = members.get(j);
                    // onBindViewHolder uses the family id stored on each member to rebuild the map
                    // key for that row.
                    temp.setFamilyId(objectBean.getFamilyId());
                    memberFamilyMap.put(objectBean.getFamilyId()+"-"+temp.getMemberId(),objectBean);
                }
                indexList.add(index+"");
                index+=memberSize;
            }
        }

    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }


}
